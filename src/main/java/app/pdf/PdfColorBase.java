package app.pdf;

import com.lowagie.text.pdf.ExtendedColor;

/**
 * A colour of a PDF colour space, with the channel clamping its subclasses use.
 */
public abstract class PdfColorBase extends ExtendedColor {

	PdfColorBase(int type, float red, float green, float blue) {
		super(type, red, green, blue);
	}

	/** Clamps a channel to 0..1. */
	static final float normalize(float value) {
		return value < 0f ? 0f : value > 1f ? 1f : value;
	}
}
