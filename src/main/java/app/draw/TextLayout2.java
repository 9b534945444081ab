/*
 * Static helpers that measure and draw multi-line text with AWT. The layout routines split text at
 * newline characters. The wrapping routines also drop characters from a line's end until it fits,
 * and the dropped text starts the next line. Widths come from measureWidth, which scales
 * per-character widths taken from a 96pt copy of the font. The scaled variants multiply position,
 * box size and font size by a zoom factor and add an offset. countLines and countCharLines supply
 * the line counts that vertical alignment needs. Alignment codes are 0 for left or top, 1 for
 * center and 2 for right or bottom.
 */
package app.draw;

import com.quadebex.common.util.NumberRounder;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;

public class TextLayout2 {
	/**
	 * Width is that of the widest newline-separated line, and height adds one font size per line,
	 * so two lines at 12pt give h = 24. An empty string yields a 0x0 rectangle at the origin.
	 */
	final public static java.awt.Rectangle measureText(Graphics g, String s) {
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		if (!s.equals("")) {
			int lineWidth;
			String prefix = "";
			String suffix = "";
			FontMetrics fontmetrics = g.getFontMetrics();
			int fontSize = fontmetrics.getFont().getSize();
			String rest = s;
			// Each pass measures the text before the next newline and then drops that text along
			// with its newline; the part after the last newline is measured below.
			for (; rest.indexOf("\n") != -1; rest = rest.substring(rest.indexOf("\n") + 1)) {
				String current = rest;
				lineWidth = measureWidth(g, fontmetrics, current.substring(0, current.indexOf("\n")));
				if (w < lineWidth) {
					w = lineWidth;
				}
				h += fontSize;
			}

			lineWidth = measureWidth(g, fontmetrics, rest);
			if (w < lineWidth) {
				w = lineWidth;
			}
			h += fontSize;
		}
		return new Rectangle(x, y, w, h);
	}

	final static public void drawScaledText(Graphics g, String s, int x, int y, int width, int height, int offsetX, int offsetY, int align, double scale) {
		Font font = g.getFont();
		int fontSize = font.getSize();
		// The first baseline sits font size minus leading below y; with a 12pt font and zero
		// leading, that is y + 12.
		int lead = leading(font);
		// These metrics are taken before the scaled font is set, so alignment widths stay in
		// unscaled units, like x and width, which are scaled only at drawString.
		FontMetrics fontmetrics = g.getFontMetrics();
		g.setFont(new Font(font.getName(), font.getStyle(), (int)(fontSize * scale)));
		String line = "";
		int xBackup = x;
		int baseline = y + (fontSize - lead);
		for (; s.indexOf("\n") != -1; baseline += fontSize) {
			String remaining = s;
			line = remaining.substring(0, remaining.indexOf("\n"));
			switch (align) {
			case 1:
				// Centering adds half the spare width, so a box of 100 and a line of 60 shift x by
				// 20.
				x += (width - measureWidth(g, fontmetrics, line)) / 2;
				break;

			case 2:
				x += width - measureWidth(g, fontmetrics, line);
				break;

			case 0:
			default:
				break;
			}
			g.drawString(line, (int)(offsetX + x * scale), (int)(offsetY + baseline * scale));
			s = remaining.substring(remaining.indexOf("\n") + 1);
			// Alignment adds to x, so x is restored for the next line; otherwise the shifts would
			// accumulate.
			x = xBackup;
		}

		switch (align) {
		case 1:
			x += (width - measureWidth(g, fontmetrics, s)) / 2;
			break;

		case 2:
			x += width - measureWidth(g, fontmetrics, s);
			break;

		case 0:
		default:
			break;
		}
		g.drawString(s, (int)(offsetX + x * scale), (int)(offsetY + baseline * scale));
		g.setFont(font);
	}

