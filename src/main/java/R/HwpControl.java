package R;

/**
 * Base class for a control stored in an HWP section. It keeps margins, size and position as
 * shorts, and each subclass writes its own binary layout in write(). The type id is fixed by the
 * constructor and has no setter.
 */
public abstract class HwpControl implements Cloneable
{
	/** 컨트롤 갯수 */
	public static int controlCount = 0;
	/** 컨트롤 타입 */
	private short typeId;
	/** 버전  */
	private byte version;
	/** 컨트롤 레벨 */
	private byte level;
	/** 왼쪽 바깥 여백 */
	private short leftMargin;
	/** 오른쪽 바깥 여백 */
	private short rightMargin;
	/** 위 바깥 여백 */
	private short topMargin;
	/** 아래 바깥 여백 */
	private short bottomMargin;
	/** 머리말 여백 */
	private short headerMargin;
	/** 꼬리말 여백 */
	private short footerMargin;
	/** 여분의 여백 */
	private short gutterMargin;
	/** 폭 */
	private short width;
	/** 높이 */
	private short height;
	/** 세로 위치 */
	private short verticalOffset;
	/** 가로 위치 */
	private short horizontalOffset;
	/** 앵커가 위치한 줄의 시작 위치에서 세로로 얼마나 차이가 있는지 */
	private short baseTop;
	/** 새로 조판부호가 생겨날 줄의 시작 위치에서 가로로 얼마나 차이가 있는지 */
	private short baseLeft;
	/** 실제 세로 여백 (bottomMargin + headerMargin + baseTop) */
	private short totalTop;
	/** 실제 가로 여백 (gutterMargin + FooterMargin + baseLeft) */
	private short totalLeft;
	/** 속성 */
	private short attributes;
	/** 확장 ID */
	private short extraId;
	/** 예약 */
	private short reserved;
	/** 체크 썸 */
	private short checksum;
	/** 그림자 */
	private short decorations;
	/** 캡션 참조 아이디 */
	private short captionId;
	/** 이 컨트롤의 본문 */
	private HwpSection content;

	/**
	 * Creates a new <code>HwpControl</code> instance.
	 */
	public HwpControl(short typeId)
	{
		// Initialize the control type.
		this.typeId = typeId;
		// Make control version and level initialized.
		this.version = 2;
		// Every control starts at version 2 and level 1 unless a subclass changes them.
		this.level = 1;
		// Initialize all margins.
		this.leftMargin = 0;
		// All margins start at zero; subclasses set their own, e.g. HwpOleObject sets a top margin
		// of 2.
		this.rightMargin = 0;
		this.topMargin = 0;
		this.bottomMargin = 0;
		this.headerMargin = 0;
		this.footerMargin = 0;
		this.gutterMargin = 0;
		// Initialize width / height and other positions here.
		this.width = 0;
		this.height = 0;
		this.verticalOffset = 0;
		this.horizontalOffset = 0;
		this.baseTop = 0;
		this.baseLeft = 0;
		// totalTop and totalLeft change only in setBaseTop and setBaseLeft, so they stay zero
		// until one of those is called.
		this.totalTop = 0;
		this.totalLeft = 0;
		this.attributes = 0;
		this.extraId = 0;
		this.reserved = 0;
		this.checksum = 0;
		this.decorations = 0;
		// HwpSection.addControl overwrites captionId with a running counter.
		this.captionId = 0;
	}

	/** 컨트롤 아이디를 리턴한다. */
	public final short getTypeId()
	{
		return this.typeId;
	}

	/** 버전 값을 설정한다. */
	public final void setVersion(byte version)
	{
		this.version = version;
	}

	/** 버전 값을 리턴한다. */
	public final byte getVersion()
	{
		return version;
	}

	/** 레벨 값을 설정한다. */
	public final void setLevel(byte level)
	{
		this.level = level;
	}

	/** 레벨 값을 리턴한다. */
	public final byte getLevel()
	{
		return level;
	}

	/** 왼쪽 여백 값을 설정한다. */
	public final void setLeftMargin(short value)
	{
		this.leftMargin = value;
	}

	/** 왼쪽 여백 값을 리턴한다. */
	public final short getLeftMargin()
	{
		return this.leftMargin;
	}

	/** 오른쪽 여백 값을 설정한다. */
	public final void setRightMargin(short value)
	{
		this.rightMargin = value;
	}

	/** 오른쪽 여백 값을 리턴한다. */
	public final short getRightMargin()
	{
		return this.rightMargin;
	}

	/** 위쪽 여백 값을 설정한다. */
	public final void setTopMargin(short value)
	{
		this.topMargin = value;
	}

	/** 위쪽 여백 값을 리턴한다. */
	public final short getTopMargin()
	{
		return this.topMargin;
	}

	/** 아래쪽 여백 값을 설정한다. */
	public final void setBottomMargin(short value)
	{
		this.bottomMargin = value;
	}

	/** 아래쪽 여백 값을 리턴한다. */
	public final short getBottomMargin()
	{
		return this.bottomMargin;
	}

