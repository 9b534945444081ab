package report.render;

import app.report.OdsWriter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Writes a spreadsheet document through OdsWriter. Pages are drawn on RecordingGraphics objects
 * that share this writer.
 */
public class PageRenderer 
{

	private Image buffer;
	/**
	 * Row in the current sheet where the next batch of cells starts.
	 */
	private int pageIndex;
	private int width;
	private int height;
    private OdsWriter source;

	public PageRenderer(String title, String desc,
	    String link, String creator, int width, int height,
	    double left, double top, double right, double bottom, String language)
	{
		// The small image only supplies a Graphics for fonts and metrics. The page size is kept
		// separately in width and height.
		this.buffer = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		this.pageIndex = 0;
		this.width = width;
		this.height = height;
        this.source = new OdsWriter(title, desc);
	}

	/**
	 * 버퍼를 위한 개체를 생성한다.
	 * @param columnBounds 열 정보를 갖는 ArrayList 객체
	 * @return RecordingGraphics 객체
	 */
	public final Graphics2D createGraphics(ArrayList columnBounds)
	{
		return new RecordingGraphics(source, buffer, width, height, columnBounds);
	}

	/**
	 * 새 시트를 추가하고 그 시트에 기록할 개체를 생성한다.
	 * 시트 pageIndex는 0으로 reset
	 *
	 * @param columnBounds 	Integer object에 이용되는 배열 정보
	 * @return RecordingGraphics 객체
	 */
	public final Graphics2D createPageGraphics(int pageNumber, ArrayList columnBounds)
	{
		// A new sheet starts writing at row 0.
		pageIndex = 0;

        // 시트 생성
        source.addSheet();

		return new RecordingGraphics(source, buffer, width, height, columnBounds);
	}

	/**
	 * RecordingGraphics에 현재 시작 행 위치를 전달한다.
	 * @param graphics RecordingGraphics 객체
	 */
	public final void flushPage(Graphics2D graphics)
	{
		((RecordingGraphics)graphics).setPageIndex(pageIndex);
	}

	/**
	 * RecordingGraphics에 모인 셀을 시트에 기록하고 다음 시작 행 위치를 갱신한다.
	 * @param graphics RecordingGraphics 객체
	 */
	public final void drawPage3(Graphics2D graphics)
	{
		((RecordingGraphics)graphics).drawPage();
		// Call flushPage before drawPage3 so the batch starts at this row. The value is the row
		// after the ones just written.
		pageIndex = ((RecordingGraphics)graphics).getPageCount();
	}

	/**
	 * 문서를 저장한다.
	 * @param graphics RecordingGraphics 객체
	 */
	public final void release(Graphics2D graphics)
	{
		source.save();
	}

}