    final public static String trim(double value)
    {
    	// Double.toString uses E notation below 1e-3 and from 1e7 upward; the rounded value's text
    	// is then reparsed by BigDecimal, stripped of trailing zeros and printed without an
    	// exponent.
    	if(Double.toString(value).indexOf("E")!=-1)
    	{
    		return new BigDecimal(NumberRounder.round(value,7)+"").stripTrailingZeros().toPlainString();
    	}
    	else
    	{
    		String str=Double.toString(NumberRounder.round(value,7));
    		int dotPosition=str.indexOf(".");
    		if(dotPosition==-1)
    		{
    			return str;
    		}
    		// Scans back for the last nonzero digit after the dot; "3.0" finds none and returns
    		// "3", while "2.25" is kept whole.
    		for(int i=str.length()-1;i>dotPosition;i--)
    		{
    			if(str.charAt(i)!='0')
    			{
    				return str.substring(0,i+1);
    			}
    		}
    		return str.substring(0,dotPosition);
    	}
    }
	
	final static public void drawText(Graphics g, String s, int x, int y, int width, int height) {
		drawWrapped(g, s, x, y, width, height, 1, 1);
	}

	final static public void drawWrapped(Graphics g, String s, int x, int y, int width, int height, int hAlign, int vAlign) {
		Font font = g.getFont();
		// Metrics come from the default Toolkit for g's font, and measureWidth reads only their
		// font.
		FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
		int fontSize = font.getSize();
		int dx = 0;
		int dy = 0;
		if (s == null)
			return;
		// Nothing is drawn when even the first character is wider than the box.
		if (s.length() <= 0 || width < measureWidth(g, fontMetrics, s.substring(0, 1)))
			return;
		// countLines returns 0 when some line's first character does not fit, so the loop below
		// runs only when every line keeps at least one character.
		int linesCount = countLines(g, s, width);
		if (linesCount < 1)
			return;
		switch (vAlign) {
		case 1: // '\001'
			// The first baseline is one font size below the top of the centered block: height 100
			// and 3 lines at 12pt give (100 - 36) / 2 + 12 = 44.
			dy = (height - linesCount * fontSize) / 2 + fontSize;
			break;

		case 2: // '\002'
			dy = height - linesCount * fontSize + fontSize;
			break;

		case 0: // '\0'
		default:
			dy = fontSize;
			break;
		}
		// When the lines overflow the box, center or bottom alignment would put the first baseline
		// above the top, so it is pinned to one font size.
		if (dy < fontSize)
			dy = fontSize;
		while (s.length() != 0) {
			String currentLine = null;
			if (s.indexOf("\n") != -1)
				currentLine = s.substring(0, s.indexOf("\n"));
			else
				currentLine = s;
			// The dropped tail stays in s and starts the next line, so long lines break at any
			// character, not at spaces.
			for (int lineWidth = measureWidth(g, fontMetrics, currentLine); lineWidth > width;) {
				currentLine = currentLine.substring(0, currentLine.length() - 1);
				lineWidth = measureWidth(g, fontMetrics, currentLine);
			}

			s = s.substring(currentLine.length(), s.length());
			// A newline is consumed only when it directly follows the drawn text, so a line cut by
			// width continues rather than ends.
			if (s.indexOf("\n") == 0)
				s = s.substring(1, s.length());
			switch (hAlign) {
			case 1: // '\001'
				dx = (width - measureWidth(g, fontMetrics, currentLine)) / 2;
				break;

			case 2: // '\002'
				dx = width - measureWidth(g, fontMetrics, currentLine);
				break;

			case 0: // '\0'
			default:
				dx = 0;
				break;
			}
			if (dx < 0)
				dx = 0;
			// Lines whose baseline falls below the box are skipped but still advance dy, so
			// overflow is clipped instead of shifted.
			if (dy >= fontSize && dy <= height)
				g.drawString(currentLine, dx + x, dy + y);
			dy += fontSize;
		}
	}

