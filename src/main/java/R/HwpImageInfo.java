package R;

/**
 * Image placement, border color, crop and effect data. Only brightness and contrast have setters.
 * The no-argument form keeps scalePercent 100, effectLevel 7, all other numbers 0, and null path
 * and label.
 */
public class HwpImageInfo
{
	/** X 좌표 */
	private int x = 0;
	/** Y 좌표 */
	private int y = 0;
	/** 가로길이 */
	private int width = 0;
	/** 세로길이 */
	private int height = 0;
	/** 밝기 */
	private int brightness = 0;
	/** 명암 */
	private int contrast = 0;
	/** 그림 경로 */
	private String path;
	/** 비트깊이 */
	private int bitDepth = 0;
	/** 색상 수 */
	private int colorCount = 0;
	/** 확장자명 */
	private String label;
	/** 가로방향 해상도 */
	private int dpiX = 0;
	/** 세로방향 해상도 */
	private int dpiY = 0;
	/** 배율 */
	private int scalePercent = 100;
	/** 테두리선 좌측 색상 */
	private int borderLeft = 0;
	/** 테두리선 위측 색상 */
	private int borderTop = 0;
	/** 테두리선 우측 색상 */
	private int borderRight = 0;
	/** 테두리선 아래측 색상 */
	private int borderBottom = 0;
	/** 그림자르기 유무 */
	private int cropFlag = 0;
	/** 그림자르기용 좌측위치 */
	private int cropLeft = 0;
	/** 그림자르기용 위측위치 */
	private int cropTop = 0;
	/** 그림자르기용 우측위치 */
	private int cropRight = 0;
	/** 그림자르기용 아래측위치 */
	private int cropBottom;
	/** 그림자르기용 가로길이 */
	private int cropWidth;
	/** 그림효과 */
	private byte effectFlag = 0;
	/** 그림효과값 */
	private byte effectLevel = 7;

	/**
	 * Creates a new <code>HwpImageInfo</code> instance.
	 */
	public HwpImageInfo()
	{
	}

	/**
	 * borderColor needs at least four entries: left, top, right, bottom. Each byte is widened with
	 * its sign, so 0xFF is stored as -1.
	 */
	public HwpImageInfo(int x, int y, int width, int height, String path, int bitDepth, int colorCount,	byte[] borderColor, byte cropFlag, String extension, int dpiX, int dpiY, int scalePercent, int cropLeft, String sizes, int cropTop, int cropRight, int cropBottom, int cropWidth, byte effectFlag, byte effectLevel)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.path = path;
		this.bitDepth = bitDepth;
		this.colorCount = colorCount;
		this.borderLeft = (int)borderColor[0];
		this.borderTop = (int)borderColor[1];
		this.borderRight = (int)borderColor[2];
		this.borderBottom = (int)borderColor[3];
		// cropFlag is also widened with its sign.
		this.cropFlag = (int)cropFlag;
		// The extension is stored as the label and returned by getLabel.
		this.label = extension;
		this.dpiY = dpiY;
		this.dpiX = dpiX;
		this.scalePercent = scalePercent;
		this.cropLeft = cropLeft;
		this.cropTop = cropTop;
		this.cropRight = cropRight;
		this.cropBottom = cropBottom;
		this.cropWidth = cropWidth;
		this.effectFlag = effectFlag;
		this.effectLevel = effectLevel;
	}

	/** 이미지의 X 좌표를 반환한다. */
	public final int getX()
	{
		return x;
	}
	
	/** 이미지의 Y 좌표를 반환한다. */
	public final int getY()
	{
		return y;
	}
	
	/** 그림의 가로길이를 반한한다. */
	public final int getWidth()
	{
		return width;
	}

	/** 그림의 세로길이를 반한한다. */
	public final int getHeight()
	{
		return height;
	}
	
	/** 그림의 전체 경로를 반환한다. */
	public final String getPath()
	{
		return path;
	}
	
	/** 그림의 비트깊이를 반환한다. */
	public final int getBitDepth()
	{
		return bitDepth;
	}
	
	/** 그림의 색삼 수를 반환한다. */
	public final int getColorCount()
	{
		return colorCount;
	}
	
	/** 그림의 확장자명을 반환한다. */
	public final String getLabel()
	{
		return label;
	}
	
	/** 가로방향 해상도 */
	public final int getDpiX()
	{
		return dpiX;
	}
	
	/** 세로방향 해상도 */
	public final int getDpiY()
	{
		return dpiY;
	}
	
	/** 밝기 */
	public final void setBrightness(int brightness)
	{
		this.brightness = brightness;
	}
	
	/** 밝기 반환 */
	public final int getBrightness()
	{
		return brightness;
	}
	
	/** 명암 */
	public final void setContrast(int contrast)
	{
		this.contrast = contrast;
	}
	
	/** 명암 반환 */
	public final int getContrast()
	{
		return contrast;
	}
	
	/** 테두리선의 좌측 색상 */
	public final int getBorderLeft()
	{
		return borderLeft;
	}
	
	/** 테두리선의 위측 색상 */
	public final int getBorderTop()
	{
		return borderTop;
	}
	
	/** 테두리선의 우측 색상 */
	public final int getBorderRight()
	{
		return borderRight;
	}

	/** 테두리선의 아래측 색상 */
	public final int getBorderBottom()
	{
		return borderBottom;
	}

	/** 그림자르기 유무 */
	public final int getCropFlag()
	{
		return cropFlag;
	}

	/** 그림자르기용 좌측위치 */
	public final int getCropLeft()
	{
		return cropLeft;
	}

	/** 그림자르기용 위측위치 */
	public final int getCropTop()
	{
		return cropTop;
	}

	/** 그림자르기용 우측위치 */
	public final int getCropRight()
	{
		return cropRight;
	}

	/** 그림자르기용 아래측위치 */
	public final int getCropBottom()
	{
		return cropBottom;
	}

	/** 그림자르기용 가로길이 */
	public final int getCropWidth()
	{
		return cropWidth;
	}

	/** 그림효과 */
	public final byte getEffectFlag()
	{
		return effectFlag;
	}
	
	/** 그림효과값 */
	public final byte getEffectLevel()
	{
		return effectLevel;
	}
}