	/** 머리말 여백 값을 설정한다. */
	public final void setHeaderMargin(short value)
	{
		this.headerMargin = value;
	}

	/** 머리말 여백 값을 리턴한다. */
	public final short getHeaderMargin()
	{
		return this.headerMargin;
	}

	/** 꼬리말 여백 값을 설정한다. */
	public final void setFooterMargin(short value)
	{
		this.footerMargin = value;
	}

	/** 꼬리말 여백 값을 리턴한다. */
	public final short getFooterMargin()
	{
		return footerMargin;
	}

	/** 여분의 여백 값을 설정한다. */
	public final void setGutterMargin(short value)
	{
		this.gutterMargin = value;
	}

	/** 여분의 여백 값을 리턴한다. */
	public final short getGutterMargin()
	{
		return gutterMargin;
	}

	/** 폭 값을 설정한다. */
	public final void setWidth(short width)
	{
		this.width = width;
	}

	/** 폭 값을 리턴한다. */
	public final short getWidth()
	{
		return width;
	}

	/** 높이 값을 설정한다. */
	public final void setHeight(short height)
	{
		this.height = height;
	}

	/** 높이 값을 리턴한다. */
	public final short getHeight()
	{
		return height;
	}

	/** 세로 위치 값을 설정한다. */
	public final void setVerticalOffset(short value)
	{
		this.verticalOffset = value;
	}

	/** 세로 위치 값을 리턴한다. */
	public final short getVerticalOffset()
	{
		return this.verticalOffset;
	}

	/** 가로 위치 값을 설정한다. */
	public final void setHorizontalOffset(short value)
	{
		this.horizontalOffset = value;
	}

	/** 가로 위치 값을 리턴한다. */
	public final short getHorizontalOffset()
	{
		return horizontalOffset;
	}

	/** 기준 baseTop를 설정한다. */
	public final void setBaseTop(short value)
	{
		// Calculate total top-margin 'totalTop'.
		totalTop = (short) (value + (this.bottomMargin + this.headerMargin));

		// totalTop is worked out from bottomMargin and headerMargin as they are at this call. Set
		// those margins first; changing them later leaves totalTop unchanged. The sum wraps in
		// short: 30000 + 3000 + 0 becomes -32536.
		this.baseTop = value;
	}

	/** 기준 baseTop를 리턴한다. */
	public final short getBaseTop()
	{
		return baseTop;
	}

	/** 기준 baseLeft를 설정한다. */
	public final void setBaseLeft(short value)
	{
		// Same rule as setBaseTop, using footerMargin and gutterMargin. Example: baseLeft 10,
		// footer 5, gutter 3 gives totalLeft 18.
		totalLeft = (short) (value + (this.footerMargin + this.gutterMargin));

		this.baseLeft = value;
	}

	/** 기준 baseLeft를 리턴한다. */
	public final short getBaseLeft()
	{
		return baseLeft;
	}

	/** baseTop + bottomMargin + headerMargin를 리턴한다. */
	public final short getTotalTop()
	{
		return totalTop;
	}

	/** baseLeft + gutterMargin + footerMardin를 리턴한다. */
	public final short getTotalLeft()
	{
		return totalLeft;
	}

	/** 속성을 리턴한다. */
	public final short getAttributes()
	{
		return attributes;
	}

	/** 확장 ID를 리턴한다. */
	public final short getExtraId()
	{
		return extraId;
	}

	/** 예약 값을 리턴한다. */
	public final short getReserved()
	{
		return reserved;
	}

	/** 체크썸 값을 리턴한다. */
	public final short getChecksum()
	{
		return checksum;
	}

	/** 그림자 값을 리턴한다. */
	public final short getDecorations()
	{
		return decorations;
	}

	/** 컨트롤의 캡션 참조 ID를 지정한다. */
	public final void setCaptionId(short id)
	{
		this.captionId = id;
	}

	/** 컨트롤의 캡션 참조 ID를 리턴한다. */
	public final short getCaptionId()
	{
		return this.captionId;
	}

	/** 컨트롤 내에 포함된 문서 본문을 설정한다. */
	public final void setContent(HwpSection content)
	{
		this.content = content;
	}

	/** 컨트롤 내에 포함된 문서 본문을 리턴한다. */
	public final HwpSection getContent()
	{
		return this.content;
	}

	/** 컨트롤 인스턴스를 출력한다. */
	abstract public void write(ByteFileWriter out);

	/**
	 * HwpControl 객체를 복사한다.
	 * 
	 * @return Object
	 */ 
	@Override
	public Object clone()
	{
		HwpControl cloned = null;

		try {
			// super.clone() copies every primitive field; content is then cloned so the copy does
			// not share the section. If content is null, the NullPointerException is swallowed and
			// the shallow copy is returned with null content.
			cloned = (HwpControl) super.clone();

			// 복잡한 멤버 인스턴스 객체는 클론틀 만든다.
			cloned.content = (HwpSection) content.clone();
		} catch (Exception e) {
			// Ignored.
		}

		// null only when super.clone() itself failed.
		return cloned;
	}
}