	final static public int countLines(Graphics g, String s, int width) {
		FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
		int n = 0;
		if (s == null)
			return 0;
		if (s.length() <= 0 || width < measureWidth(g, fontMetrics, s.substring(0, 1)))
			return 0;
		while (s.length() != 0) {
			String currentLine = null;
			if (s.indexOf("\n") != -1)
				currentLine = s.substring(0, s.indexOf("\n"));
			else
				currentLine = s;
			for (int lineWidth = measureWidth(g, fontMetrics, currentLine); lineWidth > width;) {
				// A single character that is still too wide means the text cannot be laid out,
				// which is reported as 0 lines.
				if (currentLine.length() == 1)
					return 0;
				currentLine = currentLine.substring(0, currentLine.length() - 1);
				lineWidth = measureWidth(g, fontMetrics, currentLine);
			}

			s = s.substring(currentLine.length(), s.length());
			if (s.indexOf("\n") == 0)
				s = s.substring(1, s.length());
			// Empty segments between consecutive newlines count as lines, but a trailing newline
			// adds none.
			n++;
		}

		return n;
	}

	final static public void drawVerticalText(Graphics g, String s, int x, int y, int width, int height, int hAlign, int vAlign) {
		FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
		int fontSize = g.getFont().getSize();
		// Each column is 1.3 font sizes wide, and each character takes one font size of height;
		// columns run right to left, one per line or per height-sized chunk of a line.
		int charHeight = (int)(fontSize * 1.3);
		int dx = 0;
		int dy = 0;
		if (s == null)
			return;
		if (s.length() <= 0 || width <= charHeight || height <= fontSize)
			return;
		// countCharLines cuts lines at the same height as the loop below, so linesCount equals the
		// number of columns.
		int linesCount = countCharLines(g, s, height);
		switch (hAlign) {
		case 1: // '\001'
			// At font 10 (column 13), width 100 and 3 columns, dx = (100 + 39) / 2 - 13 = 56, so
			// the columns start at 56, 43 and 30.
			dx = (width + charHeight * linesCount) / 2 - charHeight;
			break;

		case 2: // '\002'
			dx = width - charHeight;
			break;

		case 0: // '\0'
			// Left alignment starts the first column far enough right that the last of linesCount
			// columns lands at 0.
			dx = charHeight * (linesCount - 1);
			break;

		default:
			break;
		}
		if (dx > width - charHeight)
			dx = width - charHeight;
		while (s.length() != 0) {
			String currentLine = null;
			if (s.indexOf("\n") != -1)
				currentLine = s.substring(0, s.indexOf("\n"));
			else
				currentLine = s;
			// Keeps at most height / fontSize characters in this column; the rest continues in the
			// next column.
			for (int lineHeight = currentLine.length() * fontSize; lineHeight > height;) {
				currentLine = currentLine.substring(0, currentLine.length() - 1);
				lineHeight = currentLine.length() * fontSize;
			}

			s = s.substring(currentLine.length(), s.length());
			if (s.indexOf("\n") == 0)
				s = s.substring(1, s.length());
			switch (vAlign) {
			case 1: // '\001'
				dy = (height - currentLine.length() * fontSize) / 2 + fontSize;
				break;

			case 2: // '\002'
				dy = height - currentLine.length() * fontSize + fontSize;
				break;

			case 0: // '\0'
				dy = fontSize;
				break;

			default:
				break;
			}
			// Columns pushed left of the box still consume their text but are not drawn.
			if (dx >= 0 && dx <= width - charHeight) {
				int charX = dx + x;
				int charY = dy + y;
				for (int n = 0; n < currentLine.length(); n++) {
					String ch = currentLine.substring(n, n + 1);
					// Each character is centered across the column width and placed one font size
					// below the previous one.
					g.drawString(ch, charX + (charHeight - measureWidth(g, fontMetrics, ch)) / 2, charY + fontSize * n);
				}
			}

			dx -= charHeight;
		}
	}

