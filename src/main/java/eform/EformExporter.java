package eform;

import app.svg.SvgGraphics;

import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.preview.UbiViewer;

import eform.export.EformPdfExporter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The viewer's form (eform) exports: the form XML of a loaded URF document, which a form editor
 * fills in, and the PDF of a filled form XML.
 */
public class EformExporter {

	/** The pages are drawn at twice their size, as the SVG pages are sent to the editor. */
	private static final double SVG_SCALE = 2D;

	private final UbiViewer viewer;

	public EformExporter(UbiViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Writes the form XML: one Page per page of the document, with its size, offset and outline
	 * title, and its drawing as SVG text in Contents. The stream is flushed, not closed.
	 * @return false when the document cannot be written
	 */
	public final boolean writeXml(OutputStream out, UbiDocument document) {
		try {
			Writer writer = new OutputStreamWriter(out, "UTF-8");
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Pages>\n");
			for (int page = 1; page <= document.getPageCount(); page++) {
				double width = document.getPageWidth(page);
				double height = document.getPageHeight(page);
				SvgGraphics svg = new SvgGraphics((int) (width * SVG_SCALE), (int) (height * SVG_SCALE));
				svg.setOffset(document.getOffsetX(page) * SVG_SCALE, document.getOffsetY(page) * SVG_SCALE);
				svg.setMode(1);
				document.drawPage(svg, SVG_SCALE, page);
				String title = document.hasOutline(page) ? document.getOutlineTitle(page) : "";
				writer.write("<Page orientation=\"" + (width > height ? "landscape" : "portrait")
						+ "\" x=\"0\" y=\"0\" width=\"" + (int) width + "\" height=\"" + (int) height
						+ "\" mastertitle=\"" + escape(title) + "\">\n<Contents>" + escape(svg.getSvg())
						+ "</Contents>\n</Page>\n");
			}
			writer.write("</Pages>\n");
			writer.flush();
			return true;
		} catch (Exception e) {
			if (viewer.isDebug) e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes the PDF of a form XML (see EformPdfExporter), encrypted when a password or
	 * permissions are given.
	 * @param coveros 1 adds the bookmarks: a contents entry and one per page master title
	 */
	public final void writePdf(String xml, String pdfPath, int permissions, String password, int coveros) throws Exception {
		EformPdfExporter exporter = new EformPdfExporter();
		exporter.setDrawMarks(coveros == 1);
		exporter.export(xml, pdfPath, permissions, password);
	}

	private static String escape(String text) {
		if (text == null) return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
