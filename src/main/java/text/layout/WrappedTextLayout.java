package text.layout;

import app.report.model.CellFormat;
import app.report.model.FormatSet;

import app.htmltext.FontFallback;

import app.pdf.PdfGraphics;

import com.quadebex.common.util.UnitConverter;

import app.log.GlobalSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Lays out and paints styled text runs with line wrapping. Khmer clusters and the
 * Lao AM vowel are measured as combined glyphs.
 */
public class WrappedTextLayout implements LabelRenderer {

	/**
	 * Cache of font metrics keyed by <fontname>-<style>, measured at the reference size.
	 */
	public static Hashtable fontMetricsCache = new Hashtable();
	/** Advance width of each character. */
	private double[] advances;

	/** Line height contribution per character. */
	private double[] heights;

	/** Ascent (baseline-to-top) per character. */
	private double[] ascents;

	/** Color index per character (indexes into the colors ArrayList). */
	private int[] colorIndices;

	/** Font index per character (indexes into fontTable). */
	private int[] fontIndices;

	/** Underline flag per character: 0 = none, 1 = yes, -1 = use the paint default. */
	private int[] underlines = { -1 };

	/** Strikethrough flag per character: 0 = none, 1 = yes, -1 = use the paint default. */
	private int[] strikes = { -1 };

	/** Background index per character (indexes into colors; -1 = none). */
    private int[] highlights;

    /** Background fill mode per character; the background is filled where this is 0. */
    private int[] kinds = {-1};

    /** Superscript flag per character: 0 = none, 1 = yes. */
    private int[] raisedFlags = {-1};

    /** Subscript flag per character: 0 = none, 1 = yes. */
    private int[] loweredFlags = {-1};

    /** Explicit line height per character. */
    private double[] lineHeights;


	private int charCount; // Number of characters in the layout
    private double fontHeight;  // Line height in pixels for the current font and run.
    private double lineStep;    // Line step: run height plus leading.
    private double fontAscent;  // Ascent in pixels for the current font and run.
    private double fontDescent; // Descent in pixels for the current font and run.

	/** Text content of this segment. */
	private char[] chars;

	/**
	 * Wrapped-line boundaries: pairs of [start, end) integers, 2 per line.
	 * Start is inclusive, end is exclusive.
	 */
	private int[] segmentBounds;

	private int maxLines; // Maximum number of wrapped lines.
	private int lineCount = 0; // Actual number of wrapped lines laid out.

	/** Pixel width of each wrapped line. */
	private int[] lineWidths;

	/** Height of each wrapped line including leading (the last one without). */
	private float[] preciseWidths;

	/** Per-line flag reported by the line breaker. */
	private boolean[] lineNoProgress;

	/**
	 * End index of the last line that fit, set when the text overflows; otherwise -1.
	 */
	private int overflowIndex = -1;

	private int leading = 0; // extra space between lines
	private int rotation = 0;

	private Color highlightColor = null; // text highlight color
	private boolean highlightTransparent = true; // no highlight by default
	private boolean superscript = false;
	private boolean subscript = false;
	private int minHeight = 0;
	private int firstLineIndent = 0;

	private Color strikeColor = null; // strikethrough color
	private Color underlineColor = null; // underline color
	int referenceSize = 72;

	private FormatSet formats = null;

    private static Graphics scratchGraphics;
    @Override
    public final void reset() {
		// After reset, any method that reads the per-character arrays fails.
		chars = null;

        advances = null;
		heights = null;
        ascents = null;

		colorIndices = null;
        fontIndices = null;

		underlines = null;
		strikes = null;
        highlights = null;
        kinds = null;

        raisedFlags = null;
        loweredFlags = null;
	}


    /**
     * Creates a layout for the given text and formats. The text is laid out later.
     *
     * @param chars1
     * @param formats1
     */
    public WrappedTextLayout(String chars1, FormatSet formats1) {
        // A null string throws here. Every per-character array starts at 0, so underline and
        // strikethrough are 0 rather than -1 until setRun.
        chars = chars1.toCharArray();
        charCount = chars1.length();
        formats = formats1;

        advances = new double[charCount];
        heights = new double[charCount];
        ascents = new double[charCount];
        colorIndices = new int[charCount];
        fontIndices = new int[charCount];
        underlines = new int[charCount];
        strikes = new int[charCount];
        highlights = new int[charCount];
        kinds = new int[charCount];
        raisedFlags = new int[charCount];
        loweredFlags = new int[charCount];
        lineHeights = new double[charCount];
    }

    public WrappedTextLayout(String chars, int vpad, FormatSet formats) {
        this.chars = chars.toCharArray();
        charCount = chars.length();
        // vpad becomes the leading added after every line but the last.
        leading = vpad;
        this.formats = formats;

        advances = new double[charCount];
        heights = new double[charCount];
        ascents = new double[charCount];
        colorIndices = new int[charCount];
        fontIndices = new int[charCount];
        underlines = new int[charCount];
        strikes = new int[charCount];
        highlights = new int[charCount];
        kinds = new int[charCount];
        raisedFlags = new int[charCount];
        loweredFlags = new int[charCount];
        lineHeights = new double[charCount];
    }


    @Override
	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