	final static public int countCharLines(Graphics g, String s, int height) {
		int fontSize = g.getFont().getSize();
		int n = 0;
		if (s == null)
			return 0;
		if (s.length() <= 0 || height <= fontSize)
			return 0;
		while (s.length() != 0) {
			String currentLine = null;
			if (s.indexOf("\n") != -1)
				currentLine = s.substring(0, s.indexOf("\n"));
			else
				currentLine = s;
			if (fontSize * currentLine.length() > height) {
				// Keeps height / fontSize characters, which is at least one, because the check
				// above ensured height exceeds fontSize.
				currentLine = currentLine.substring(0, height / fontSize);
				if (currentLine.length() == 0 && s.length() != 0)
					return 1;
			}
			s = s.substring(currentLine.length(), s.length());
			if (s.indexOf("\n") == 0)
				s = s.substring(1, s.length());
			n++;
		}

		return n;
	}

	final static public void drawScaledString(Graphics g, String s, int x, int y, int offsetX, int offsetY, double d) {
		Font font = g.getFont();
		// The scaled size is truncated, so 10pt at 1.25 becomes 12pt.
		g.setFont(new Font(font.getName(), font.getStyle(), (int)(font.getSize() * d)));
		g.drawString(s, (int)(offsetX + x * d), (int)(offsetY + y * d));
		g.setFont(font);
	}

	/** Measures each character at a 96pt reference size and scales the sum down to the metrics' font size. */
	final static public int measureWidth(Graphics g, FontMetrics fontMetrics, String s) {
		if (s.equals("")) {
			return 0;
		} else {
			int i = 0;
			int referenceSize = 96;
			int offset = 0;
			char chars[] = s.toCharArray();
			int length = s.length();
			double scaledWidths[] = new double[length];
			Font font = fontMetrics.getFont();
			int charWidths[] = new int[length];
			double total = 0.0D;
			// A 10x10 ARGB scratch image provides a Graphics from which to read metrics for the
			// 96pt reference font.
			BufferedImage bufferedimage = new BufferedImage(10, 10, 2);
			Font referenceFont = new Font(font.getFontName(), font.getStyle(), referenceSize);
			Graphics imageGraphics = bufferedimage.getGraphics();
			imageGraphics.setFont(referenceFont);
			FontMetrics referenceMetrics = imageGraphics.getFontMetrics(referenceFont);
			for (int n = 0; n < length; n++) {
				charWidths[n] = referenceMetrics.charWidth(chars[n]);
			}

			for (int n = 0; n < length; n++) {
				// Each reference width is scaled by size / 96 as a double, so a 48-pixel glyph at
				// 12pt counts as 6.0; ceil is applied once to the total, turning 10.2 into 11.
				scaledWidths[n] = ((double)charWidths[n] * (double)fontMetrics.getFont().getSize()) / (double)referenceSize;
				total += scaledWidths[n];
			}

			return (int)Math.ceil(total);
		}
	}

	final static public void drawScaledColumns(Graphics g, String s, int x, int y, int width, int height, int hAlign, int vAlign, int offsetX, int offsetY, double d) {
		Font font = g.getFont();
		g.setFont(new Font(font.getName(), font.getStyle(), (int)(font.getSize() * d)));
		// The box is scaled by d and offset, so the column layout runs entirely in scaled units
		// with the scaled font.
		drawVerticalText(g, s, (int)(offsetX + x * d), (int)(offsetY + y * d), (int)(width * d), (int)(height * d), hAlign, vAlign);
		g.setFont(font);
	}

	final static public int leading(Font font) {
		FontRenderContext fontrendercontext = new FontRenderContext(font.getTransform(), false, false);
		// Leading comes from the LineMetrics of an empty string and is rounded to the nearest int.
		LineMetrics linemetrics = font.getLineMetrics("", fontrendercontext);
		float value = linemetrics.getLeading();
		return Math.round(value);
	}

