package app.pdf;

import com.lowagie.text.pdf.PdfName;

/**
 * Names of a font descriptor's flags entry and of its lowest five flag bits.
 */
class FlagKey extends PdfName {

	static final FlagKey FLAGS = new FlagKey("Flags");
	static final FlagKey FLAG_1 = new FlagKey("FixedPitch");
	static final FlagKey FLAG_2 = new FlagKey("Serif");
	static final FlagKey FLAG_4 = new FlagKey("Symbolic");
	static final FlagKey FLAG_8 = new FlagKey("Script");
	static final FlagKey FLAG_16 = new FlagKey("Flag5");

	private FlagKey(String name) {
		super(name);
	}
}