    @Override
    public final void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
        // Clearing the highlight color makes the highlight transparent again.
        if (highlightColor == null) {
            highlightTransparent = true;
        }
    }


    @Override
    public final void setHighlightTransparent(boolean transparent) {
        highlightTransparent = transparent;
    }

    @Override
    public final void setSuperscript(boolean superscript) {
        this.superscript = superscript;
    }

    @Override
    public final void setSubscript(boolean subscript) {
        this.subscript = subscript;
    }

    @Override
    public final void setMinLineHeight(int minLineHeight) {
        // The value becomes the minimum run height for unformatted runs.
        minHeight = minLineHeight;
    }

    @Override
    public final void setFirstLineIndent(int firstLineIndent) {
        // The value becomes the first-line indent.
        this.firstLineIndent = firstLineIndent;
    }

    @Override
    public final void setStrikeColor(Color strikeColor) {
        this.strikeColor = strikeColor;

	}

    @Override
    public final void setUnderlineColor(Color underlineColor) {
        this.underlineColor = underlineColor;
    }


    /**
     * @return the sum of all character advances.
     */
    @Override
    public final int getTotalWidth() {
        // The advances are summed in a float and truncated.
        float stripe = 0;
        for (int i = 0; i < charCount; i++)
            stripe += advances[i];

        return (int) stripe;
	}

	/**
	 * Computes the width of each character in [start, end] into widths, indexed by
	 * absolute position.
	 *
	 * Tabs measure as a space. A Khmer base character together with its following
	 * signs, vowels and coeng (U+17D2) subscripts is measured as one cluster; the
	 * width goes to the first character and the others get 0. Once a cluster has
	 * been seen, a Khmer sign or vowel outside a cluster is left unmeasured.
	 *
	 * The Lao AM vowel (U+0EB3) adds its width to the preceding character.
	 */
	public final void measureChars(FontMetrics metrics, int[] widths, int start, int end) {

		int clusterLength = 0;
		boolean inKhmerCluster = false;

		for (int i = start; i <= end; i++) {

			/* Tab expansion */
			if (chars[i] == '\t') {
				widths[i] = metrics.charWidth(' ');
			}

			/* Khmer Unicode range */
			else if (chars[i] >= 0x1780 && chars[i] <= 0x17ff) {

				clusterLength = 1; // default length of the current syllable

				/* Khmer sign/vowel outside a cluster: measured alone only before any cluster */
				if ((chars[i] >= 0x17b6) && (chars[i] <= 0x17d3) || chars[i] == 0x17dd) {
					// Once a cluster has been seen, a stray sign or vowel keeps whatever width the
					// caller's array held, which is 0 in setRun.
					if (!inKhmerCluster) {
						inKhmerCluster = false;
						widths[i] = metrics.charWidth(chars[i]);
					}
				}

				else {

					inKhmerCluster = true;

					/* Combine characters belonging to this Khmer cluster */
					for (int k = i + 1; k <= end; k++) {

						/* Khmer coeng: joins the following consonant */
						if (chars[k] == 0x17d2) {
							// A coeng that is the last character in range counts only itself.
							if ((k + 1) <= end) {
								clusterLength++;
								k++;
							}
							clusterLength++;
						}

						/* Khmer sign/vowel inside cluster */
						else if ((chars[k] >= 0x17b6) && (chars[k] <= 0x17d3) || chars[k] == 0x17dd) {
							clusterLength++;
						}

						/* Anything else ends the cluster */
						else {
							break;
						}
					}

					if (clusterLength > 1) {
						// The whole cluster is measured as one string so its combined glyph width
						// is used. A base, coeng, consonant and vowel give clusterLength 4. The
						// width goes to the first character, the next three get 0, and i skips
						// ahead by 3.
						widths[i] = metrics.charsWidth(chars, i, clusterLength);
						for (int j = i + 1; j < i + clusterLength; j++) {
							widths[j] = 0;
						}
						i += (clusterLength - 1);
					} else {
						widths[i] = metrics.charWidth(chars[i]);
					}
				}
			}

			/* Other characters; the Lao AM vowel joins the preceding character */
			else {
				widths[i] = metrics.charWidth(chars[i]);
				// The AM vowel's width moves to the preceding character, leaving the vowel at zero
				// advance.
				if (((i - 1) >= 0) && (chars[i] == 0x0eb3)) {
					widths[i - 1] += widths[i];
					widths[i] = 0;
				}
			}
		}
	}
    @Override
	public final boolean measureText(Graphics g, String fontFamily, int fontStyle, int fontSize) {
		Graphics actual = null;

		// If no Graphics object is provided, create an offscreen image to get Graphics
		if (g == null) {
			// A 1x1 image supplies a Graphics for measuring when the caller has none.
			actual = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
			g = actual;
		}

		Font f = new Font(fontFamily, fontStyle, fontSize);
		g.setFont(f);

		return measureText(g, fontSize);

	}
    @Override
	public final boolean measureText(Graphics g, double fontSize) {
		return measureText(g, fontSize, null);
	}
    /**
     * Neither fontSize nor metrics is read here.
     */
    @Override
	public final boolean measureText(Graphics g, double fontSize, int[] metrics) {

		// Index 0 of fontTable and colors is the Graphics' current font and colour. Runs without
		// an override refer to it.
		Font defaultFont = g.getFont();
		Color defaultColor = g.getColor();

		// base font
		fontTable.add(defaultFont);

		// foreground-color array
		colors.add(defaultColor);

		if (scratchGraphics == null) {
			scratchGraphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).getGraphics();
		}

		if ((formats != null) && (formats.getFormatCount() > 0)) {
			// Defaults taken from the FormatSet
			int backgroundIndex = -1;
			int transparent = 1;
			int superscript = formats.defaultShrinkToFit ? 1 : 0;
			int subscript = formats.defaultHidden ? 1 : 0;
			int lineHeight = formats.defaultLineHeight;

			if (!formats.defaultWrapText && formats.defaultBackground != null) {
				backgroundIndex = colors.indexOf(formats.defaultBackground);
				if (backgroundIndex < 0) {
					colors.add(formats.defaultBackground);
					backgroundIndex = colors.size() - 1;
				}
				transparent = 0;
			}

			int rangeStart = 0;
			Vector<?> fmts = formats.getFormats();
			for (int i = 0; i < fmts.size(); i++) {
				CellFormat fmt = (CellFormat) fmts.get(i);
				// Formats starting past the text are skipped, and ends past it are clamped to the
				// last character. Formats are applied in order, so a later one overwrites any
				// characters it shares with an earlier one.
				if (fmt.row >= chars.length) {
					continue;
				}
				if (fmt.column >= chars.length) {
					fmt.column = chars.length - 1;
				}

				if (fmt.row > rangeStart) {
                    // Gap characters get the default font and colour, kind -1 and no background.
                    setRun(rangeStart, fmt.row - 1, 0, 0, -1, -1, -1, -1, 0, 0, minHeight);  // Fill gap before this format.
				}
				int effectiveFontIndex = 0;
				if (fmt.hasFontOverride()) {
					Font fmtFont = fmt.toFont();
					effectiveFontIndex = fontTable.indexOf(fmtFont);
					if (effectiveFontIndex < 0) {
						fontTable.add(fmtFont);
						effectiveFontIndex = fontTable.size() - 1;
					}
				}

				int effectiveForegroundIndex = 0;
				if (fmt.foreground != null) {
					effectiveForegroundIndex = colors.indexOf(fmt.foreground);
					if (effectiveForegroundIndex < 0) {
						colors.add(fmt.foreground);
						effectiveForegroundIndex = colors.size() - 1;
					}
				}

				int effectiveBackgroundIndex = -1;
				if (fmt.background != null) {
					effectiveBackgroundIndex = colors.indexOf(fmt.background);
					if (effectiveBackgroundIndex < 0) {
						colors.add(fmt.background);
						effectiveBackgroundIndex = colors.size() - 1;
					}
				} else
					effectiveBackgroundIndex = backgroundIndex;

				int effectiveTransparent = (fmt.highlightTransparentState() == -1 ? transparent : fmt.highlightTransparentState());
				int effectiveSuperscript = (fmt.superscriptState() == -1 ? superscript : fmt.superscriptState());
				int effectiveSubscript = (fmt.subscriptState() == -1 ? subscript : fmt.subscriptState());
				int effectiveLineHeight = (fmt.lineHeightState() <= 0 ? lineHeight : fmt.lineHeightState());

				// CellFormat's highlight transparency, superscript, subscript and line height
				// states go to setRun, which takes them as kind, raisedFlag, loweredFlag and
				// minHeight.
				setRun(fmt.row, fmt.column, effectiveFontIndex, effectiveForegroundIndex, fmt.underlineState(),
						fmt.strikeState(), effectiveBackgroundIndex, effectiveTransparent, effectiveSuperscript,
						effectiveSubscript, effectiveLineHeight);

				rangeStart = fmt.column + 1;
			}

			if (rangeStart <= charCount - 1) {
                setRun(rangeStart, charCount - 1, 0, 0, -1, -1, -1, -1, 0, 0, minHeight);
			}
		} else {
            // With empty text the range is [0, -1]. No character is touched, but fontHeight and
            // lineStep are still set.
            setRun(0, charCount - 1, 0, 0, -1, -1, -1, -1, 0, 0, minHeight);
		}
		return true;
	}


    /**
     * Measures the characters [start, end] and stores their per-character attributes.
     *
     * @param start
     * @param end
     * @param fontIndex
     * @param colorIndex
     * @param underline
     * @param strike         strikethrough flag
     * @param highlightIndex
     * @param kind           background fill mode
     * @param raisedFlag
     * @param loweredFlag
     * @param minHeight
     */
    private void setRun(int start, int end, int fontIndex, int colorIndex, int underline, int strike,
                        int highlightIndex, int kind, int raisedFlag, int loweredFlag, int minHeight) {

		/* Create a shared scratch image to get font metrics from */
		if (scratchGraphics == null) {
			scratchGraphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).getGraphics();
		}

		Font font = fontTable.get(fontIndex);
		String fontName = font.getName();
		int fontStyle = font.getStyle();
		int fontSize = font.getSize();

		// Bold is measured with plain metrics unless the upper-cased name is in
		// GlobalSettings.pending. The cache key then uses the plain style too.
		if (fontStyle == Font.BOLD && isSupportedFont(fontName)) {
			fontStyle = Font.PLAIN;
		}

		/* Check the cached FontMetrics first */
		String metricsKey = fontName + "-" + fontStyle;

		FontMetrics metrics;

		// Metrics are cached per name and style only, measured once at referenceSize (72) and
		// scaled per run. The cache is static, so every layout shares it.
		if ((metrics = (FontMetrics) WrappedTextLayout.fontMetricsCache.get(metricsKey)) == null) {
			Font scaledFont = new Font(fontName, fontStyle, referenceSize);
			metrics = scratchGraphics.getFontMetrics(scaledFont);
			WrappedTextLayout.fontMetricsCache.put(metricsKey, metrics);
		}

		// The array is sized for the whole text because measureChars indexes it absolutely.
		int[] sizes = new int[charCount];

		/*
         * NOTE: 'sizes' is indexed by absolute chars[] index, not relative.
		 */
		measureChars(metrics, sizes, start, end);

		/* Calculate height for this run */
		fontHeight = ((metrics.getAscent() + metrics.getDescent()) * fontSize) / referenceSize;

        double runHeight = Math.max(minHeight, fontHeight);
        fontAscent = (metrics.getAscent() * fontSize) / referenceSize;
        fontDescent = (metrics.getDescent() * fontSize) / referenceSize;

        lineStep = runHeight + leading;

		for (int i = start; i <= end; i++) {
			// Raised and lowered characters advance at half width, matching the half-size font
			// used when painting.
			advances[i] = (double) sizes[i] * fontSize / referenceSize;
			if (raisedFlag == 1 || loweredFlag == 1)
                advances[i] = advances[i] / 2;

            heights[i] = fontHeight;
            ascents[i] = fontAscent;

			colorIndices[i] = colorIndex;
			fontIndices[i] = fontIndex;

			underlines[i] = underline;
			strikes[i] = strike;

			highlights[i] = highlightIndex;

            kinds[i] = kind;

            this.raisedFlags[i] = raisedFlag;
            this.loweredFlags[i] = loweredFlag;

			// Raised and lowered text each add a quarter of the font height to the line.
			// fontHeight 16 with raised text gives 20, which replaces a runHeight of 16.
			double tmpLineBaseHeightRaised = raisedFlag == 1 ? fontHeight / 4 : 0;
			double tmpLineBaseHeightLower = loweredFlag == 1 ? fontHeight / 4 : 0;

			if (fontHeight + tmpLineBaseHeightRaised + tmpLineBaseHeightLower > runHeight) {
				lineHeights[i] = fontHeight + tmpLineBaseHeightRaised + tmpLineBaseHeightLower;
			} else {
                lineHeights[i] = runHeight;
			}

			// Only the font index is switched to the fallback font. The advance stays as measured
			// with the run's own font metrics.
			if (fontFallback != null && !fontFallback.canDisplay(font, chars[i])) {
				String fallbackFontName = fontFallback.findFontFor(chars[i]);

				if (fallbackFontName != null && !"".equals(fallbackFontName)) {
					Font fallbackFont = new Font(fallbackFontName, fontStyle, fontSize);

					int fallbackFontIndex = fontTable.indexOf(fallbackFont);
					if (fallbackFontIndex < 0) {
						fontTable.add(fallbackFont);
						fontIndices[i] = fontTable.size() - 1;
					} else {
						fontIndices[i] = fallbackFontIndex;
					}
				}
			}

		}
	}

    @Override
	public final double[] getAdvances() {
        return advances;
	}

    @Override
	public final int getOverflowIndex() {
		return overflowIndex;
	}

	/**
	 * Measures the total advance of [start, end) and the current font height.
	 *
	 * @return always true
	 */
	public final boolean measureRange(int start, int end, double[] dimensions) {
		double totalWidth = 0;
		for (int i = start; i < end; i++)
			totalWidth += advances[i];
		// The height is the fontHeight of the last run set up, not the maximum over the range.
		double maxHeight = fontHeight;

		dimensions[0] = totalWidth;
		dimensions[1] = maxHeight;

		return true;
	}

	public final void snapAdvance(int start, int end) {
		double partWidth = 0;
		for (int i = start; i < end; i++)
			partWidth += advances[i];

		// The end character's advance is stretched so the text ends on the next multiple of 8
		// times that advance. With an advance of 4 and partWidth 70: minimum 32, multiplier 2, new
		// advance 96 - 70 = 26. An exact multiple such as 64 still gets a full 32 added.
		double minimum = 8 * advances[end];

		// Extend this character so the text ends on the next multiple of eight times its advance
		int multiplier = (int) (partWidth / minimum);
		if ((partWidth / minimum) == 0)
			advances[end] = minimum;
		else
			advances[end] = (multiplier + 1) * minimum - partWidth;
	}

	final void setAdvance(int i, double value) {
		advances[i] = value;
	}

	/**
	 * Paints the characters [start, end) as one line at (x, y1), including background
	 * runs, underlines and strikethroughs.
	 */
	private final boolean paintSegment(Graphics g, int x, double y1, int start, int end, boolean defaultUnderline,
			boolean defaultStrike, double dpiFactor, boolean scaleOrigin, boolean justify) {

		int xx = x;
		int yy = (int) y1;

		// With scaleOrigin the origin is scaled by dpiFactor. Otherwise it is used unscaled while
		// advances are scaled.
		if (scaleOrigin) {
			xx = (int) (x * dpiFactor + 0.5);
			yy = (int) (y1 * dpiFactor + 0.5);
		}

		int lastFontIndex = -1;
		int lastColorIndex = -1;

		int lastLoweredFlag = 0;
		int lastRaisedFlag = 0;

		Color initialColor = g.getColor();

		Font initialFont = g.getFont();

		int padl = 0;
		double tmpWidth = 0;
		int xPadint = 0;

        double glyphHeight = extentOf(start, end);
        double lineHeight = lineHeightOf(start, end);

		double higherRaisedMax = 0;
		double lowerLoweredMax = 0;

		// Centre the glyphs vertically when the line is taller than they are
		if (glyphHeight < lineHeight) {
			yy = (int) (yy + (lineHeight - glyphHeight) / 2.0 * dpiFactor);
		}

		int runStart = -1;
		int runEnd = -1;
		int runHighlight = -1;

		// runStart and runEnd are the first and last index of the current background run.
		// A change of colour, or a character whose kind is not 0, flushes it. The -1 start values
		// make the flush a no-op.
		for (int i = start; i < end; i++) {
			if (kinds[i] == 0) {

				if (runHighlight != highlights[i]) {
					this.fillHighlight(g, xx, yy, start, end, runStart, runEnd, runHighlight,
							glyphHeight, dpiFactor);
					runStart = i;
					runEnd = i;
					runHighlight = highlights[i];
				} else {
					runEnd++;
				}
			} else {
				this.fillHighlight(g, xx, yy, start, end, runStart, runEnd, runHighlight,
						glyphHeight, dpiFactor);
				runStart = -1;
				runEnd = -1;
				runHighlight = -1;
			}

			if (raisedFlags[i] == 1) {
				higherRaisedMax = Math.max(higherRaisedMax, heights[i] / 4);
			}
			if (loweredFlags[i] == 1) {
				lowerLoweredMax = Math.max(lowerLoweredMax, heights[i] / 4);

			}
		}
		this.fillHighlight(g, xx, yy, start, end, runStart, runEnd, runHighlight, glyphHeight,
				dpiFactor);

		// A trailing CR or LF is neither drawn nor underlined.
		if (chars[end - 1] == '\r' || chars[end - 1] == '\n') {
			end = end - 1;
		}

		// Here is body for drawing text
		if (g instanceof PdfGraphics && !justify) {

			Font fn = fontTable.get(fontIndices[start]);

			if (raisedFlags[start] == 1 || loweredFlags[start] == 1) {
				fn = fn.deriveFont((float) (fn.getSize2D() / 2.0));
			}
			g.setFont(fn);

			int lastFontIndex2 = fontIndices[start];
			g.setColor(colors.get(colorIndices[start]));
			int lastColorIndex2 = colorIndices[start];

			int tmpStart = start;
			int cursor = start; // absolute position of cursor on line

			// tmpEnd is the first index whose attributes differ from the current run. -1 means the
			// rest of the line is uniform, and the else branch draws it and leaves the loop.
			while (cursor < end) {
				int tmpEnd = -1;
				for (int j = cursor; j < end; j++) {

					if (lastFontIndex2 != fontIndices[j] || lastColorIndex2 != colorIndices[j]
							|| lastRaisedFlag != raisedFlags[j] || lastLoweredFlag != loweredFlags[j]) {

						tmpEnd = j;
						break;
					}
				}

				if (tmpEnd >= 0) {

					int last_found = start;

					int j;
					for (j = start; j < tmpEnd; j++) {
						if (chars[j] == '\t' || chars[j] == '\r') {
							if (j == last_found) {
								tmpWidth += (advances[j] * dpiFactor);
							} else {

								String segmentText = new String(chars, last_found, j - last_found);

								((PdfGraphics) g).drawString(segmentText, (xx + xPadint),
										(int) (yy + ((glyphHeight - heights[cursor] + ascents[cursor]) * dpiFactor)));

								// The bound is inclusive so the tab's or CR's own advance is
								// added.
								for (int k = last_found; k <= j; k++) {
									tmpWidth += (advances[k] * dpiFactor);
								}
							}
							// x is the rounded running sum of exact widths, not a sum of rounded
							// widths, so rounding error never accumulates. Widths 3.4, 3.4 and 3.4
							// give offsets 3, 7 and 10 rather than 3, 6 and 9.
							int rounded = (int) (tmpWidth + 0.5);
							xPadint += rounded - padl;
							padl = rounded;
							last_found = j + 1;
						}
					}
					String segmentText = new String(chars, last_found, j - last_found);

					if (raisedFlags[cursor] == 1) {
						((PdfGraphics) g).drawString(segmentText, (xx + xPadint), (int) (yy
								+ ((glyphHeight - lowerLoweredMax - heights[cursor] + higherRaisedMax
										+ higherRaisedMax / 2.0) * dpiFactor)));
					} else if (loweredFlags[cursor] == 1) {
						((PdfGraphics) g).drawString(segmentText, (xx + xPadint),
								(int) (yy + ((glyphHeight - lowerLoweredMax / 2.0) * dpiFactor)));
					} else {
						((PdfGraphics) g).drawString(segmentText, (xx + xPadint),
								(int) (yy + ((glyphHeight - heights[cursor] - lowerLoweredMax
										+ ascents[cursor]) * dpiFactor)));
					}
					for (int k = last_found; k < j; k++)
						tmpWidth += (advances[k] * dpiFactor);

					int rounded = (int) (tmpWidth + 0.5);
					xPadint += rounded - padl;
					padl = rounded;

					cursor = tmpEnd; // start analyzing the next block
					start = cursor;

					// A font lookup that throws leaves the previous font in place.
					try {
						if (lastFontIndex2 != fontIndices[tmpEnd]) {
							g.setFont(fontTable.get(fontIndices[cursor]));
							lastFontIndex2 = fontIndices[cursor];
						}
					} catch (Exception e) {
						// keep the current font
					}

					if (lastColorIndex2 != colorIndices[tmpEnd]) {
						g.setColor(colors.get(colorIndices[cursor]));
						lastColorIndex2 = colorIndices[cursor];
					}

					// When only font or colour changed, the raised and lowered font handling is
					// skipped.
					if (lastRaisedFlag == raisedFlags[tmpEnd] && lastLoweredFlag == loweredFlags[tmpEnd]) {
						continue;
					}

					// Entering or leaving raised or lowered text switches between the full-size
					// font and a half-size one.
					if ((lastRaisedFlag != 1 && lastLoweredFlag != 1)
							|| (raisedFlags[tmpEnd] != 1 && loweredFlags[tmpEnd] != 1)) {
						if (raisedFlags[tmpEnd] != 1 && loweredFlags[tmpEnd] != 1) {
							g.setFont(fontTable.get(fontIndices[cursor]));
						} else {
							// raised or lowered text uses half the font size
							Font og = fontTable.get(fontIndices[cursor]);
							g.setFont(og.deriveFont((float) (og.getSize2D() / 2.0)));
						}
					}

					if (lastRaisedFlag != raisedFlags[tmpEnd]) {
						lastRaisedFlag = raisedFlags[tmpEnd];
					} else {
						lastLoweredFlag = loweredFlags[tmpEnd];
					}
				}

				else {
					int last_found = start;

					int i;
					for (i = start; i < end; i++) {
						if (chars[i] == '\t' || chars[i] == '\r') {
							if (i == last_found) {
								tmpWidth += (advances[i] * dpiFactor);
							} else {

								String segmentText = new String(chars, last_found, i - last_found);
								((PdfGraphics) g).drawString(segmentText, (xx + xPadint), (int) (yy
										+ ((glyphHeight - heights[cursor] + ascents[cursor]) * dpiFactor)));

								for (int k = last_found; k <= i; k++) {
									tmpWidth += (advances[k] * dpiFactor);
								}
							}
							int rounded = (int) (tmpWidth + 0.5);
							xPadint += rounded - padl;
							padl = rounded;
							last_found = i + 1;
						}
					}
					String segmentText = new String(chars, last_found, i - last_found);

					if (raisedFlags[cursor] == 1) {
						((PdfGraphics) g).drawString(segmentText, (xx + xPadint), (int) (yy
								+ ((glyphHeight - lowerLoweredMax - heights[cursor] + higherRaisedMax
										+ higherRaisedMax / 2.0) * dpiFactor)));
					} else if (loweredFlags[cursor] == 1) {
						((PdfGraphics) g).drawString(segmentText, (xx + xPadint),
								(int) (yy + ((glyphHeight - lowerLoweredMax / 2.0) * dpiFactor)));
					} else
						((PdfGraphics) g).drawString(segmentText, (xx + xPadint),
								(int) (yy + ((glyphHeight - heights[cursor] - lowerLoweredMax
										+ ascents[cursor]) * dpiFactor)));

					break;
				}
			}
			// start was moved forward run by run in the PDF loop. Restoring it lets the underline
			// and strikethrough pass below cover the whole line.
			start = tmpStart;

		} else {
			int i = start;

			while (i < end) {
				/* See if the font for this character must be changed */
				if (lastFontIndex != fontIndices[i]) {
					Font derivedFont2 = fontTable.get(fontIndices[i]);
                    // The size is converted to points, scaled by dpiFactor, rounded to whole
                    // points and converted back to pixels.
                    g.setFont(derivedFont2.deriveFont((float) UnitConverter.pointsToScreenPixels((int) (UnitConverter
                            .screenPixelsToPoints(derivedFont2.getSize()) * dpiFactor + 0.5))));
					lastFontIndex = fontIndices[i];
				}
				/* See if the color must be changed */
				if (lastColorIndex != colorIndices[i]) {
					g.setColor(colors.get(colorIndices[i]));
					lastColorIndex = colorIndices[i];
				}

				int scanForward = 1;
				/* Tabs and line breaks only move the cursor, they draw nothing */
				if ((chars[i] != '\n') && (chars[i] != '\t') && (chars[i] != '\r')) {
					/* Draw following zero-advance characters together with this one */
					for (int j = i + 1; (j < end) && advances[j] == 0.0 && chars[j] != '\n' && chars[j] != '\t'
							&& chars[j] != '\r'; j++)
						scanForward++;

					if (raisedFlags[i] == 1) {
						g.drawString(new String(chars, i, scanForward), (xx + xPadint),
								(int) (yy + ((glyphHeight - lowerLoweredMax - heights[i] + higherRaisedMax
										+ higherRaisedMax / 2.0) * dpiFactor)));
					} else if (loweredFlags[i] == 1) {
						g.drawString(new String(chars, i, scanForward), (xx + xPadint),
								(int) (yy + ((glyphHeight - lowerLoweredMax / 2.0) * dpiFactor)));
					} else
						g.drawString(new String(chars, i, scanForward), (xx + xPadint),
								(int) (yy + ((glyphHeight - heights[i] - lowerLoweredMax
										+ ascents[i]) * dpiFactor)));
				}

				for (int j = 0; j < scanForward; j++, i++) {
					tmpWidth += (advances[i] * dpiFactor);
				}
				int rounded = (int) (tmpWidth + 0.5);
				xPadint += rounded - padl;
				padl = rounded;
			}
		}

		double tmpAdvance = xx;

		lastColorIndex = -1;
		// The underline sits 1 pixel below the bottom of the glyph extent.
		int baseY = (int) (yy + (glyphHeight * dpiFactor + 1.0));
		for (int i = start; i < end; i++) {
			/* See if the color must be changed */
			if (lastColorIndex != colorIndices[i]) {
				g.setColor(colors.get(colorIndices[i]));
				lastColorIndex = colorIndices[i];
			}
			if (underlines[i] == 1) {
				drawRule(g, (int) tmpAdvance, baseY, (int) (tmpAdvance + advances[i] * dpiFactor), baseY);
			}
			if (strikes[i] == 1) {
				// The strikethrough sits half the character's height above the extent bottom.
				int strikeY = (int) (yy + ((glyphHeight - heights[i] / 2.0) * dpiFactor + 1.0));
				drawRule(g, (int) tmpAdvance, strikeY, (int) (tmpAdvance + advances[i] * dpiFactor), strikeY);
			}
			tmpAdvance += (advances[i] * dpiFactor);
		}

		/* Finally, restore the original font and color of the graphics */
		g.setFont(initialFont);
		g.setColor(initialColor);

		return true;
	}

	/** Fills the background of the characters [runStart, runEnd] with the given color index. */
	private void fillHighlight(Graphics g, int x, int y, int start, int end, int runStart, int runEnd,
			int colorIndex, double glyphHeight, double dpiFactor) {
		if (runEnd >= 0 && runStart >= 0) {
			double w = 0;

			double runX = x;

			Color lastColor = g.getColor();

			for (int k = start; k < runStart; k++) {
				runX += advances[k] * dpiFactor;
			}
			for (int i = runStart; i <= runEnd; i++) {
				w += (advances[i] * dpiFactor);
			}

			g.setColor(colors.get(colorIndex));

			// The extra pixel of width closes gaps between adjacent runs. The height is the glyph
			// extent, not the line height.
			g.fillRect((int) Math.round(runX), y, (int) Math.round(w) + 1, (int) (glyphHeight * dpiFactor));

			g.setColor(lastColor);
		}
	}

    @Override
	public final void paintLabel(Graphics g, Rectangle size, int hAlign, int vAlign, boolean defaultUnderline, boolean defaultStrike,
                           double dpiFactor, boolean scaleOrigin, boolean wordWrap) {
		paintLabelFull(g, size, hAlign, vAlign, defaultUnderline, defaultStrike, dpiFactor, scaleOrigin, wordWrap, false);
	}

    @Override
	public final void paintLabelFull(Graphics g, Rectangle size, int hAlign, int vAlign, boolean defaultUnderline,
                                     boolean defaultStrike, double dpiFactor, boolean scaleOrigin, boolean wordWrap, boolean allowOverflow) {

		/* First thing to do is figure out the font size of the first character */
		Font f = g.getFont();
		if (f.getSize() <= 0) {
			return;
		}

		int underlineFlag, strikeFlag;
		// The -1 "use the paint default" flags are resolved here: underline from defaultUnderline and
		// strikethrough from defaultStrike. The arrays are overwritten, so later calls see 0 or 1 and
		// ignore their own arguments.
		for (int i = 0; i < charCount; i++) {

			underlineFlag = underlines[i];
			if (underlineFlag == -1) {
				if (defaultUnderline)
					underlines[i] = 1;
				else
					underlines[i] = 0;
			}
			strikeFlag = strikes[i];
			if (strikeFlag == -1) {
				if (defaultStrike)
					strikes[i] = 1;
				else
					strikes[i] = 0;
			}
		}

		Font derivedFont = f.deriveFont((float) UnitConverter.pointsToScreenPixels((int) (UnitConverter
                .screenPixelsToPoints(f.getSize()) * dpiFactor + 0.5)));
		g.setFont(derivedFont);

		if (chars.length == 0) {
			g.setFont(f);
			return;
		}

        boolean justify = false;
		boolean justifyLast = false;

		// hAlign 3 and 4 are passed to computeSize as its justify and justifyLast arguments.
		if (hAlign == 3) {
			justify = true;
		}
		if (hAlign == 4) {
			justifyLast = true;
		}

		// compute the height of the entire text
		int padY = computeSize(g, size, false, justify, justifyLast, wordWrap);

		/* Checking alignment and setting initial x and y coordinates */
		int tmpX = size.x;
		double currY = (double) size.y; // current Y position
		int containerWidth = size.width;
		int heightAll = size.height;

		// if the text is lower than the box, adjust the vertical position
		if (vAlign != 0 && padY < heightAll) {
			if (vAlign == 1) {
				// Centre: a 100-pixel box with 60 pixels of text starts 20 pixels lower. The
				// offset applies only when the text is shorter than the box.
				currY += (((heightAll - padY) / 2));
			} else if (vAlign == 2) {
                currY += (heightAll - padY);
			}
		}
		int startY = (int) currY;

		int ix = size.x;

		int startXPositive = tmpX;
		double lineHeight = 0;

		for (int i = 0; i < lineCount; i++) {

			int segmentStart = segmentBounds[i * 2 + 0];
			int segmentEnd = segmentBounds[i * 2 + 1];

            lineHeight = lineHeightOf(segmentStart, segmentEnd);
			// A line is drawn only if its bottom stays inside the box. The 0.001 tolerance keeps
			// an exact fit from counting as overflow through floating-point error.
			if ((currY - startY + lineHeight - 0.001) >= heightAll) {
				break;
			}

			/* Figure out which X position to start at for this line */
			if (hAlign == 1) {
				ix = startXPositive + (containerWidth - lineWidths[i]) / 2;
			} else if (hAlign == 2) {
				ix = (startXPositive + containerWidth) - lineWidths[i];
			} else {
				/* The first line of left-aligned text starts at the first-line indent */
				if (firstLineIndent != 0) {
					if (i == 0) {
						ix = startXPositive + firstLineIndent;
					} else {
						ix = startXPositive;
					}
				}
			}

			/* Paint this line */
            paintSegment(g, ix, currY, segmentStart, segmentEnd, defaultUnderline, defaultStrike, dpiFactor, scaleOrigin, justify);

			/* Move on to the next line */
			currY += lineHeight + leading;
		}
		g.setFont(f);
	}

    @Override
	public final int computeHeight(Graphics g, Rectangle size, boolean ignoreHeight) {
		return computeSize(g, size, ignoreHeight, false, false, false);
	}

    @Override
    public final int computeSize(Graphics g, Rectangle size, boolean ignoreHeight, boolean justify, boolean justifyLast,
            boolean wordWrap) {
        return computeLayout(g, size, ignoreHeight, justify, justifyLast, wordWrap, false);
    }

	/**
	 * Breaks the text into lines that fit the rectangle and returns the total text height.
	 */
    @Override
    public final int computeLayout(Graphics actual, Rectangle size, boolean ignoreHeight, boolean justify, boolean justifyLast,
            boolean wordWrap, boolean allowOverflow) {

		/* First thing to do is figure out the font size of the first character */
		Font f = actual.getFont();
		int fs1 = f.getSize();
		Font derivedFont3 = f.deriveFont(
				(float) UnitConverter.pointsToScreenPixels(UnitConverter.screenPixelsToPoints(f.getSize())));
		actual.setFont(derivedFont3);

		if (chars.length == 0) {
			return 0;
		}

		/* Get the wrapped lines using a word breaker */
		LineBreaker breaker = new LineBreaker(this, chars, charCount, justify, justifyLast, wordWrap,
				fs1, actual.getFontMetrics());

		int canvasWidth = size.width;
		int containerHeight = size.height;

		float tmpLineHeight = 0;
		double lineHeight = 0;

		int lastFitEnd = 0;

		// -1 means no overflow until a line fails to fit.
		overflowIndex = -1;
		lineCount = 0;

		/* get the number of lines for this range of text */
		if (ignoreHeight == false) {

			if (fontTable.size() > 1) { // multiple fonts: use the smallest size
                int maxfs = f.getSize();

				for (int i = 0; i < fontTable.size(); i++) {
					maxfs = Math.min(maxfs, fontTable.get(i).getSize());
				}
				// This is a ceiling division using the smallest font size in the table. A height
				// of 100, size 10 and leading 2 give 100 / 12 = 8, remainder 4, so 9 lines.
				maxLines = containerHeight / (maxfs + leading) + (containerHeight % (maxfs + leading) > 0 ? 1 : 0);
			}

			else
                maxLines = (int) (containerHeight / lineStep) + (containerHeight % lineStep > 0 ? 1 : 0);
		} else {
			// With ignoreHeight there may be up to one line per character, independent of the box
			// height.
			maxLines = charCount;
		}

		segmentBounds = new int[maxLines * 2];
		lineWidths = new int[maxLines];

		float[] lineHeightTmp = new float[charCount];

		lineNoProgress = new boolean[maxLines];
		for (int i = 0; i < maxLines; i++) {
			lineNoProgress[i] = false;

		}

		int[] xpos = new int[2]; // [0] start index, [1] end index
		int org = 0;

		// A zero-height box gives maxLines 0 and returns before any line is broken.
		if (segmentBounds.length == 0) {
			return 0;
		}

		int tmpAdvances = canvasWidth;
		// Only the first line is narrowed by the first-line indent. The loop resets allowedSpace
		// to the full width after the first call.
		int allowedSpace = canvasWidth - firstLineIndent;

		// The first line is shortened by the first-line indent
		while (breaker.nextLine(this, allowedSpace, xpos)) {

			allowedSpace = tmpAdvances;

			// A line with no characters returns the full container height as the text height.
			if (xpos[0] == xpos[1]) {

				return containerHeight;
			}

			/* Calculate the line height */
            lineHeight = lineHeightOf(xpos[0], xpos[1]);

			// On overflow, overflowIndex keeps the end index of the last line that fitted. Without
			// ignoreHeight breaking stops. With ignoreHeight lines are still recorded, but
			// lineCount no longer grows.
			if ((tmpLineHeight + lineHeight - 0.001) >= containerHeight) {
				overflowIndex = lastFitEnd;
				if (!ignoreHeight) {
					break;
				}
			} else {
				lineCount++;
			}

			if ((lineCount < maxLines) && (lineCount != 0)) {
				lineNoProgress[lineCount - 1] = breaker.noProgress;
			} else if (lineCount == 0) {
				lineNoProgress[0] = breaker.noProgress;

			}
			/* Set the current line */
			if (org < maxLines) {
				segmentBounds[org * 2 + 0] = xpos[0];
				segmentBounds[org * 2 + 1] = xpos[1];
				lineWidths[org] = (int) breaker.segmentWidth;

				if (overflowIndex < 0) {
					lastFitEnd = xpos[1];
				}
			}

			lineHeightTmp[org] = (float) (lineHeight + leading);
			tmpLineHeight += lineHeightTmp[org];

			org++;
		}

		preciseWidths = null;
		if (org > 0) {

			preciseWidths = new float[org];
			System.arraycopy(lineHeightTmp, 0, preciseWidths, 0, org);

			/* The last line carries no leading */
			preciseWidths[org - 1] -= leading;

		}
		return (int) Math.ceil(tmpLineHeight - leading);
	}

	/**
	 * @return the total height of the lines from index startLine on, or 0.
	 */
    @Override
    public final int getHeightFromLine(int startLine) {
		if (preciseWidths != null && (preciseWidths.length > startLine)) {
			float tmpLineHeight = 0;
			for (int i = startLine; i < preciseWidths.length; i++)
				tmpLineHeight += preciseWidths[i];

			return (int) Math.ceil(tmpLineHeight);
		}

		return 0;
	}

    @Override
    public final TextSegment getSegment(int startLine, int maxHeight) {

		float tmpLineHeight = 0;
		TextSegment retval = null;

		int linesCount = preciseWidths == null ? 0 : preciseWidths.length;

		if (charCount == 0 || linesCount <= 0) {
			retval = new TextSegment();
			retval.startIndex = 0;
			retval.endIndex = -1;
			retval.lineNumber = 0;
			return retval;
		}

		/* Find the last line, from startLine on, that fits into maxHeight */
		if (preciseWidths != null && linesCount > startLine) {
			retval = new TextSegment();
			retval.startIndex = startLine;
			retval.endIndex = linesCount - 1;
			tmpLineHeight = 0;

			for (int i = startLine; i < linesCount; i++) {
				// A line fits when the height so far plus its own height, without its leading,
				// stays within maxHeight.
				if (((tmpLineHeight + preciseWidths[i] - leading) > maxHeight)) {
					retval.endIndex = i - 1;
					if (i == startLine) {
						// Returns null when the first requested line does not fit.
						return null;
					}
					break;
				} else {
					tmpLineHeight += preciseWidths[i];
				}
			}

			// lineNumber holds the pixel height of the selected lines.
			retval.lineNumber = (int) Math.ceil(tmpLineHeight - leading);

			/* Finally, obtain the text */
			int vStart = segmentBounds[retval.startIndex * 2 + 0];
			int vEnd = segmentBounds[retval.endIndex * 2 + 1];
			retval.text = new String(chars, vStart, vEnd - vStart);

			if (retval.endIndex == (linesCount - 1)) {
				// An endIndex of -1 tells the caller all remaining lines fit.
				retval.endIndex = -1;
			}

			/* Copy the formats that overlap the segment, shifted to its start */
			if (retval != null && formats != null) {
				// Formats are cloned, then restricted and shifted so positions are relative to
				// vStart.
				retval.style = (FormatSet) formats.clone();

				Vector<?> so = retval.style.getFormats();
				Object fmt = null;
				for (int i = so.size() - 1; i >= 0; i--) {
					fmt = so.get(i);

					if ((((CellFormat) fmt).row > vEnd) || (((CellFormat) fmt).column < vStart)) {
						so.remove(i);
					} else {
						/* Our range is vStart -> vEnd */
						((CellFormat) fmt).row = Math.max(((CellFormat) fmt).row, vStart) - vStart;
						((CellFormat) fmt).column = Math.min(((CellFormat) fmt).column, vEnd) - vStart;
					}
				}
			}
			return retval;
		}

		return retval;
	}

	/* ############################################## */
	/* ############### PRIVATE METHODS ############### */
	/* ############################################## */

	/** @return the maximum character height plus the raised and lowered extents */
	private final double extentOf(int firstChar, int lastChar) {

        // lastChar is exclusive and clamped to the character count.
        lastChar = Math.min(lastChar, charCount);
		double maxAll = 0;
		double maxRaisedLevel = 0;
		double maxLoweredLevel = 0;

		for (int i = firstChar; i < lastChar; i++) {
			maxAll = Math.max(maxAll, heights[i]);
			if (raisedFlags[i] == 1) {
				maxRaisedLevel = Math.max(maxRaisedLevel, heights[i] / 4);
			}
			if (loweredFlags[i] == 1) {
				maxLoweredLevel = Math.max(maxLoweredLevel, heights[i] / 4);
			}
		}

		return maxAll + maxRaisedLevel + maxLoweredLevel;
	}

	/** @return The maximum line height */
	private final double lineHeightOf(int firstChar, int lastChar) {
		double result = 0;
        // The end is exclusive and clamped to the character count.
        for (int i = firstChar; i < Math.min(lastChar, charCount); i++)
            result = Math.max(result, lineHeights[i]);
		return result;
	}

	/**
	 * Draws a horizontal rule; used for both underlines and strikethroughs.
	 */
	private final void drawRule(Graphics g, int x, int y1, int x2, int y2) {
		g.drawLine(x, y1, x2, y2);
	}


	/**
	 * Returns false if the upper-cased font name is listed in GlobalSettings.pending.
	 */
	public final boolean isSupportedFont(String fontValue) {
		// The upper-cased lookup makes the check case-insensitive for names stored in upper case.
		if (GlobalSettings.pending.contains(fontValue.toUpperCase())) {
			return false;
		}

		return true;
	}

	public FontFallback fontFallback = null;

	@Override
	public final void setFontFallback(FontFallback fontFallback) {
		this.fontFallback = fontFallback;
	}

	/**
	 * These return the internal arrays themselves, so callers see and can change the live state.
	 */
	static final int getLaidOutLines(WrappedTextLayout d) {
		return d.lineCount;
	}

	static final boolean[] getLineStyles(WrappedTextLayout d) {
		return d.lineNoProgress;
	}

	static final double[] getAdvancesOf(WrappedTextLayout d) {
		return d.advances;
	}


	/**
	 * Entries are only ever appended, so indices stored per character stay valid.
	 */
	private ArrayList<Color> colors = new ArrayList<Color>();
	private ArrayList<Font> fontTable = new ArrayList<Font>();
}