	final static public void drawFittedText(Graphics g, String s, int x, int y, int width, int height, int hAlign, int vAlign, int offsetX, int offsetY, double d) {
		Font font = g.getFont();
		int origFontSize = font.getSize();
		double sz = origFontSize * d;
		// Adding 0.5 before truncation rounds to nearest, so 10pt at 1.25 becomes 12.5 + 0.5 = 13;
		// at d = 1 the size is kept unchanged.
		if (d != 1.0D) {
			sz += 0.5D;
		}
		int newFontSize = (int)sz;
		int x0 = (int)(offsetX + x * d);
		int y0 = (int)(offsetY + y * d);
		int scaledWidth = (int)(width * d);
		int scaledHeight = (int)(height * d);
		// Breaking and clipping use the unscaled font and box, so lines break at the same
		// characters at every zoom; only drawing uses the scaled font and geometry.
		Font origFont = new Font(font.getName(), font.getStyle(), origFontSize);
		Font newFont = new Font(font.getName(), font.getStyle(), newFontSize);
		FontMetrics origTextFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(origFont);
		FontMetrics newTextFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(newFont);
		int dx = 0;
		int dy = 0;
		// Tracks the baseline in unscaled units alongside the scaled dy and is used only for the
		// visibility test.
		int currentRelativeYForBaseline = 0;
		if (s == null) {
			return;
		}
		if (s.length() <= 0) {
			return;
		}
		int linesCount = countLines(g, s, width);
		if (linesCount < 1) {
			return;
		}
		switch (vAlign) {
		case 1: // '\001'
			dy = (scaledHeight - linesCount * newFontSize) / 2 + newFontSize;
			currentRelativeYForBaseline = (height - linesCount * origFontSize) / 2 + origFontSize;
			break;

		case 2: // '\002'
			dy = scaledHeight - linesCount * newFontSize + newFontSize;
			currentRelativeYForBaseline = height - linesCount * origFontSize + origFontSize;
			break;

		case 0: // '\0'
		default:
			dy = newFontSize;
			currentRelativeYForBaseline = origFontSize;
			break;
		}
		// If the lines overflow, both baselines restart one line below the top.
		if (currentRelativeYForBaseline < origFontSize) {
			currentRelativeYForBaseline = origFontSize;
			dy = newFontSize;
		}
		while (s.length() != 0) {
			String currentLine = null;
			if (s.indexOf("\n") != -1) {
				currentLine = s.substring(0, s.indexOf("\n"));
			} else {
				currentLine = s;
			}
			for (int lineWidth = measureWidth(g, origTextFontMetrics, currentLine); lineWidth > width;) {
				currentLine = currentLine.substring(0, currentLine.length() - 1);
				lineWidth = measureWidth(g, origTextFontMetrics, currentLine);
			}

			s = s.substring(currentLine.length(), s.length());
			if (s.indexOf("\n") == 0) {
				s = s.substring(1, s.length());
			}
			// The scaled font is set only while this line is measured and drawn; origFont, built
			// with the same name, style and size, is set back after each line and remains set on
			// return.
			g.setFont(newFont);
			int newLineWidth = measureWidth(g, newTextFontMetrics, currentLine);
			switch (hAlign) {
			case 1: // '\001'
				dx = (scaledWidth - newLineWidth) / 2;
				break;

			case 2: // '\002'
				dx = scaledWidth - newLineWidth;
				break;

			case 0: // '\0'
			default:
				dx = 0;
				break;
			}
			if (dx < 0) {
				dx = 0;
			}
			// Lines whose unscaled baseline passes the box height are skipped, while both
			// baselines still advance.
			if (currentRelativeYForBaseline >= origFontSize && currentRelativeYForBaseline <= height) {
				g.drawString(currentLine, dx + x0, dy + y0);
			}
			dy += newFontSize;
			currentRelativeYForBaseline += origFontSize;
			g.setFont(origFont);
		}
	}

