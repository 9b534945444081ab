package app.pdf;

import com.lowagie.text.pdf.DefaultFontMapper;

/**
 * Maps the report's AWT fonts to PDF fonts; configure registers the font files of a folder.
 */
public class ExportConfig extends DefaultFontMapper {

	public final int configure(String fontDirectory) {
		return insertDirectory(fontDirectory);
	}
}
