package report.export;

import app.log.AppLog;
import app.log.SqlFormatConstants;
import app.render.ReportForm;
import app.report.model.PageSetup;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.preview.UbiViewer;
import export.ExportException;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFrame;

/**
 * The export dispatch: lays a filled report out to count its pages, then hands it to the task of
 * the viewer's export type, which runs the format's writer over those pages.
 *
 * Type (as setExportParams stores it) to task: PDF PdfExportViewer, Excel/Excel_NO XlsxExportJob
 * (XLS), Excel_xml/Excel_xml_no ExportFileTask (XLSX), HWP ExportGraphicsTask, HML
 * PageExportTask, DOCX DocxExportTask, RTF LockedExportJob, Odt OdtPreview, Ods/Ods_no
 * OdsExportTask, Odp OdpExportTask, PPTX PptxExportViewer, HTML/HTML_NO SecondaryExportJob,
 * Text/Text_NO/Data FileExportTask, Image PresentationExportTask, URF... UrfExporter2.
 */
public class ExportManager implements SqlFormatConstants {

	/** getStatus: not run yet, written, failed. */
	public static final int STATUS_NONE = 0, STATUS_DONE = 1, STATUS_FAILED = -1;

	private final UbiViewer viewer;
	private final JFrame frame;
	private String errorMessage = "";
	private int status = STATUS_NONE;
	private int currentIndex = 0;

	public ExportManager(UbiViewer viewer, JFrame frame) {
		this.viewer = viewer;
		this.frame = frame;
	}

	/** Writes the report in the given type to the viewer's export file. */
	public final void startExport(ReportForm form, int scale, String exportType)
			throws ExportException, IOException, InterruptedException {
		run(form, exportType, viewer.exportFileName);
	}

	/** Writes the report in the viewer's export type to fileName. */
	public final void export(ReportForm form, int scale, String fileName)
			throws ExportException, IOException, InterruptedException {
		export(form, scale, fileName, null);
	}

	/** As export(form, scale, fileName); the temporary name is not needed by the writers. */
	public final void export(ReportForm form, int scale, String fileName, String temp)
			throws ExportException, IOException, InterruptedException {
		String saved = viewer.exportFileName;
		viewer.exportFileName = fileName;
		try {
			run(form, viewer.exportType, fileName);
		} finally {
			viewer.exportFileName = saved;
		}
	}

	/**
	 * Streams one report of a multi-report run (index of count) in the viewer's export type and
	 * returns the pages written so far, this report's included.
	 */
	public final int exportPage(ReportForm form, int index, int count, int pagesBefore)
			throws ExportException, IOException, InterruptedException {
		beginPage(index);
		int pages = run(form, viewer.exportType, viewer.exportFileName);
		return pagesBefore + pages;
	}

	/** Marks the start of report index of a multi-report run. */
	public final void beginPage(int index) {
		this.currentIndex = index;
		if (viewer.isDebug && "".equals(viewer.logId)) System.out.println("Export report " + (index + 1));
	}

