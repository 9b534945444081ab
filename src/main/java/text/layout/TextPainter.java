package text.layout;

import app.htmltext.BorderPainter;
import app.htmltext.FontFallback;
import app.log.GlobalSettings;
import app.pdf.PdfGraphics;
import app.svg.SvgGraphics;

import com.quadebex.common.util.EmptyMarker;
import com.quadebex.common.util.UnitConverter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * TextPainter performs word wrapping along with text formatting (paragraphing).
 * Text attributes (word wrapping, font type, and so on) can be set and
 * then the <code>computeSize()</code> method controls text flow and returns
 * the required height.
 */
public class TextPainter extends EmptyMarker implements LabelRenderer {
	// Caches FontMetrics.
	public static Hashtable metricsCache = new Hashtable();
	private int textLength;
	private double fontHeight, lineStep, ascent, descent, lineBoxHeight;
	private char[] chars;
	private int[] lineRanges;
	private int maxLines;
	private int lineCount, renderedLines = 0;
	private int[] lineWidths;
	private boolean[] lineEndFlags;
	private int overflowIndex = -1;
	private int leading = 0, minHeight, firstLineOffset;
	private Color highlightColor = null;
	private boolean complexScript, superscript = false, subscript = false;
	int referenceSize = 72; /* all width metrics are measured at this size */
	private double[] advances;

	/** The char advances that LineBreaker2 adjusts for justified lines. */
	static double[] getCharAdvances(TextPainter painter) {
		return painter.advances;
	}
	private boolean transparent = true; // do not draw text background
	private ArrayList fontNames = null;
	private int[] fontIndex;
	private int rotation = 0; // 0, 1 .. vertical, 2 .. 90, 3 .. 180, 4 .. 270
	private int scalePercent = 100;
	private int extraSpace = 0;
	private Color strikeColor = null, underlineColor = null;
	private FontFallback fontFallback = null;
	private boolean fallbackUsed = false;
	/** Measured tab advances, kept so repeated grid snapping starts from the same unit. */
	private double[] tabUnits = null;
	/**
	 * Shared by all instances and created on first measuring; it only supplies font metrics.
	 */
	private static Graphics measureGraphics;

	/**
	 * Creates a Text Painter Object.
	 */
	public TextPainter(String text) {
		chars = text.toCharArray();
		textLength = text.length();
		// Advances stay zero until measureText measures the text.
		advances = new double[textLength];
	}

	/**
	 * Creates a Text Painter Object.
	 */
	public TextPainter(String text, int leading) {
		chars = text.toCharArray();
		textLength = text.length();
		this.leading = leading;
		advances = new double[textLength];
	}

	/**
	 * Creates a TextPainter with leading and text scaling parameters.
	 */
	public TextPainter(String text, int leading, int scale, int extra) {
		this(text, leading);
		scalePercent = scale;
		extraSpace = extra;
	}

	/**
	 * Resets the internal structures.
	 */
	@Override
	public final void reset() {
		// After reset the painter cannot be measured or painted again.
		chars = null;
		advances = null;
	}

	/**
	 * Sets the orientation and the rotation of the string
	 */
	@Override
	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * Sets the color used to fill the text background.
	 */
	@Override
	public final void setHighlightColor(Color highlightColor) {
		// A null color forces a transparent background; a color leaves the flag as it is.
		this.highlightColor = highlightColor;
		if (highlightColor == null)
			transparent = true;
	}

	/**
	 * Sets whether the text background is left transparent.
	 */
	@Override
	public final void setHighlightTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	/**
	 * Sets the superscript flag.
	 */
	@Override
	public final void setSuperscript(boolean superscript) {
		this.superscript = superscript;
	}

	/**
	 * Sets the subscript flag.
	 */
	@Override
	public final void setSubscript(boolean subscript) {
		this.subscript = subscript;
	}

	/**
	 * Sets the minimum line height.
	 */
	@Override
	public final void setMinLineHeight(int minLineHeight) {
		minHeight = minLineHeight;
	}

	/**
	 * Sets the offset of the first line.
	 */
	@Override
	public final void setFirstLineIndent(int firstLineOffset) {
		this.firstLineOffset = firstLineOffset;
	}

	/**
	 * Sets the strike-through color.
	 */
	@Override
	public final void setStrikeColor(Color strikeColor) {
		this.strikeColor = strikeColor;
	}

	/**
	 * Sets the underline color.
	 */
	@Override
	public final void setUnderlineColor(Color underlineColor) {
		this.underlineColor = underlineColor;
	}

	/**
	 * Returns the total advance of all characters in pixels.
	 */
	@Override
	public final int getTotalWidth() {
		float i, total = 0F;

		// The sum is rounded up: 3.2 and 4.5 give 8.
		for (i = 0; i < textLength; i++)
			total += advances[(int)i];

		return ((int)Math.ceil(total));
	}

	/**
	 * Returns the maximum width of all lines in pixels.
	 */
	public final int getMaxLineWidth() {
		float i, lineWidth = 0, maxWidth = 0;

		for (i = 0; i < textLength; i++) {
			if (chars[(int)i] == '\n') {
				maxWidth = Math.max(maxWidth, lineWidth);
				lineWidth = 0;
			} else
				lineWidth += advances[(int)i];
		}
		return ((int)Math.ceil(Math.max(maxWidth, lineWidth)));
	}

	public final int getCharIndexAtWidth(int xWidth) {
		float i, width;

		width = 0F;

		// Returns the index before the character whose cumulative advance first exceeds xWidth, -1
		// if the first one already does, and textLength if all fit. Advances 5, 5, 5 with xWidth
		// 12 give 1.
		for (i = 0; i < textLength; i++) {
			width += advances[(int)i];

			if (width > xWidth) {
				i--;

				return ((int)i);
			}
		}

		return (textLength);
	}

	/**
	 * Measure all relevant characters used in this text.
	 */
	public final void measure(FontMetrics fm, int w[]) {

		int i;
		boolean isKhmer = false;

		// Arabic sets complexScript so painting uses TextLayout; newlines are zero wide and a tab
		// is as wide as a space.
		for (i = 0; i < textLength; i++) {
			if (chars[i] >= '\u0600' && chars[i] <= '\u06FF') {
				complexScript = true;
			}
			
			/* line breaks have no width */
			if (chars[i] == '\n') {
				w[i] = 0;
			} 
			/* simulate tab */
			else if (chars[i] == '\t') {
				w[i] = fm.charWidth(' ');
			} else if (chars[i] >= '\u1780' && chars[i] <= '\u17FF') {
				int j = 1;

				/* dependent signs are measured alone only if no Khmer base character was seen before */
				if ((chars[i] >= '\u17B6' && chars[i] <= '\u17D3') || chars[i] == '\u17DD') {
					// Once a Khmer base has been seen, a dependent sign outside a cluster keeps
					// its value in w, which is zero in the array measureText allocates.
					if (!isKhmer) {
						isKhmer = false;
						w[i] = fm.charWidth(chars[i]);
					}
					continue;
				}
				isKhmer = true;
				/* count the following characters that belong to the same Khmer cluster */
				for (int k = i + 1; k < textLength; k++) {
					if (chars[k] == '\u17D2') {
						// A U+17D2 at the very end of the text counts only itself.
						if (k + 1 < textLength) {
							j++;
							k++;
						}
						j++;
					} else if ((chars[k] >= '\u17B6' && chars[k] <= '\u17D3') || chars[k] == '\u17DD') {
						j++;
					} else {
						break;
					}
				}
				if (j > 1) {
					w[i] = fm.charsWidth(chars, i, j);

					for (int k = i + 1; k < i + j; k++)
						w[k] = 0;

					i += (j - 1);
				} else {
					w[i] = fm.charWidth(chars[i]);
				}
			} else {
				w[i] = fm.charWidth(chars[i]);
				
				/* Thai */
				if (i - 1 >= 0)
					if (chars[i] == 0x0E33) {
						w[i - 1] = w[i - 1] + w[i];
						w[i] = 0;
					}

				/* Lao */
				if (i - 1 >= 0)
					if (chars[i] == 0x0EB3) {
						w[i - 1] = w[i - 1] + w[i];
						w[i] = 0;
					}
			}
		}
	}
	/**
	 * Measure the characters between start and end (both included).
	 */
	public final void measureRange(FontMetrics fm, int w[], int start, int end) {

		int i;
		boolean isKhmer = false;

		// Only start to end inclusive is measured, and a Khmer cluster never reaches past end.
		for (i = start; i <= end; i++) {
			if (chars[i] >= '\u0600' && chars[i] <= '\u06FF') {
				complexScript = true;
			}
			
			/* line breaks have no width */
			if (chars[i] == '\n') {
				w[i] = 0;
			} 
			/* simulate tab */
			else if (chars[i] == '\t') {
				w[i] = fm.charWidth(' ');
			} else if (chars[i] >= '\u1780' && chars[i] <= '\u17FF') {
				int j = 1;

				/* dependent signs are measured alone only if no Khmer base character was seen before */
				if ((chars[i] >= '\u17B6' && chars[i] <= '\u17D3') || chars[i] == '\u17DD') {
					if (!isKhmer) {
						isKhmer = false;
						w[i] = fm.charWidth(chars[i]);
					}
					continue;
				}
				isKhmer = true;
				/* count the following characters that belong to the same Khmer cluster */
				for (int k = i + 1; k <= end; k++) {
					if (chars[k] == '\u17D2') {
						if (k + 1 <= end) {
							j++;
							k++;
						}
						j++;
					} else if ((chars[k] >= '\u17B6' && chars[k] <= '\u17D3') || chars[k] == '\u17DD') {
						j++;
					} else {
						break;
					}
				}
				if (j > 1) {
					w[i] = fm.charsWidth(chars, i, j);

					for (int k = i + 1; k < i + j; k++)
						w[k] = 0;

					i += (j - 1);
				} else {
					w[i] = fm.charWidth(chars[i]);
				}
			} else {
				w[i] = fm.charWidth(chars[i]);

				/* Thai */
				if (i - 1 >= 0)
					if (chars[i] == 0x0E33) {
						w[i - 1] = w[i - 1] + w[i];
						w[i] = 0;
					}

				/* Lao */
				if (i - 1 >= 0)
					if (chars[i] == 0x0EB3) {
						w[i - 1] = w[i - 1] + w[i];
						w[i] = 0;
					}
			}
		}
	}

