package R;

/**
 * Page definition block. HwpSection writes it only when the section flags are 0.
 */
public class HwpPageDef implements Cloneable
{
	/** 용지 테두리 Enabler */
	private short flags = 0;
	/** 용지 세로 크기 */
	private short paperHeight = 0;
	/** 용지 가로 크기 */
	private short paperWidth = 0;
	/** 용지 왼쪽 여백 */
	private short marginLeft = 160;
	/** 용지 오른쪽 여백 */
	private short marginRight = 0;
	/** 제본 타입 */
	private byte gutterType = 0;
	/** 페이지 번호 매김 형태 */
	private byte numberingType = 6;
	/** 제본 형태 */
	private byte gutterPosition = 0;
	/** 예약 */
	private byte reservedFlags = 0;
	/** 제본 여백 */
	private short bindingOffset = 0;
	/** 쪽번호 플래그 */
	private byte pageNumberFlags = 0;
	/** 줄간 간격의 종류 */
	private byte lineSpacingType = 0;
	/** 줄간 간격 */
	private byte lineSpacingValue = 0;
	/** 격자 화살표 타입 */
	private short borderSpacing = 0;
	
	/**
	 * Creates a new <code>HwpPageDef</code> instance.
	 */
	public HwpPageDef()
	{
	}

	/** 용지 테두리선 플래그 */
	public final void setFlags(short flags)
	{
		this.flags = flags;
	}

	/** 용지 세로 크기 */
	public final void setPaperHeight(short height)
	{
		this.paperHeight = height;
	}

	/** 용지 왼쪽 여백 */
	public final void setMarginLeft(short margin)
	{
		this.marginLeft = margin;
	}

	/** 용지 오른쪽 여백 */
	public final void setMarginRight(short margin)
	{
		this.marginRight = margin;
	}
	
	/** 제본 타입 */
	public final void setGutterType(byte type)
	{
		this.gutterType = type;
	}
	
	/** 페이지 번호 매김 형태 */
	public final void setNumberingType(byte type)
	{
		this.numberingType = type;
	}
	
	/** 제본 형태 */
	public final void setGutterPosition(byte position)
	{
		this.gutterPosition = position;
	}

	/** 격자 화살표 타입 */
	public final void setBorderSpacing(short spacing)
	{
		this.borderSpacing = spacing;
	}

	public final void write(ByteFileWriter os)
	{
		os.write(HwpUnit.toHwpLength(flags));			// 용지테두리 Enabler
		os.write(HwpUnit.toHwpLength(paperHeight));		// 용지의 세로 크기
		os.write(HwpUnit.toHwpLength(paperWidth));		// 용지의 가로 크기
		// marginLeft, default 160, is written raw; the neighbouring values pass through
		// toHwpLength.
		os.write(marginLeft);						// 용지의 왼쪽 여백
		os.write(HwpUnit.toHwpLength(marginRight));		// 용지의 오른쪽 여백
		os.write(gutterType);						// 제본 타입
		os.write(numberingType);						// 페이지 번호 매김 형태

		int delta = 1000;
		short pos = 0;

		// Writes 40 pairs of shorts, each a 0 followed by a position: 0, 1000, ..., 32000 for the
		// first 33 and 0 for the rest, 160 bytes in all. A 34th step would reach 33000 and wrap in
		// short to -32536.
		for(int i = 0; i < 40; i++)
		{
			// 40개 항목 중 앞의 33개에는 0부터 1000씩 증가하는 값을 쓴다.
			os.write((short) 0);
			if(i < 33)
			{
				os.write(pos);
				pos += delta;
			}
			else
			{
				// padded zero here.
				os.write((short)0);
			}
		}

		os.write(gutterPosition);						// 제본 형태
		os.write(reservedFlags);						// 예약
		os.write(HwpUnit.toHwpLength(bindingOffset));		// 제본 여백

		// reserved
		os.write((byte) 0, 4);

		os.write(pageNumberFlags);					// 쪽번호 플래그
		os.write(lineSpacingType);					// 줄간 간격의 종류
		os.write(lineSpacingValue);					// 줄간 간격
		os.write(HwpUnit.toHwpLength(borderSpacing));		// 격자 -- 화살표 타입

		// reserved
		os.write((byte) 0, 2);
	}
	
	/**
	 * HwpPageDef 객체를 복사한다.
	 * 
	 * @return Object
	 */  
	@Override
	public final Object clone()
	{
		HwpPageDef cloned = null;

		try {
			// Every field is primitive, so the shallow copy is fully independent.
			cloned = (HwpPageDef) super.clone();
		} catch (Exception e) {
			// Ignored.
		}

		return cloned;
	}

}