	/** Records the pages of the report as a URF document, to be appended to or written later. */
	public final UbiDocument createDocument(ReportForm form) throws IOException {
		int pages = countPages(form);
		UrfExporter2 task = (UrfExporter2) newTask(form, "URF", 1, pages);
		UbiDocument document = task.makeDocument();
		if (document == null) throw new IOException("ER0850#Error making the urf document");
		return document;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final int getStatus() {
		return status;
	}

	/** The document header of a URF export: the form's title and its page setup. */
	public static final String buildHeader(ReportForm report) {
		PageSetup ps = report.getPageSetup();
		StringBuffer sb = new StringBuffer();
		sb.append("title=").append(ps.getTitle() == null ? "" : ps.getTitle());
		sb.append(";paper=").append(ps.getPaperSize() == null ? "" : ps.getPaperSize());
		sb.append(";orientation=").append(ps.getOrientation() == null ? "" : ps.getOrientation());
		sb.append(";width=").append((int) pt(ps.getPaperWidth())).append(";height=").append((int) pt(ps.getPageHeight()));
		return sb.toString();
	}

	/** Counts the pages, builds the type's task for the pages asked for and runs it. */
	private int run(ReportForm form, String exportType, String fileName)
			throws ExportException, IOException, InterruptedException {
		errorMessage = "";
		status = STATUS_NONE;
		try {
			// a URF document has its pages already; a form is laid out to count them
			boolean urf = viewer.isURF && viewer.document != null;
			int pages = urf ? viewer.document.getPageCount() : countPages(form);
			int from = viewer.exportPageFrom > 0 ? Math.min(viewer.exportPageFrom, pages) : 1;
			int to = viewer.exportPageTo > 0 ? Math.min(viewer.exportPageTo, pages) : pages;
			ExportTask task = newTask(form, exportType, from, to);
			if (task == null) {
				errorMessage = "ER0852#Unknown export type [" + exportType + "]";
				status = STATUS_FAILED;
				return 0;
			}
			// with the pages counted first, totalpage() gives their count, not the paging marker
			// (^totalpage^) that only the URF pages replace
			boolean paging = viewer.isPaging;
			if (!urf) {
				viewer.isPaging = paging && exportType.toUpperCase().startsWith("URF");
			}
			form.pageCount = pages;
			try {
				task.export();
			} finally {
				viewer.isPaging = paging;
			}
			status = STATUS_DONE;
			return to - from + 1;
		} catch (Exception e) {
			status = STATUS_FAILED;
			errorMessage = "ER0851#An unknown error occurred while processing export - " + e.getMessage();
			if ("".equals(viewer.logId)) {
				AppLog.error(errorMessage);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(AppLog.format(viewer.logId, "UBIVIEWLIB")).append("[E]" + viewer.logPrefix + "[EXPORT] > EXCEPTION : " + errorMessage);
				AppLog.log(sb);
			}
			throw e;
		}
	}

	/**
	 * Lays the pages out on an off-screen image until the report marks itself done (form.dirty),
	 * as the print preview counts them; form.scale carries the page number.
	 */
	final int countPages(ReportForm form) {
		PageSetup ps = form.getPageSetup();
		BufferedImage image = new BufferedImage(Math.max(1, (int) pt(ps.getPaperWidth())), Math.max(1, (int) pt(ps.getPageHeight())),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		form.pageNo = 9999;
		form.pageIndex = 0;
		form.rowIndex = 0;
		form.getRepository().resetDrawing(form);
		form.dirty = false;
		int pages = 0;
		while (!form.dirty && pages < viewer.maxPageCount) {
			pages++;
			form.scale = pages;
			form.styles = new Hashtable();
			form.getRepository().drawPage(form, g, 0, false, 1.0, 0, 0);
		}
		g.dispose();
		// the count stays where totalpage() and reporttotalpage() read it (pageIndex, rowIndex), as
		// the print preview leaves it, and the report starts again at its first page
		form.pageIndex = pages;
		form.rowIndex = pages;
		form.pageCount = pages;
		form.getRepository().resetDrawing(form);
		form.dirty = false;
		return pages;
	}

	/** Page setup lengths are millimetres; the page is laid out in points (1/72 inch). */
	static double pt(double mm) {
		return mm * 72.0 / 25.4;
	}

	/** The task of an export type, or null for a type no writer takes. */
	private ExportTask newTask(ReportForm form, String exportType, int from, int to) {
		PageSetup ps = form.getPageSetup();
		// a loaded URF document states its own page, in points; a form's page setup is in millimetres
		boolean urf = viewer.isURF && viewer.document != null;
		double pw = urf ? viewer.document.getPageWidth(from) : pt(ps.getPaperWidth());
		double ph = urf ? viewer.document.getPageHeight(from) : pt(ps.getPageHeight());
		double cw = pt(ps.getPrintableWidth()), ch = pt(ps.getPrintableHeight());
		double ox = pt(ps.getLeftMargin()), oy = pt(ps.getTopMargin());
		double sc = viewer.exportScale > 0 ? viewer.exportScale : 1.0;
		String name = viewer.exportFileName;
		String t = exportType == null ? "" : exportType.toUpperCase();
		if (t.startsWith("URF")) return new UrfExporter2(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, exportType);
		if (t.equals("PDF")) return new PdfExportViewer(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, name);
		// the spreadsheet, HTML and text writers test the export name for their modes (Excel_NO,
		// Excel_xml_no, HTML_NO, TEXT_DATA); they write to the viewer's export file
		if (t.equals("EXCEL") || t.equals("EXCEL_NO"))
			return new XlsxExportJob(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, exportType, t.equals("EXCEL"));
		if (t.startsWith("EXCEL_XML")) return new ExportFileTask(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, exportType);
		if (t.equals("HWP")) return new ExportGraphicsTask(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, name);
		if (t.equals("HML")) return new PageExportTask(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, name);
		if (t.equals("DOCX")) return new DocxExportTask(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, name, viewer.isExportChartImage);
		if (t.equals("RTF")) return new LockedExportJob(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, name);
		if (t.equals("ODT")) return new OdtPreview(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, name);
		if (t.equals("ODS") || t.equals("ODS_NO")) return new OdsExportTask(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, exportType);
		if (t.equals("ODP")) return new OdpExportTask(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, exportType);
		if (t.equals("PPTX")) return new PptxExportViewer(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, name);
		if (t.equals("HTML") || t.equals("HTML_NO")) return new SecondaryExportJob(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, exportType);
		if (t.equals("TEXT") || t.equals("TEXT_NO") || t.equals("DATA"))
			return new FileExportTask(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, t.equals("DATA") ? "TEXT_DATA" : exportType);
		if (t.equals("IMAGE")) return new PresentationExportTask(viewer, frame, form, from, to, pw, ph, cw, ch, ox, oy, sc, exportType);
		return null;
	}
}