	/**
	 * Sets the given font on the context, then measures the text at its size.
	 */
	@Override
	public final boolean measureText(Graphics context, String fontName, int fontStyle, int fontSize) {
		// Without a context a 1×1 image supplies one so the font can still be set and measured.
		if (context == null) {
			context = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		}
		context.setFont(new Font(fontName, fontStyle, fontSize));
		return (measureText(context, fontSize));
	}

	@Override
	public final boolean measureText(Graphics context, double fontSize) {
		return (measureText(context, fontSize, null));
	}

	/**
	 * Measures the characters of the text for the font of the context
	 * at the given font size.
	 *
	 * @param context 
	 * @param fontSize font size
	 * @param w optional precomputed metrics at the reference size
	 *          (latin advance, other advance, ascent, descent)
	 * @returns always true.
	 */
	@Override
	public final boolean measureText(Graphics context, double fontSize, int[] w) {
		Font font = null;

		font = context.getFont();
		tabUnits = null;
		
		if (fontFallback != null) {
			/* One font index per character. */
			fontIndex = new int[textLength];
			fontNames = new ArrayList();
			/* index 0 is the font of the context */
			fontNames.add(font.getFontName());
			String fontName = "";
			int fontIndexPos = 0;
			for (int i = 0; i < textLength; i++) {
				if (fontFallback.canDisplay(font, chars[i])) {
					fontIndex[i] = 0;
					continue;
				} else {
					fallbackUsed = true;
				}
				fontName = fontFallback.findFontFor(chars[i]);
				if (fontName != null && !"".equals(fontName)) {
					fontIndexPos = fontNames.indexOf(fontName);
					/* If font was not used previously */
					if (fontIndexPos < 0) {
						fontNames.add(fontName);
						fontIndex[i] = fontNames.size() - 1;
					} else {
						fontIndex[i] = fontIndexPos;
					}
				} else {
					fontIndex[i] = 0;
				}
			}
		}

		// The precomputed path gives every character up to 128 one advance and every other
		// character another, with no per-character measuring. It is not taken once any character
		// needed a fallback font.
		if (w != null && !fallbackUsed) {
			// Metrics are given at the reference size of 72 and scaled to fontSize: an ascent of 60
			// and descent of 12 at size 18 give a font height of 18.
			fontHeight = (int)(((w[2] + w[3]) * fontSize) / referenceSize);
			ascent = (w[2] * fontSize) / referenceSize;
			descent = (w[3] * fontSize) / referenceSize;
			lineStep = fontHeight + leading;
			lineBoxHeight = Math.max(minHeight, fontHeight);
			double spaceLatin = (w[0] * fontSize) / referenceSize;
			double spaceNormal = (w[1] * fontSize) / referenceSize;

			// measure chars
			for (int i = 0; i < textLength; i++) {
				if (chars[i] == '\t' || chars[i] <= 128) {
					advances[i] = spaceLatin;
				} else {
					advances[i] = spaceNormal;
				}
			}
			return (true);
		}
		
		if (measureGraphics == null) {
			measureGraphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).getGraphics();
		}
		
		FontMetrics tFontMetrics;
		
		int newStyle;
		// Metrics are cached per font name and style at the reference size. A bold font whose
		// upper-cased name is not in GlobalSettings.pending is measured in plain style.
		if (font.isBold() && allowsStyle(font.getName())) {
			newStyle = Font.PLAIN;
		} else {
			newStyle = font.getStyle();
		}
		String currentFontName = font.getFontName();
		String cacheKey = currentFontName + "-" + newStyle;

		if ((tFontMetrics = (FontMetrics)metricsCache.get(cacheKey)) == null) {
			Font auxFont = new Font(font.getFontName(), newStyle, referenceSize);
			tFontMetrics = measureGraphics.getFontMetrics(auxFont);
			metricsCache.put(cacheKey, tFontMetrics);
		}
		w = new int[textLength];

		// measure chars
		if (fallbackUsed) {
			// Each run of characters sharing one font index is measured with that font's metrics
			// when the index changes. A range whose end precedes its start measures nothing, so
			// text beginning with a fallback character is handled.
			int initialRangePos = 0, currentFontIndex = 0;
			FontMetrics fallbackMetrics;
			for (int i = 0; i < textLength; i++) {
				if (currentFontIndex != fontIndex[i]) {
					/* Measure using default font */
					if (currentFontIndex == 0) {
						measureRange(tFontMetrics, w, initialRangePos, i - 1);
					} else {
						cacheKey = fontNames.get(currentFontIndex) + "-" + newStyle;
						if ((fallbackMetrics = (FontMetrics)metricsCache.get(cacheKey)) == null) {
							Font auxFont = new Font(fontNames.get(currentFontIndex).toString(), newStyle, referenceSize);
							fallbackMetrics = measureGraphics.getFontMetrics(auxFont);
							metricsCache.put(cacheKey, fallbackMetrics);
						}
						measureRange(fallbackMetrics, w, initialRangePos, i - 1);
					}
					initialRangePos = i;
					currentFontIndex = fontIndex[i];
				}
			}
			// The last run, up to the end of the text, is measured here.
			if (initialRangePos < textLength) {
				if (currentFontIndex == 0) {
					measureRange(tFontMetrics, w, initialRangePos, textLength - 1);						
				} else {
					cacheKey = fontNames.get(currentFontIndex) + "-" + newStyle;
					if ((fallbackMetrics = (FontMetrics)metricsCache.get(cacheKey)) == null) {
						Font auxFont = new Font(fontNames.get(currentFontIndex).toString(), newStyle, referenceSize);
						fallbackMetrics = measureGraphics.getFontMetrics(auxFont);
						metricsCache.put(cacheKey, fallbackMetrics);
					}
					measureRange(fallbackMetrics, w, initialRangePos, textLength - 1);						

				}
			}
		} else {
			measure(tFontMetrics, w);
		}

		// calculate font metrics
		fontHeight = (int)(((tFontMetrics.getAscent() + tFontMetrics.getDescent()) * fontSize) / referenceSize);
		ascent = ((tFontMetrics.getAscent()) * fontSize) / referenceSize;
		descent = ((tFontMetrics.getDescent()) * fontSize) / referenceSize;

		// Superscript and subscript text is drawn at half size by paintLabelFull, so advances are
		// halved below. Superscript halves the ascent, subscript raises it by half, and the font
		// height grows by a quarter.
		if (superscript || subscript) {
			lineStep += fontHeight / 4.0;
			if (superscript) {
				ascent /= 2.0;
			} else if (subscript) {
				ascent += ascent / 2.0;
			}
			fontHeight += fontHeight / 4.0;
		}

		lineBoxHeight = Math.max(minHeight, fontHeight);
		// The line step is derived from the line box here, replacing any earlier value.
		lineStep = lineBoxHeight + leading;
		double scale = 1;
		if (scalePercent != 100) {
			scale = (double)scalePercent / 100;
		}

