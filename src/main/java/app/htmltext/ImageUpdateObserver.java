package app.htmltext;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * 이미지에 대한 옵저버 클래스입니다.
 * @see java.awt.image.ImageObserver
 */
public class ImageUpdateObserver implements ImageObserver {
	UbiViewer viewer = null;
	int x, y, width, height;
	Graphics graphics = null;

	/**
	 * ImageUpdateObserver 클래스의 생성자
	 * @param viewer UbiViewer 객체
	 * @param x x좌표
	 * @param y y좌표
	 * @param width 폭
	 * @param height 높이입니다.
	 */
	public ImageUpdateObserver(UbiViewer viewer, int x, int y, int width,
			int height) {
		this.viewer = viewer;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public final boolean imageUpdate(Image img, int infoflags, int x, int y,
			int width, int height) {
		// Paints at the constructor's rectangle, inset one pixel inside the border, and ignores
		// the update arguments. The white fill clears the previous partial frame. Returning true
		// keeps updates coming. The constructor is given no graphics to paint on; without one
		// nothing is painted, and the updates still keep the image's frames coming for later
		// draws.
		if (graphics == null)
			return true;
		graphics.setColor(Color.white);
		graphics.fillRect(this.x + 1, this.y + 1, this.width - 1, this.height - 1);
		graphics.drawImage(img, this.x + 1, this.y + 1, this.width - 1, this.height - 1, null);
		return true;
	}
}
