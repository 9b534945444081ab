/*
 * Creates one presentation engine per page, hands out recording graphics that write into it, and
 * starts slides and saves output through that same engine.
 */
package graphics;

import report.odf.OdpPresentation;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * 报表页面类。
 */
public class ReportPage {
	// 输出对象
	private OdpPresentation engine;
	// 提供Graphics对象的内部缓冲区
	Image buffer = new java.awt.image.BufferedImage(10, 10,
			java.awt.image.BufferedImage.TYPE_INT_RGB);

	/**
	 * 构造函数。
	 */
	public ReportPage(String title, boolean landscape, int width, int height,
			int orientation, int mode) {
		// 创建输出对象
		engine = new OdpPresentation(title, landscape, width, height,
				orientation, mode);
	}

	/**
	 * 返回Graphics2D对象。
	 */
	public final Graphics2D getGraphics() {
		// Each call builds a new recorder that shares the engine and the small buffer, whose
		// graphics answer font and color queries.
		Graphics2D g = new RecordingGraphics(engine, buffer);
		return g;
	}

	/**
	 * 启动新的页面。
	 */
	public final void flush(RecordingGraphics g) {
		// Only opens the next slide; recorded cells reach the engine through the recorder's own
		// render call.
		engine.startSlide();
	}

	/**
	 * 保存输出。
	 */
	public final void clear() {
		engine.save();
	}
}