		for (int i = 0; i < textLength; i++) {
			/* width of char */
			advances[i] = (w[i] * fontSize) / referenceSize;
			if (superscript || subscript)
				advances[i] /= 2;
			// Scaling applies before the extra space: an advance of 10 with scalePercent 90 and
			// extraSpace 2 becomes 11.
			advances[i] = (advances[i] * scale) + extraSpace;
		}
		return (true);
	}

	/**
	 * Returns width array for all characters.
	 */
	@Override
	public final double[] getAdvances() {
		// The internal array is returned, so changes by the caller affect layout and painting.
		return (advances);
	}

	/**
	 * Returns the end index of the last line that fit into the height, or -1.
	 */
	@Override
	public final int getOverflowIndex() {
		return (overflowIndex);
	}

	/**
	 * Calculate the total width of a specified string range.
	 *
	 * @param start start index of the range
	 * @param end   stop index of the range (excluded).
	 * @param sizes array for (width, height)
	 * @returns true.
	 */
	public final boolean getRangeWidth(int start, int end, double[] sizes) {

		double width = 0;

		for (int i = start; i < end; i++)
			width += advances[i];

		double height = lineBoxHeight;

		// store the result
		sizes[0] = width;
		sizes[1] = height;
		return (true);
	}

	public final boolean getRangeWidthWithFont(int start, int end, double[] sizes, int fontSize, FontMetrics fontMetrics) {

		double width = 0.0;
		
		// The metrics are at the reference size, and the product is divided as integers before
		// becoming a double, so a width of 100 at size 12 gives 16.
		width = (fontMetrics.stringWidth(new String(chars, start , end - start))* fontSize)/ referenceSize;
		
		double height = lineBoxHeight;

		// store the result
		sizes[0] = width;
		sizes[1] = height;
		return (true);
	}

	public final void snapAdvanceToGrid(int start, int index) {

		double r = 0;
		int tabs = 0;
		for (int i = start; i < index; i++)
			r += advances[i];

		// Tab stops lie at multiples of eight times the tab's own advance, counted from start.
		// With an advance of 4 and 40 pixels before the tab it becomes 64 - 40 = 24; exactly on a
		// stop it takes a full 32.
		if (tabUnits == null)
			tabUnits = new double[textLength];
		if (tabUnits[index] == 0)
			tabUnits[index] = advances[index];
		double av = tabUnits[index]*8;
		tabs  = (int)(r/av) ;
		if(r/av - tabs == 0 ) { // exactly equal to the grid point
			advances[index] = av;
		}
		else {
			advances[index] = (tabs+1)*av - r;
		}
	}

	final void setCharAdvance(int i, double w) {
		advances[i] = w;
	}

	/**
	 * Paints a run of text given by a line range.
	 *
	 * @param context 
	 * @param x 
	 * @param y 
	 * @param start 
	 * @param end 
	 * @param scale 
	 */
	private final boolean paintRun(Graphics context, double x, double y, int start, int end, boolean underlined, boolean strike, double scale, boolean scaleOrigin) {

		return paintLine(context, x, y, start, end, underlined, strike, scale, scaleOrigin, false);
	}

	private final boolean paintLine(Graphics context, double x, double y, int start, int end, boolean underlined, boolean strike, double scale, boolean scaleOrigin,
	boolean ttf) {
		double exactOffset;
		int offset, roundedOffset, previousRoundedOffset, k, len;
		int ix = (int)x, iy = (int)y;
		String aString;

		if (scaleOrigin) {
			ix = (int)((x * scale) + 0.5);
			iy = (int)((y * scale) + 0.5);
		}

		exactOffset = 0;
		offset = 0;
		roundedOffset = 0;
		previousRoundedOffset = 0;
		k = 0;

		// When the minimum line height exceeds the font height, the text is centered vertically in
		// the line box.
		if (lineBoxHeight > fontHeight) {
			iy += ((lineBoxHeight - fontHeight) / 2.0) * scale;
		}
		// For rotation 2 the glyphs are shifted across by the rounded part of the font height
		// below the ascent.
		double rotShift = (Math.round(fontHeight-ascent))*scale;

		if (complexScript) {

			//trim the end of control chars
			while ((end - 1) >= 0) {
				if (end > start) {
					if (chars[end - 1] == '\r' || chars[end - 1] == '\n')
						end--;
					else
						break;
				} else {
					break;
				}
			}
			// draw text
			Graphics2D g2d = (Graphics2D)context;
			aString = new String(chars, start, end - start);

			TextLayout tl = new TextLayout(aString, g2d.getFont(), g2d.getFontRenderContext());
			if ( !transparent && highlightColor != null ) {
				Color oldColor = context.getColor();
				context.setColor(highlightColor);
				context.fillRect(ix, iy, (int)tl.getBounds().getWidth(), (int)(((ascent + 2) * scale)));
				context.setColor(oldColor);
			}

			tl.draw(g2d, ix, (float)(iy + (ascent * scale)));
			// draw underline
			if (underlined) {
				drawUnderline(context, ix, (int)(iy + (((int)ascent + 2) * scale)), (int)(ix + tl.getBounds().getWidth()), (int)(iy + (((int)ascent + 2) * scale)), scale);
			}
			// draw strike
			if (strike) {
				drawStrike(context, ix, (int)(iy + (((int)ascent / 2 + 2) * scale)), (int)(ix + tl.getBounds().getWidth()), (int)(iy + (((int)ascent / 2 + 2) * scale)), scale);
			}

		} else {

			int tempFontSize = 0;
			Font tempFont = null;

			//draw background if needed.
			if (!transparent && highlightColor != null) {

				Color oldColor = context.getColor();
				context.setColor(highlightColor);
				for (int m = start; m < end;) {
					len = 1;
					if (!(chars[m] == '\n' || chars[m] == '\t' || chars[m] == '\r')) {

						for (k = m + 1; k < end; k++, len++) {

							if ((advances[k] == 0 && !(chars[k] == '\n' || chars[k] == '\t' || chars[k] == '\r'))) {
								continue;
							} else {
								break;
							}
						}
					}
					for (int n = 0; n < len; n++)
						exactOffset += advances[m + n] * scale;
					roundedOffset = (int)(exactOffset + 0.5);
					offset += roundedOffset - previousRoundedOffset;
					previousRoundedOffset = roundedOffset;
					m += len - 1;
					m++;
				}
				// The background covers the rounded run length and ascent plus 2, turned with the
				// rotation: down for 2, leftward and above for 3, upward for 4.
				switch (rotation) {

					case 0 :
						context.fillRect(ix, iy, offset + 1, (int)((ascent + 2) * scale));
						break;
					case 2 :
						context.fillRect((int)(ix - (1.0 * scale)), iy, (int)((ascent + 2) * scale), offset + 1);
						break;
					case 3 :
						context.fillRect(ix - offset - 1, (int)(iy - ((ascent + 2) * scale)), offset, (int)((ascent + 2) * scale));
						break;
					case 4 :
						if (context instanceof PdfGraphics || context instanceof SvgGraphics) {
							context.fillRect((int)(ix - ((ascent - 1.0) * scale)), iy - offset - 1, (int)((ascent + 2) * scale), offset + 1);
						} else {
							context.fillRect((int)(ix + (1.0 * scale) + 1.0), iy - offset - 1, (int)((ascent + 2) * scale), offset + 1);
						}
						break;
				}
				exactOffset = 0;
				previousRoundedOffset = 0;
				offset = 0;
				context.setColor(oldColor);
			}

			// draw text

			if (context instanceof PdfGraphics || context instanceof SvgGraphics) {
				FontMetrics fontMetrics2;
				int fontAscent;
				//trim
				while ((end - 1) >= 0) {
					if (end > start) {
						if (chars[end - 1] == '\r' || chars[end - 1] == '\n')
							end--;
						else
							break;
					} else {
						break;
					}
				}

				if (context instanceof SvgGraphics) {
					fontMetrics2 = ((SvgGraphics)context).getFontMetrics(context.getFont());
					fontAscent = fontMetrics2.getAscent();
				} else {
					fontMetrics2 = ((PdfGraphics)context).getFontMetrics(context.getFont());
					fontAscent = fontMetrics2.getAscent();
				}

				int iIndex = start, from = start;
				String tempStr = "";
				if (ttf) {
					for (k = start; k < end;) {
						len = 1;
						if (!(chars[k] == '\n' || chars[k] == '\t' || chars[k] == '\r')) {

							for (int m = k + 1; m < end; m++, len++) {

								if ((advances[m] == 0 && !(chars[m] == '\n' || chars[m] == '\t' || chars[m] == '\r'))) {
									continue;
								} else {
									break;
								}
							}
							switch (rotation) {

								case 0 :
									context.drawString(new String(chars, k, len), ix + offset, (int)(iy + (ascent * scale)));
									break;
								case 2 :
									context.drawString(new String(chars, k, len), (int)(ix + (rotShift)), iy + offset);
									break;
								case 3 :
									context.drawString(new String(chars, k, len), ix - offset, (int)(iy - (ascent * scale)));
									break;
								case 4 :
									context.drawString(new String(chars, k, len), (int)(ix + (fontHeight * scale)), iy - offset);
									break;
								default :
									break;

							}
						}
						for (int m = 0; m < len; m++)
							exactOffset += advances[k + m] * scale;
						roundedOffset = (int)(exactOffset + 0.5);
						offset += roundedOffset - previousRoundedOffset;
						previousRoundedOffset = roundedOffset;
						k += len - 1;
						k++;
					}

				} else {
					while (iIndex < end) {

						// At a tab or CR the text before it is drawn as one string, then k skips
						// all following control characters and the position moves past them.
						if (chars[iIndex] == '\t' || chars[iIndex] == '\r') {
							k = iIndex + 1;
							while (k < end) {

								if (chars[k] == '\n' || chars[k] == '\t' || chars[k] == '\r') {
									k++;
									continue;
								}
								break;
							}
							aString = new String(chars, from, iIndex - from);
							if (context instanceof SvgGraphics) {
								if (fallbackUsed) {
									tempFont = context.getFont();
									tempFontSize = tempFont.getSize();
									int style = tempFont.getStyle();
									int currentFontIndex = 0, currentFontStart = from;
									// With fallback fonts each run sharing a font index is drawn
									// with the fontNames entry at that index, in the context
									// font's size and style.
									for (int m = from; m < iIndex; m++) {
										if (currentFontIndex != fontIndex[m]) {
											context.setFont(new Font(fontNames.get(currentFontIndex).toString(), style, tempFontSize));
											tempStr = new String(chars, currentFontStart, m - currentFontStart);
											((SvgGraphics)context).drawString(tempStr, (float)ix + offset, (float)(iy + (ascent * scale)));
											for (int h = currentFontStart; h < m; h++)
												exactOffset += advances[h] * scale;
											roundedOffset = (int)(exactOffset + 0.5);
											offset += roundedOffset - previousRoundedOffset;
											previousRoundedOffset = roundedOffset;
											currentFontStart = m;
											currentFontIndex = fontIndex[m];
										}
									}
									if (currentFontStart < iIndex) {
										context.setFont(new Font(fontNames.get(currentFontIndex).toString(), style, tempFontSize));
										tempStr = new String(chars, currentFontStart, iIndex - currentFontStart);
										((SvgGraphics)context).drawString(tempStr, (float)ix + offset, (float)(iy + (ascent * scale)));
									}
									from = currentFontStart;
								} else {
									((SvgGraphics)context).drawString(aString, (float)ix + offset, (float)(iy + (ascent * scale)));
								}
							} else {
								if (fallbackUsed) {
									tempFont = context.getFont();
									tempFontSize = tempFont.getSize();
									int style = tempFont.getStyle();
									int currentFontIndex = 0, currentFontStart = from;
									for (int m = from; m < iIndex; m++) {
										if (currentFontIndex != fontIndex[m]) {
											context.setFont(new Font(fontNames.get(currentFontIndex).toString(), style, tempFontSize));
											tempStr = new String(chars, currentFontStart, m - currentFontStart);
											((PdfGraphics)context).drawString(tempStr, (float)ix + offset, (float)(iy + (fontAscent * scale)));
											for (int h = currentFontStart; h < m; h++)
												exactOffset += advances[h] * scale;
											roundedOffset = (int)(exactOffset + 0.5);
											offset += roundedOffset - previousRoundedOffset;
											previousRoundedOffset = roundedOffset;
											currentFontStart = m;
											currentFontIndex = fontIndex[m];
										}
									}
									if (currentFontStart < iIndex) {
										context.setFont(new Font(fontNames.get(currentFontIndex).toString(), style, tempFontSize));
										tempStr = new String(chars, currentFontStart, iIndex - currentFontStart);
										((PdfGraphics)context).drawString(tempStr, (float)ix + offset, (float)(iy + (fontAscent * scale)));
									}
									from = currentFontStart;
								} else {
									((PdfGraphics)context).drawString(aString, (float)x + offset, (float)(iy + (fontAscent * scale)));
								}
							}
							for (int m = from; m < k; m++)
								exactOffset += advances[m] * scale;
							roundedOffset = (int)(exactOffset + 0.5);
							offset += roundedOffset - previousRoundedOffset;
							previousRoundedOffset = roundedOffset;

							from = k;
							iIndex = k - 1;
						}

						iIndex++;

					}
					aString = new String(chars, from, iIndex - from);
					if (context instanceof SvgGraphics) {
						if (fallbackUsed) {
							tempFont = context.getFont();
							tempFontSize = tempFont.getSize();
							int style = tempFont.getStyle();
							int currentFontIndex = 0, currentFontStart = from;
							for (int m = from; m < iIndex; m++) {
								if (currentFontIndex != fontIndex[m]) {
									context.setFont(new Font(fontNames.get(currentFontIndex).toString(), style, tempFontSize));
									tempStr = new String(chars, currentFontStart, m - currentFontStart);
									((SvgGraphics)context).drawString(tempStr, (float)ix + offset, (float)(iy + (ascent * scale)));
									for (int h = currentFontStart; h < m; h++)
										exactOffset += advances[h] * scale;
									roundedOffset = (int)(exactOffset + 0.5);
									offset += roundedOffset - previousRoundedOffset;
									previousRoundedOffset = roundedOffset;
									currentFontStart = m;
									currentFontIndex = fontIndex[m];
								}
							}
							if (currentFontStart < iIndex) {
								context.setFont(new Font(fontNames.get(currentFontIndex).toString(), style, tempFontSize));
								tempStr = new String(chars, currentFontStart, iIndex - currentFontStart);
								((SvgGraphics)context).drawString(tempStr, ix + offset, (float)(iy + (ascent * scale)));
							}
							from = currentFontStart;
						} else {
							((SvgGraphics)context).drawString(aString, (float)ix + offset, (float)(iy + (ascent * scale)));
						}
					} else {
						if (fallbackUsed) {
							tempFont = context.getFont();
							tempFontSize = tempFont.getSize();
							int style = tempFont.getStyle();
							int currentFontIndex = 0, currentFontStart = from;
							for (int m = from; m < iIndex; m++) {
								if (currentFontIndex != fontIndex[m]) {
									context.setFont(new Font(fontNames.get(currentFontIndex).toString(), style, tempFontSize));
									tempStr = new String(chars, currentFontStart, m - currentFontStart);
									((PdfGraphics)context).drawString(tempStr, (float)ix + offset, (float)(iy + (fontAscent * scale)));
									for (int h = currentFontStart; h < m; h++)
										exactOffset += advances[h] * scale;
									roundedOffset = (int)(exactOffset + 0.5);
									offset += roundedOffset - previousRoundedOffset;
									previousRoundedOffset = roundedOffset;
									currentFontStart = m;
									currentFontIndex = fontIndex[m];
								}
							}
							if (currentFontStart < iIndex) {
								context.setFont(new Font(fontNames.get(currentFontIndex).toString(), style, tempFontSize));
								tempStr = new String(chars, currentFontStart, iIndex - currentFontStart);
								((PdfGraphics)context).drawString(tempStr, (float)ix + offset, (float)(iy + (fontAscent * scale)));
							}
							from = currentFontStart;
						} else {
							if (superscript) {
								((PdfGraphics)context).drawString(aString, (float)x + offset, (float)(iy + (ascent + (ascent - fontAscent) / 2.0) * scale));
							} else if (subscript) {
								((PdfGraphics)context).drawString(aString, (float)x + offset, (float)(iy + (ascent - fontAscent / 2.0) * scale));
							} else {
								((PdfGraphics)context).drawString(aString, (float)x + offset, (float)(iy + (fontAscent * scale)));
							}
						}
					}
					for (int m = from; m < end; m++)
						exactOffset += advances[m] * scale;
					// offset ends as the rounded width of the whole run, which underline and strike
					// use.
					offset = (int)(exactOffset + 0.5);
				}
			} else {

				for (int m = start; m < end;) {
					len = 1;
					if (!(chars[m] == '\n' || chars[m] == '\t' || chars[m] == '\r')) {

						// Zero-advance characters that are not control characters are drawn in the
						// same call as the character before them, so they are shaped together.
						// These are the tail of a merged Khmer cluster or a sign folded into its
						// predecessor.
						for (k = m + 1; k < end; k++, len++) {

							if ((advances[k] == 0 && !(chars[k] == '\n' || chars[k] == '\t' || chars[k] == '\r'))) {
								continue;
							} else {
								break;
							}
						}
						switch (rotation) {

							case 0 :
								context.drawString(new String(chars, m, len), ix + offset, (int)(iy + (ascent * scale)));
								break;
							case 2 :
								context.drawString(new String(chars, m, len), (int)(ix + (rotShift)), iy + offset);
								break;
							case 3 :
								context.drawString(new String(chars, m, len), ix - offset, (int)(iy - (ascent * scale)));
								break;
							case 4 :
								context.drawString(new String(chars, m, len), ix, iy - offset);
								break;

							default :
								break;

						}
					}
					for (int n = 0; n < len; n++)
						exactOffset += advances[m + n] * scale;
					// The run's left edge is the rounded cumulative width, not a sum of rounded
					// widths, so rounding never drifts along the line. With advances of 3.4 the
					// offsets are 3, 7 and 10 instead of 3, 6 and 9.
					roundedOffset = (int)(exactOffset + 0.5);
					offset += roundedOffset - previousRoundedOffset;
					previousRoundedOffset = roundedOffset;
					m += len - 1;
					m++;
				}
			}
			// Underline and strike span the rounded run length offset in the drawing direction of the
			// rotation.
			if (underlined) {
				switch (rotation) {

					case 0 :
						drawUnderline(context, ix, (int)(iy + ((ascent + 2) * scale)), ix + offset, (int)(iy + ((ascent + 2) * scale)), scale);
						break;
					case 2 :
						drawUnderline(context, (int)(ix - (1.0 * scale)), iy + 2, (int)(ix - (1.0 * scale)), iy + offset, scale);
						break;
					case 3 :
						drawUnderline(context, ix, (int)(iy - ((ascent + 2) * scale)), ix - offset, (int)(iy - ((ascent + 2) * scale)), scale);
						break;
					case 4 :
						drawUnderline(context, (int)(ix + (1.0 * scale)), iy , (int)(ix + (1 * scale)), iy - offset, scale);
						break;
				}
			}
			if (strike) {
				switch (rotation) {

					case 0 :
						drawStrike(context, ix, (int)(iy + (((int)ascent / 2 + 1) * scale)), ix + offset, (int)(iy + (((int)ascent / 2 + 1) * scale)), scale);
						break;
					case 2 :
						drawStrike(context, (int)(ix + ((int)ascent / 2 * scale) - (1.0 * scale)), iy + 2, (int)(ix + ((int)ascent / 2 * scale) - (1.0 * scale)), iy + offset,
                                scale);
						break;
					case 3 :
						drawStrike(context, ix, (int)(iy - (((int)ascent / 2 + 1) * scale)), ix - offset, (int)(iy - (((int)ascent / 2 + 1) * scale)), scale);
						break;
					case 4 :
						drawStrike(context, (int)(ix - ((int)fontHeight / 2 * scale) + 1.0 * scale), iy, (int)(ix - ((int)fontHeight / 2 * scale) + 1.0 * scale), iy - offset,
                                scale);
						break;
				}
			}
		}
		return (true);
	}

	private final boolean paintVertical(Graphics context, int x, double y, int start, int end, boolean underlined, boolean strike, double scale) {
		double exactOffset;
		int offset, roundedOffset, previousRoundedOffset, k, ix = (int)(x * scale + 0.5), iy = (int)(y * scale + 0.5);
		Font font;

		// true while the rotated font is set
		boolean rotate = false;

		offset = 0;
		exactOffset = 0;
		roundedOffset = 0;
		previousRoundedOffset = 0;
		// vertical advance of the current character
		double wy = 0;

		font = context.getFont();
		
		AffineTransform affineTransform = null;
		Font auxFont = null;
		double rShift = Math.round(fontHeight - ascent);
		// The column length is summed first so the background is one rectangle as wide as the font
		// height.
		if (!transparent && highlightColor != null) {
			for (k = start; k <= end; k++) {
				if (!(chars[k] == '\n' || chars[k] == '\t' || chars[k] == '\r')) {
					if (isCjk(chars[k])) {
						wy = fontHeight;
					} else {
						wy = advances[k];
					}
				}
				if (chars[k] == '\t') {
					wy = advances[k];
				}
				exactOffset += wy * scale;
				roundedOffset = (int)(exactOffset + 0.5);
				offset += roundedOffset - previousRoundedOffset;
				previousRoundedOffset = roundedOffset;
			}
			Color oldColor = context.getColor();
			context.setColor(highlightColor);
			context.fillRect(ix, iy, (int)((fontHeight) * scale), offset);
			context.setColor(oldColor);
			offset = 0;
			previousRoundedOffset = 0;
			exactOffset = 0;
		}
		
		// The range is inclusive. CJK characters stand upright and advance by fontHeight; others
		// use the font rotated by 90 degrees and advance by their width, and the font is switched
		// only when the kind changes.
		for (k = start; k <= end; k++) {
			if (!(chars[k] == '\n' || chars[k] == '\t' || chars[k] == '\r')) {
				if (isCjk(chars[k])) {
					if (rotate) {
						context.setFont(font);
					}
					if (context instanceof SvgGraphics) {
						context.drawString(new String(chars, k, 1), ix, iy + offset);
					} else {
						context.drawString(new String(chars, k, 1), ix, (int)(iy + (ascent * scale)) + offset);
					}
					wy = fontHeight;
					rotate = false;
				} else {
					if (affineTransform == null) {
						affineTransform = new AffineTransform();
						affineTransform.rotate(Math.toRadians(90), 0, 0);
						auxFont = font.deriveFont(affineTransform);
					}
					if (!rotate) {
						context.setFont(auxFont);
					}
					// Spaces are not drawn but still advance.
					if (chars[k]!= ' ') {
						if (context instanceof SvgGraphics) {
							context.drawString(new String(chars, k, 1), ix, iy + offset);
						} else {
							context.drawString(new String(chars, k, 1), (int)(ix + (rShift * scale)), iy + offset);
						}
					}
					wy = advances[k];
					rotate = true;
				}
			}

			if (chars[k] == '\t') {
				wy = advances[k];
			}			
			exactOffset += wy * scale;
			roundedOffset = (int)(exactOffset + 0.5);
			offset += roundedOffset - previousRoundedOffset;
			previousRoundedOffset = roundedOffset;
		}

		if (underlined) {
			drawUnderline(context, ix, iy + 2, ix, iy + offset, scale);
		}
		if (strike) {
			drawStrike(context, (int)(ix + (fontHeight / 2.0 * scale)), iy + 2, (int)(ix + (fontHeight / 2.0 * scale)), iy + offset, scale);
		}
		// The caller's font is restored after any rotated font.
		context.setFont(font);
		return (true);
	}

	private boolean isCjk(char c) {
		// Characters in these ranges are drawn upright in vertical columns and advance by
		// fontHeight.
		if ((c >= 0xac00 && c <= 0xd7af) || (c >= 0x3130 && c <= 0x318f) || (c >= 0x2e80 && c <= 0x2eff)
	        || (c >= 0x3000 && c <= 0x303f) || (c >= 0x31c0 && c <= 0x31ef) || (c >= 0x3200 && c <= 0x32ff)
	        || (c >= 0x3300 && c <= 0x33ff) || (c >= 0x3400 && c <= 0x4dbf) || (c >= 0x4e00 && c <= 0x9fbf)
	        || (c >= 0xf900 && c <= 0xfaff) || (c >= 0xfe30 && c <= 0xfe4f) || (c >= 0x3040 && c <= 0x309f)
	        || (c >= 0x30a0 && c <= 0x30ff)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Renders a text string into the specified rectangle.
	 *
	 * @param bounds bounds of the label
	 * @param horizontalAlignment
	 * @param verticalAlignment
	 * @param underline
	 * @param strike
	 * @param context 
	 * @param scale 
	 */
	@Override
	public final void paintLabel(Graphics context, Rectangle bounds, int horizontalAlignment, int verticalAlignment, boolean underline, boolean strike, double scale,
    	boolean scaleOrigin, boolean wordWrap) {

		paintLabelFull(context, bounds, horizontalAlignment, verticalAlignment, underline, strike, scale, scaleOrigin, wordWrap, false);
	}

	/**
	 * Renders a text string into the specified rectangle.
	 * Paints text depending on alignment, rotation and other parameters.
	 *
	 * @param bounds bounds of the label
	 * @param horizontalAlignment
	 * @param verticalAlignment
	 * @param underline
	 * @param strike
	 * @param context 
	 * @param scale 
	 * @param wordWrap
	 */
	@Override
	public final void paintLabelFull(Graphics context, Rectangle bounds, int horizontalAlignment, int verticalAlignment, boolean underline, boolean strike, double scale,
	final boolean scaleOrigin, final boolean wordWrap, final boolean allowOverflow) {
		Font font = context.getFont();
		if (font.getSize() <= 0)
			return;
		int i, j;

		Font newFont = null;
		// Non-PDF contexts get the font scaled by scale while PDF keeps its size; superscript or
		// subscript text is halved in every case to match the halved advances from measureText.
		if (!(context instanceof PdfGraphics)) {
			if (complexScript) {
				int fontSize = (int)(font.getSize() * scale);
				if (superscript || subscript) {
					fontSize = (int)(fontSize / 2.0);
				}
				newFont = new Font(font.getName(), font.getStyle(), fontSize);
			} else if (context instanceof SvgGraphics) {
				((SvgGraphics) context).setRotation(rotation);
				((SvgGraphics) context).setHorizontalAlignment(horizontalAlignment);
				((SvgGraphics) context).setVerticalAlignment(verticalAlignment);
				
				double fontSize = UnitConverter.screenPixelsToPointsD(font.getSize());				
				if (superscript || subscript) {
					fontSize = fontSize / 2;					
				}
				fontSize = fontSize * scale;
				fontSize = UnitConverter.pointsToScreenPixelsD(fontSize);				
				newFont = font.deriveFont((float)fontSize);
				
			} else {
				int fontSize = UnitConverter.screenPixelsToPoints(font.getSize());
				if (superscript || subscript) {
					fontSize = (int)(fontSize / 2.0);
				}
				// With 10 points, superscript and a scale of 1.5, the size becomes 5, then 7.5 rounds
				// to 8 points.
				fontSize = (int)((fontSize * scale) + 0.5);
				newFont = font.deriveFont((float)UnitConverter.pointsToScreenPixels(fontSize));
			}
		} else {
			if (superscript || subscript) {
				int fontSize = (int)Math.round(font.getSize() / 2.0);
				newFont = new Font(font.getName(), font.getStyle(), fontSize);
			} else {
				newFont = font;
			}
		}


		if (chars.length == 0) {
			return;
		}

		float ix = (float)bounds.x;
		double iy = (double)bounds.y;
		int w = bounds.width;
		int h = bounds.height;
		boolean justify = false, justifyLast = false;
		Rectangle r;

		// For rotation 2 and 4 width and height swap, and justify and justifyLast come from the
		// vertical alignment instead of the horizontal one.
		if (rotation == 2 || rotation == 4) {
			r = new Rectangle(bounds.x, bounds.y, bounds.height, bounds.width);

			AffineTransform a = null;

			a = new AffineTransform();

			if (rotation == 2) {
				a.rotate(Math.toRadians(90), 0, 0);
			} else if (rotation == 4) {
				a.rotate(Math.toRadians(270), 0, 0);
			}
			newFont = newFont.deriveFont(a);
			if (verticalAlignment == 3) {
				justify = true;
			}
			if (verticalAlignment == 4) {
				justifyLast = true;
			}
		} else if (rotation == 3) {
			r = bounds;

			w = bounds.width;
			h = bounds.height;
			AffineTransform a = null;

			a = new AffineTransform();

			a.rotate(Math.toRadians(180), 0, 0);

			newFont = newFont.deriveFont(a);
			if (horizontalAlignment == 3) {
				justify = true;
			}
			if (horizontalAlignment == 4) {
				justifyLast = true;
			}
		} else {
			r = bounds;
			w = bounds.width;
			h = bounds.height;

			if (horizontalAlignment == 3) {
				justify = true;
			}
			if (horizontalAlignment == 4) {
				justifyLast = true;
			}
		}

		// perform alignment relative to layout direction
		i = 0;
		j = 0;
		// calculate all break-points at the given desired rotation
		if (rotation == 0 || rotation == 2 || rotation == 3 || rotation == 4) {
			// Layout runs before the scaled font is set, since computeLayout may switch to the
			// reference-size font and then restores the caller's font. The result is the text
			// height.
			j = computeLayout(context, bounds, false, justify, justifyLast, wordWrap, allowOverflow);
			context.setFont(newFont);
			
			if (rotation == 0) {
				if (verticalAlignment != 0) {
					// Vertical alignment 1 centers and 2 bottom-aligns: a box of 100 with text of
					// 40 moves down 30 when centered.
					if (j < h) {
						if (verticalAlignment == 1) {
							iy += ((h - j) / 2);
						} else if (verticalAlignment == 2) {
							iy += (h - j);
						}
					}
				}
				int sX, sY;
				sX = (int)ix;
				sY = (int)iy;
				ix = r.x;
				i = 0;
				// A line is painted only while it fits entirely in the height, within 0.001; with
				// allowOverflow all laid-out lines are painted.
				while (i < lineCount && (allowOverflow || !(iy - sY + fontHeight - 0.001 >= h))) {
					float lW;
					j = lineRanges[i * 2 + 0];
					int tempWidth2 = lineRanges[i * 2 + 1];

					if (complexScript) {
						lW = (float)lineWidths[i];
					} else{						
						// For centered or right alignment on PDF the width comes from the PDF
						// context after trimming trailing CR and LF, unless fallback fonts are
						// used.
						if (context instanceof PdfGraphics) {
							if ((horizontalAlignment == 1) || (horizontalAlignment == 2)) {
								int tempWidth = tempWidth2;
								while ((tempWidth - 1) >= 0) {
									if (chars[tempWidth - 1] == '\r' || chars[tempWidth - 1] == '\n')
										tempWidth--;
									else {
										break;
									}
								}

								if (j >= 0 && (tempWidth - j >= 0)) {
									String aString = new String(chars, j, tempWidth - j);
									if (fallbackUsed) {
										lW = (float)lineWidths[i];
									} else {
										lW =(float)((PdfGraphics) context).getStringWidth(aString);
									}
									
								} else {
									lW = 0;
								}
							} else {
								lW = (float)lineWidths[i];
							}
						} else {
							lW = (float)lineWidths[i];
						}
					}
					// Lines of zero width are not painted but still take their line step.
					if (lW > 0) {
						if (horizontalAlignment == 1) {
							ix = sX + (w - lW) / 2.0f;
						} else if (horizontalAlignment == 2) {
							ix = sX + w - lW;
						} else if (firstLineOffset != 0) {
							if (i == 0)
								ix = sX + firstLineOffset;
							else
								ix = sX;
						}
						// Horizontal alignment 3 or 4 makes paintLine draw cluster by cluster.
						paintLine(context, ix, iy, j, tempWidth2, underline, strike, scale, scaleOrigin, (horizontalAlignment == 3 || horizontalAlignment == 4));
					}
					iy += lineStep;
					i++;
				}
			} else if (rotation == 3) {
				if (verticalAlignment != 2) {
					if (j < h) {
						if (verticalAlignment == 1) {
							iy += ((h - j) / 2 + j);
						} else if (verticalAlignment == 0) {
							iy += j;
						}
					}
				} else {
					// 180-degree text is painted from the bottom line upward. Each line is placed
					// by its right end since it runs leftward.
					iy += h;
				}

				int ix2;
				int iy2 = (int)iy;
				i = 0;
				while (i < lineCount) {
					if (iy2 < 0)
						break;
					j = lineRanges[i * 2 + 0];
					if(complexScript) {
						if ((horizontalAlignment == 1) || (horizontalAlignment == 2)) {
							int aWidth2 = context.getFontMetrics().stringWidth(new String(chars, j, lineRanges[i * 2 + 1] - j));
							// Complex-script widths are remeasured with the context font and
							// divided back by scale.
							lineWidths[i] = (int)(aWidth2/scale);
						}
					}
					
					if (horizontalAlignment == 1) {
						ix2 = (int)(ix + ((w - lineWidths[i]) / 2) + lineWidths[i]);
					} else if (horizontalAlignment == 0) {
						ix2 = (int)(ix + lineWidths[i]);
					} else {
						ix2 = (int)(ix + w);
					}
					
					paintRun(context, ix2, iy2, j, lineRanges[i * 2 + 1], underline, strike, scale, true);
					iy2 = (int)(iy2 - lineStep);
					i++;
				}
			} else if (rotation == 2 || rotation == 4) {
				int ix2, iy2, wt, ht;
				wt = bounds.width;
				ht = bounds.height;
				i = 0;
				if (rotation == 2) {
					if (horizontalAlignment != 2) {
						if (j < wt) {
							if (horizontalAlignment == 1) {
								ix += ((wt + j) / 2);
							} else if (horizontalAlignment == 0) {
								ix += j;
							}
						}
					} else {
						ix += bounds.width;
					}
				} else if (rotation == 4) {
					if (horizontalAlignment != 0) {
						if (j < wt) {
							if (horizontalAlignment == 1) {
								ix += ((wt - j) / 2);
							} else if (horizontalAlignment == 2) {
								ix += (wt - j);
							}
						}
					} else {
						ix = bounds.x;
					}
				}
				// Rotation 2 places the first line at the right and moves left. Rotation 4 starts
				// one line step in from the left and moves right, with text running up from the
				// bottom.
				ix2 = (int)(ix - fontHeight);
				iy2 = (int)iy;
				if (rotation == 4) {
					ix2 = (int)(ix + lineStep);
					iy2 = (int)iy + bounds.height;
				}
				while (i < lineCount) {
					if (ix2 - 0.001 < 0) {
						break;
					}
					j = lineRanges[i * 2 + 0];
					if(complexScript) {
						if ((horizontalAlignment == 1) || (horizontalAlignment == 2)) {
							int aWidth2 = context.getFontMetrics().stringWidth(new String(chars, j, lineRanges[i * 2 + 1] - j));
							lineWidths[i] = (int)(aWidth2/scale);
						}
					}
					if (rotation == 2) {
						if (verticalAlignment != 0) {
							if (lineWidths[i] < ht) {
								if (verticalAlignment == 1) {
									iy2 = (int)(iy + ((ht - lineWidths[i]) / 2));
								} else if (verticalAlignment == 2) {
									iy2 = (int)(iy + (ht - lineWidths[i]));
								}
							}
						} else {
							iy2 = (int)iy;
						}
					} else if (rotation == 4) {
						if (verticalAlignment != 2) {
							if (lineWidths[i] < ht) {
								if (verticalAlignment == 1) {
									iy2 = (int)(iy + (ht - (ht - lineWidths[i]) / 2));
								} else if (verticalAlignment == 0) {
									iy2 = (int)(iy + lineWidths[i]);
								}
							}
						} else {
							iy2 = (int)iy + bounds.height;
						}
					}
					paintRun(context, ix2, iy2, j, lineRanges[i * 2 + 1], underline, strike, scale, true);
					if (rotation == 4) {
						ix2 += lineStep;
					} else {
						ix2 -= lineStep;
					}
					i++;
				}
			}
		} else if (rotation == 1) {
			// vertical text: columns run top-down and are placed from right to left
			int lineStart = 0, lineEnd = -1;
			double colHeight = 0;
			// A column is as wide as the font height, so a width of 100 with a font height of 12
			// holds 8 columns.
			int maxCols = (int)Math.floor(w / fontHeight);
			int[][] columns = new int[maxCols][2];
			double[] colHeights = new double[maxCols];
			int colCount = 0;
			boolean justifyCols = verticalAlignment == 3;
			boolean atColStart = true;
			for (int m = 0; m < chars.length; m++) {
				// With vertical alignment 3, blanks at the top of a column are skipped and blanks
				// at its end are trimmed.
				if (justifyCols && atColStart) {
					if (chars[m] == ' ') {
						lineStart++;
						continue;
					}
					atColStart = false;
				}
				if (chars[m] != '\n' && chars[m] != '\r') {
					if (chars[m] == '\t') {
						// A tab is snapped to a grid counted from the column start.
						snapAdvanceToGrid(lineStart, m);
					}
					double adv;
					if (isCjk(chars[m])) {
						adv = fontHeight;
					} else {
						adv = advances[m];
					}
					// A character that no longer fits opens the next column; layout stops when all
					// columns are used.
					if (colHeight + adv > h) {
						lineEnd = m - 1;
						if (justifyCols) {
							for (int n = lineEnd; n >= lineStart && chars[n] == ' '; n--) {
								colHeight -= advances[n];
								lineEnd--;
							}
						}
						columns[colCount][0] = lineStart;
						columns[colCount][1] = lineEnd;
						colHeights[colCount] = colHeight;
						if (++colCount == maxCols) {
							break;
						}
						lineStart = m;
						colHeight = adv;
						if (justifyCols) {
							if (chars[m] == ' ') {
								lineStart++;
								colHeight = 0;
								atColStart = true;
							} else {
								atColStart = false;
							}
						}
					} else {
						colHeight += adv;
					}
				} else {
					lineEnd = m - 1;
					if (justifyCols) {
						for (int n = lineEnd; n >= lineStart && chars[n] == ' '; n--) {
							colHeight -= advances[n];
							lineEnd--;
						}
					}
					columns[colCount][0] = lineStart;
					columns[colCount][1] = lineEnd;
					colHeights[colCount] = colHeight;
					if (++colCount == maxCols) {
						break;
					}
					lineStart = m;
					colHeight = 0;
					atColStart = true;
				}
			}
			// Text left after the last break forms one more column.
			if (colCount != maxCols && lineEnd < chars.length - 1) {
				columns[colCount][0] = lineStart;
				columns[colCount][1] = chars.length - 1;
				colHeights[colCount] = colHeight;
				colCount++;
			}
			if (horizontalAlignment != 2) {
				// Columns are placed from the right; the block is one line step per column without
				// the final leading.
				int textWidth = (int)(colCount * lineStep) - leading;
				if (textWidth < w) {
					if (horizontalAlignment == 1) {
						ix += (float)((w + textWidth) / 2);
					} else if (horizontalAlignment == 0) {
						ix += (float)textWidth;
					}
				}
			} else {
				ix += (float)bounds.width;
			}
			context.setFont(newFont);
			int ix2 = (int)(ix - fontHeight);
			int iy2 = (int)iy;
			for (int m = 0; m < colCount; m++) {
				int colStart = columns[m][0];
				int colEnd = columns[m][1];
				if (verticalAlignment != 0) {
					if (colHeights[m] < h) {
						if (verticalAlignment == 1) {
							iy2 = (int)(iy + (h - colHeights[m]) / 2.0);
						} else if (verticalAlignment == 2) {
							iy2 = (int)(iy + (h - colHeights[m]));
						} else if (verticalAlignment == 3) {
							// spread the free space over the blanks of the column
							double used = 0;
							int spaceCount = 0;
							int[] spaces = new int[colEnd - colStart + 1];
							for (int n = colStart; n <= colEnd; n++) {
								if (chars[n] == ' ') {
									spaces[spaceCount++] = n;
								} else if (isCjk(chars[n])) {
									used += fontHeight;
								} else {
									used += advances[n];
								}
							}
							if (spaceCount > 0) {
								// Free height is shared among the blanks of the column by
								// overwriting their advances: 30 free pixels and 3 blanks give
								// each blank 10.
								double gap = (h - used) / spaceCount;
								for (int n = 0; n < spaceCount; n++) {
									advances[spaces[n]] = gap;
								}
							}
						}
					}
				} else {
					iy2 = (int)iy;
				}
				paintVertical(context, ix2, iy2, colStart, colEnd, underline, strike, scale);
				ix2 = (int)(ix2 - lineStep);
			}
		}

		context.setFont(font);
	}

	/**
	 * Calculates the height required for the text.
	 *
	 * @param context
	 * @param bounds
	 * @param ignoreHeight
	 * @return height
	 */
	@Override
	public final int computeHeight(final Graphics context, final Rectangle bounds, final boolean ignoreHeight) {
		return computeSize(context, bounds, ignoreHeight, false, false, false);
	}

	/**
	 * Calculates the height required for the text.
	 *
	 * @param context 
	 * @param bounds 
	 * @param ignoreHeight 
	 * @param justify 
	 * @param justifyLast 
	 * @param wordWrap 
	 * @returns height the height of the text string.
	 */
	@Override
	public final int computeSize(final Graphics context, final Rectangle bounds, final boolean ignoreHeight, final boolean justify, final boolean justifyLast, final boolean wordWrap) {

		return (computeLayout(context, bounds, ignoreHeight, justify, justifyLast, wordWrap, false));
	}

	/**
	 * Calculates the line break positions and line widths at the desired rotation.
	 *
	 * @param context
	 * @param bounds          
	 * @param ignoreHeight  true means all lines are laid out regardless of the height.
	 * @param justify
	 * @param justifyLast
	 * @param wordWrap
	 * @param allowOverflow
	 * @returns height required for the laid out lines.
	 */
	@Override
	public final int computeLayout(final Graphics context, final Rectangle bounds, final boolean ignoreHeight, final boolean justify, final boolean justifyLast, final boolean wordWrap, final boolean allowOverflow) {
		Font font = context.getFont();
		
		int scale = font.getSize();
		
		if(complexScript) {
			font.deriveFont((float)UnitConverter.pointsToScreenPixels(UnitConverter.screenPixelsToPoints(font.getSize())));
			// complex script is laid out at the reference size
			context.setFont(new Font(font.getFontName(), font.getStyle(), referenceSize));
		}
		if(chars.length == 0) {
			return 0;
		}
		LineBreaker2 lineBreaker = new LineBreaker2(this, chars, textLength, justify, justifyLast, wordWrap, scale, context.getFontMetrics());
		int w, r;
		int h, j = 0, lsh, breakWidth;
		float height;

		w = bounds.width;
		h = bounds.height;
		int[] startEnd;

		if (rotation == 2 || rotation == 4) {
			w = bounds.height;
			h = bounds.width;
		}

		r = w;
		height = 0;
		lsh = 0;
		overflowIndex = -1;
		lineCount = 0;

		// A partly fitting last line still counts, so a height of 50 with a line step of 12 allows
		// 4 + 1 = 5 lines. With ignoreHeight every character could be its own line.
		if (!ignoreHeight)
			maxLines = ((int)((float)h / lineStep)) + ((float)h % lineStep > 0 ? 1 : 0);
		else
			maxLines = textLength;

		lineRanges = new int[maxLines * 2];
		lineWidths = new int[maxLines];
		lineEndFlags = new boolean[maxLines];
		for (int i = 0; i < maxLines; i++) {
			lineEndFlags[i] = false;
		}

		// measure string
		startEnd = new int[2];

		if (lineRanges.length == 0) {
			context.setFont(font);
			return (0);
		}

		breakWidth = r - firstLineOffset;
		// The first line is broken at the width less the first-line offset; every later line gets
		// the full width.
		while (lineBreaker.breakLine(this, breakWidth, startEnd)) {
			breakWidth = r;
			// in case of no more text can be stored in this line jump over
			if (startEnd[0] == startEnd[1]) {
				context.setFont(font);
				return (h);
			}

			// break if full height (because allocated rectangle is full)
			if ((height + lineBoxHeight - 0.001) >= (h)) {
				overflowIndex = lsh;
				if (overflowIndex == 0 && allowOverflow) {
					// With allowOverflow, a first line that overshoots the height by less than 2
					// pixels is still counted.
					if ((height + lineBoxHeight - 0.001) - h < 2) {
						lineCount++;
					} else if (!ignoreHeight) {
						break;
					}
				} else if (!ignoreHeight) {
					break;
				}
			} else {
				lineCount++;
			}

			// The end flag belongs to the line just counted; while no line is counted yet, slot 0
			// takes it.
			if (lineCount < maxLines && lineCount != 0)
				lineEndFlags[lineCount - 1] = lineBreaker.atLineEnd;
			else if (lineCount == 0)
				lineEndFlags[0] = lineBreaker.atLineEnd;

			// calculate and store width if still within line count bounds
			if (j < maxLines) {
				lineRanges[j * 2 + 0] = startEnd[0];
				lineRanges[j * 2 + 1] = startEnd[1];

				// get required width for line to paint alignment correct
				lineWidths[j] = (int)lineBreaker.lineWidth;

				// store last line index of all really needed lines
				if (overflowIndex < 0)
					lsh = startEnd[1];
			}

			// always add line height to global required height
			height += lineStep;
			j++;
		}
		renderedLines = j;

		// "remove" last line gap
		height -= leading;

		context.setFont(font);

		return ((int)Math.ceil(height));
	}

	/**
	 * Returns the height of the laid out lines from the given line index on.
	 *
	 * @param startLine
	 * @returns the height in pixels
	 */
	@Override
	public final int getHeightFromLine(int startLine) {
		// Five lines with a line step of 14 and a leading of 2 give 40 pixels from line 2 on.
		if (renderedLines > 0 && startLine < renderedLines)
			return ((int)Math.ceil((lineStep * (renderedLines - startLine)) - leading));
		else
			return (0);
	}

	/**
	 * Returns the segment of the laid out lines starting at the given line
	 * which fits into the given height.
	 * The end index is -1 if the segment reaches the last line.
	 *
	 * @param startLine index of the first line of the segment
	 * @param maxHeight available height
	 * @returns text segment, or null if not even the first line fits.
	 */
	@Override
	public final TextSegment getSegment(int startLine, int maxHeight) {
		int segHeight;
		TextSegment result = null;

		if (textLength != 0 && renderedLines > 0) {
			if (renderedLines > 0 && startLine < renderedLines) {
				result = new TextSegment();
				result.startIndex = startLine;
				result.endIndex = renderedLines - 1;
				segHeight = (int)Math.ceil((lineStep * (renderedLines - startLine)) - leading);

				// When the remaining lines do not all fit, lines are added until the next would
				// reach maxHeight. With a line step of 14, a leading of 2 and maxHeight 30, two
				// lines fit in 26 pixels.
				if (segHeight > maxHeight) {
					segHeight = 0;
					double jj = 0;

					// search for max segment end
					for (int j = startLine; j < renderedLines; j++) {
						jj += lineStep;
						segHeight = (int)Math.ceil(jj - leading);

						if (segHeight >= maxHeight) {
							// Null is returned only when the very first line of the segment does not
							// fit.
							if (j == startLine)
								return (null);

							segHeight = (int)Math.ceil(jj - lineStep - leading);
							result.endIndex = j - 1;
							break;
						} else
							continue;
					}
				}
				// lineNumber receives the segment height in pixels.
				result.lineNumber = segHeight;

				int i = lineRanges[result.startIndex * 2 + 0];
				int m = lineRanges[result.endIndex * 2 + 1];

				// create substring as segment for "return" 
				result.text = new String(chars, i, m - i);

				// reset if end of line is end of text (more precise: end of box)
				if (result.endIndex == renderedLines - 1)
					result.endIndex = -1;
			}
		} else {
			// Text with no laid-out lines yields an empty segment ending at -1 with height 0.
			result = new TextSegment();
			result.startIndex = 0;
			result.endIndex = -1;
			result.lineNumber = 0;
		}
		return (result);
	}

	/**
	 * Draws a plain line.
	 */
	private final void drawSegment(final Graphics g, final int aX, int aY, final int aX2, final int aY2) {
		g.drawLine(aX, aY, aX2, aY2);
	}

	private final void drawUnderline(Graphics g, int x, int y, int x2, int y2, double scale) {
		Color oldColor = g.getColor();
		boolean colorChange=false;
		// The color is switched only when a different underline color is set, and restored
		// afterwards.
		if(underlineColor != null && !oldColor.equals(underlineColor)) {
			g.setColor(underlineColor);
			colorChange=true;
		}

		if(g instanceof SvgGraphics) {
			BorderPainter.drawLineEnds(g, x, y, x2, y2, (int)(0.5*scale), 0, 0, 0, 0);
		} else {
			drawSegment(g, x, y, x2, y2);
		}
		if(colorChange)
			g.setColor(oldColor);
	}

	private final void drawStrike(Graphics g, int x, int y, int x2, int y2, double scale) {
		Color oldColor = g.getColor();
		boolean colorChange=false;
		// The color is switched only when a different strike color is set, and restored
		// afterwards.
		if(strikeColor != null && !oldColor.equals(strikeColor)) {
			g.setColor(strikeColor);
			colorChange=true;
		}

		if(g instanceof SvgGraphics) {
			BorderPainter.drawLineEnds(g, x, y, x2, y2, (int)(0.5*scale), 0, 0, 0, 0);
		} else {
			drawSegment(g, x, y, x2, y2);
		}

		if(colorChange)
			g.setColor(oldColor);
	}

	/**
	 * Returns false when the upper-cased font name is in GlobalSettings.pending.
	 */
	public final boolean allowsStyle(String fontName) {
		if(GlobalSettings.pending.contains(fontName.toUpperCase())) {
			return false;
		}
		else
			return true;
	}

	@Override
	public void setFontFallback(FontFallback fontFallback) {
		this.fontFallback = fontFallback;
	}

	
	static final boolean hasComplexScript(TextPainter text) {
		return (text.complexScript);
	}
	static final int getLineCount(TextPainter text) {
		return (text.lineCount);
	}
	static final boolean[] getLineFlags(TextPainter text) {
		return (text.lineEndFlags);
	}
	static final double[] getAdvanceArray(TextPainter text) {
		return (text.advances);
	}
}