	final static public void drawRotatedText(Graphics g, String s, int x, int y, int width, int height, int hAlign, int vAlign, int offsetX, int offsetY, double scale, int angle, boolean keepTogether, int mode) {
		Font font = g.getFont();
		Font scaledFont = new Font(font.getName(), font.getStyle(), (int)(font.getSize() * scale));
		int baseX = (int)(offsetX + x * scale);
		int baseY = (int)(offsetY + y * scale);
		int scaledWidth = (int)(width * scale);
		int scaledHeight = (int)(height * scale);
		AffineTransform affinetransform = new AffineTransform();
		// The glyphs are turned by a derived font; positive angles rotate clockwise in AWT's
		// y-down space, so at 90 the text reads downward and at -90 upward.
		affinetransform.rotate(Math.toRadians(angle));
		Font rotatedFont = scaledFont.deriveFont(affinetransform);
		Graphics2D graphics2d = (Graphics2D)g;
		FontMetrics fontmetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
		FontMetrics scaledMetrics = Toolkit.getDefaultToolkit().getFontMetrics(scaledFont);
		// A line's thickness is the unscaled maximum ascent plus descent; lines stack across the
		// width, so width / lineHeight of them fit, with a minimum of 1.
		int lineHeight = fontmetrics.getMaxAscent() + fontmetrics.getMaxDescent();
		if (s == null) {
			return;
		}
		if (s.length() <= 0) {
			return;
		}
		// Once rotated, a line's length runs along the box height, so lines are broken against
		// height rather than width.
		int linesCount = countLines(g, s, height);
		int maxLines = width / lineHeight > 1 ? width / lineHeight : 1;
		if (linesCount < 1) {
			return;
		}
		graphics2d.setFont(rotatedFont);
		int lineIndex = 0;
		while (s.length() != 0) {
			if (linesCount > maxLines) {
				linesCount = maxLines;
			}
			String line = null;
			if (s.indexOf("\n") != -1) {
				line = s.substring(0, s.indexOf("\n"));
			} else {
				line = s;
			}
			int lineWidth;
			for (lineWidth = measureWidth(g, fontmetrics, line); lineWidth > height;) {
				line = line.substring(0, line.length() - 1);
				lineWidth = measureWidth(g, fontmetrics, line);
			}

			s = s.substring(line.length(), s.length());
			if (s.indexOf("\n") == 0) {
				s = s.substring(1, s.length());
			}
			// Centers the block horizontally: a scaled width of 200, lineHeight 20, scale 1 and 3
			// lines give baseX + (200 - 60) / 2 = baseX + 70.
			int lineX = (int)(baseX + (scaledWidth - lineHeight * scale * linesCount) / 2.0D);
			int lineY = baseY;
			// Upward text runs from its start point toward the top, so the start moves down by the
			// scaled line length.
			if (angle == -90) {
				lineY += lineWidth * scale;
			}
			// Unless kept together, each line gets its own slot: at 90 the first line takes the
			// rightmost slot and at -90 the leftmost; a line whose width differs from the height
			// is centered vertically.
			if (!keepTogether && linesCount > 1) {
				if (angle == 90) {
					lineX += lineHeight * scale * (linesCount - (lineIndex + 1));
				} else if (angle == -90) {
					lineX += lineHeight * scale * lineIndex;
				}
				if (height != measureWidth(g, fontmetrics, line)) {
					lineY += (scaledHeight - measureWidth(g, scaledMetrics, line)) / 2;
				}
			}
			// Together with the half line added at drawString, the net nudge is 3/4 of a line at
			// -90 and 1/4 at other angles.
			if (angle == -90) {
				lineX = (int)(lineX + lineHeight * scale / 4.0D);
			} else {
				lineX = (int)(lineX - lineHeight * scale / 4.0D);
			}
			// Lines beyond maxLines are consumed but not drawn.
			if (lineIndex < maxLines) {
				graphics2d.drawString(line, (int)(lineX + lineHeight * scale / 2.0D), lineY);
			}
			lineIndex++;
		}
		graphics2d.setFont(font);
	}

	public TextLayout2() {
	}
}
