package report.export;

import com.quadebex.viewer.report.preview.UbiViewer;
import app.render.ReportForm;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * Export task that writes pages to ODT through OdtExporter. The target is viewer.exportFileName,
 * and null opens a save dialog.
 */
public class OdtPreview extends ExportTask {

	/**
	 * generic lock
	 */
	static Object lock = new Object();

	/**
	 * Holds the ODT writer's graphics between setGraphics and the draw calls.
	 */
	private Graphics2D graphics;
	/**
	 *
	 * @param viewer UbiViewer 클래스 생성 인스턴스
	 * @param report ReportForm 인스턴스
	 * @param fromPage 뷰어가 표시하려는 시작 페이지
	 * @param toPage	뷰어가 표시하려는 마지막 페이지
	 * @param pageWidth 출력하려는 문서의 용지 폭 너비
	 * @param pageHeight 출력하려는 문서의 용지 높이
	 * @param scale 레포트르 확대/축소한다.
	 */
	public OdtPreview(UbiViewer viewer, JFrame opener, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight, double offsetX,double offsetY,double clipWidth,double clipHeight, double scale, String searchable)
	{
		super(viewer, opener, report, fromPage,toPage, pageWidth,pageHeight, offsetX,offsetY,clipWidth,clipHeight, scale, searchable);
	}




	/**
	 * Static accessors give OdtExporter access to the private field. setGraphics returns the same
	 * g2 it stores.
	 */
	static final Graphics2D setGraphics(OdtPreview preview, Graphics2D g2)
    {
		preview.graphics = g2;
		return g2;
    }
    static final Graphics2D getGraphics(OdtPreview preview)
	{
		return preview.graphics;
	}

    @Override
	public final void export() throws IOException, InterruptedException
	{
		OdtExporter exporter = new OdtExporter(this, viewer.exportFileName);
		exporter.run();
	}



}
