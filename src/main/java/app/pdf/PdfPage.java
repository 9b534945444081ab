package app.pdf;

import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A page's content of the PDF library whose graphics are PdfGraphics.
 */
public class PdfPage extends PdfContentByte {

	/** The graphics drawing on the current page; they are closed when the page ends. */
	private final List<PdfGraphics> graphics = new ArrayList<PdfGraphics>();

	public PdfPage(PdfWriter writer) {
		super(writer);
	}

	/** A new, empty content of the same writer. */
	public final PdfPage duplicate() {
		return new PdfPage((PdfWriter) writer);
	}

	@Override
	public Graphics2D createGraphics(float width, float height, FontMapper fontMapper) {
		PdfGraphics g = new PdfGraphics(this, width, height, fontMapper);
		graphics.add(g);
		return g;
	}

	/**
	 * Text keeps its PDF font's own widths, with which the report's layout measures it
	 * (PdfGraphics.getStringWidth, getFontMetrics): the library's graphics would space its
	 * letters out to the screen font's width.
	 */
	@Override
	public void setCharacterSpacing(float charSpace) {
	}

	/** Closes the page's graphics, which balances the graphics states they saved. */
	final void endPage() {
		for (PdfGraphics g : graphics) g.dispose();
		graphics.clear();
	}
}
