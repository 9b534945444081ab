/*
 * Makes a pixel transparent when each of its red, green and blue values lies inside that channel's
 * min–max bound, and leaves every other pixel unchanged.
 */
package app.htmltext;

import java.awt.image.RGBImageFilter;

/**
 * 지정한 색 범위에 드는 픽셀을 투명하게 만드는 필터
 * @see java.awt.image.RGBImageFilter
 */
final class ColorRangeFilter extends RGBImageFilter {
	final int minRed, maxRed, minGreen, maxGreen, minBlue, maxBlue;

	ColorRangeFilter(int minRed, int maxRed, int minGreen, int maxGreen,
					 int minBlue, int maxBlue) {
		this.minRed = minRed;
		this.maxRed = maxRed;
		this.minGreen = minGreen;
		this.maxGreen = maxGreen;
		this.minBlue = minBlue;
		this.maxBlue = maxBlue;
	}

	@Override
	public final int filterRGB(int x, int y, int rgb) {
		int r = (rgb & 0xff0000) >> 16;
		int g = (rgb & 0xff00) >> 8;
		int b = rgb & 0xff;

		// Bounds are inclusive at both ends. Masking with 0xffffff clears only the alpha byte, so
		// a matching opaque 0xFF808080 becomes 0x00808080 and keeps its color.
		if (r >= minRed && r <= maxRed && g >= minGreen && g <= maxGreen && b >= minBlue && b <= maxBlue)
			return rgb & 0xffffff;
		else
			return rgb;
	}
}
