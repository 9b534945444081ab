package R;

/**
 * Embedded OLE control, type id 11. HwpSection gives each control of this type a sequential binary
 * id, and the entry name is built from that id.
 */
public class HwpOleObject extends HwpControl
{
	/** OLE 타입에 따른 아이디값 */
	private short binaryId;
	/** OLE 객체 타입 */
	private byte type;
	/** OLE 객체의 이름 */
	private String entryName;
	/** 확장자 */
	private String extension;
	/** 플래그 */
	private byte flags;
	/** OLE 객체 정렬 */
	private byte alignment;
	/** 테두리선 유무 */
	private byte outlineFlag;
	/** OLE 객체 크기 */
	private int size;
	/** OLE 데이터 */
	private byte[] data;

	/**
	 * Shared by every instance in the JVM; HwpSection.addControl increments it to hand out binary
	 * ids.
	 */
	public static int embeddedCount = 0;

	public final byte TYPE_LINK = 0;
	public final byte TYPE_EMBED = 1;
	public final byte TYPE_STORAGE = 2;
	public final byte TYPE_PICTURE = 3;

	public final byte ALIGN_LEFT = 0x00;
	public final byte ALIGN_CENTER = 0x01;
	public final byte ALIGN_RIGHT = 0x02;

	/**
	 * Creates a new <code>HwpOleObject</code> instance.
	 */
	public HwpOleObject()
	{
		// Type id 11 must match the checks in HwpSection.addControl and HwpSection.write.
		super((short) 11);
		setTopMargin((short) 2);
		setBottomMargin((short) 0);
		setHeaderMargin((short) 0);
		setFooterMargin((short) 0);
		setGutterMargin((short) 0);
		setWidth((short) 0);
		setHeight((short) 0);
		setVerticalOffset((short) 0);
		setHorizontalOffset((short) 0);
		type = TYPE_STORAGE;
		entryName = "";
		extension = "";
		flags = 0;
		alignment = ALIGN_LEFT;
		outlineFlag = 0;
		size = 0;
		data = null;
	}

	/**
	 * Set the binary id for this OLE object.(index of OLE object).
	 * @param binaryId short
	 */
	public final void setBinaryId(short binaryId)
	{
		this.binaryId = binaryId;
	}

	/**
	 * Set data size for this OLE object.
	 * @param size int
	 */
	public final void setSize(int size)
	{
		this.size = size;
	}

	/**
	 * Returns data size for this OLE object.
	 * @return size int
	 */
	public final int getSize()
	{
		return size;
	}

	/**
	 * Set binary data for this OLE object.
	 * @param data byte[]
	 */
	public final void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Set extension name for this OLE object.
	 * @param ext String
	 */
	public final void setExtension(String ext)
	{
		extension = ext;
		// binaryId must be set before this call because the entry name uses binaryId - 1. Example:
		// binaryId 3 and "BMP" give "E$$0002.bmp". A null extension throws NullPointerException.
		extension = extension.toLowerCase();
		// Calculate entry string of the form E$$[0-9]{4}.<extension>.
		String idxStr = "" + (binaryId - 1);
		String prefixZero = "";

		int nLen = idxStr.length();

		// Left-pads the index with zeros to four digits; longer indexes are not cut.
		for(int i = 1; i < 5 - nLen; i++)
		{
			prefixZero += "0";
		}

		idxStr = prefixZero + idxStr;

		entryName = "E$$" + idxStr + "." + extension;
	}

	/**
	 * Write this OLE control to the stream.
	 * @param out ByteFileWriter
	 */
	@Override
	public final void write(ByteFileWriter out)
	{
		// The type id appears three times in the record; the order and the reserved widths must
		// stay as they are.
		out.write(getTypeId());						// control id
		out.write((byte)0, 4);

		out.write(getTypeId());						// control id
		out.write((byte)0, 8);						// reserved

		out.write(getVersion());						// 버전
		out.write(getLevel());						// 레벨
		out.write(HwpUnit.toHwpUnit(getLeftMargin()));		// 왼쪽 여백
		out.write(HwpUnit.toHwpUnit(getRightMargin()));		// 오른쪽 여백
		// The top margin is written raw, unlike the other margins, which are converted.
		out.write(getTopMargin());						// 위쪽 여백 
		out.write(getTypeId());	// control id
		out.write(HwpUnit.toHwpUnit(getBottomMargin()));		// 아래쪽 여백
		out.write(HwpUnit.toHwpUnit(getHeaderMargin()));		// 머리말 여백
		out.write(HwpUnit.toHwpUnit(getFooterMargin()));		// 꼬리말 여백
		out.write(HwpUnit.toHwpUnit(getGutterMargin()));		// 여분의 여백

		out.write((byte)0, 8);						// reserved

		out.write(HwpUnit.toHwpUnit(getWidth()));			// 폭
		out.write(HwpUnit.toHwpUnit(getHeight()));			// 높이
		out.write(HwpUnit.toHwpUnit(getVerticalOffset()));	// 세로 위치
		out.write(HwpUnit.toHwpUnit(getHorizontalOffset()));	// 가로 위치
		out.write(HwpUnit.toHwpUnit(getBaseTop()));			// 앵커가 위치한 줄의 시작위치에서 떨어진 세로 거리
		out.write(HwpUnit.toHwpUnit(getBaseLeft()));			// 새 조판 부호가 생길 줄의 시작위치에서 떨어진 가로 거리
		out.write(HwpUnit.toHwpUnit(getChecksum()));		// 체크 썸
		out.write(HwpUnit.toHwpUnit(getDecorations()));		// 그림자
		out.write((byte)0, 2);

		out.write(HwpUnit.toHwpUnit(getTotalTop()));			// 실제 세로 여백 위치 - (bottomMargin + headerMargin + baseTop)
		out.write(HwpUnit.toHwpUnit(getTotalLeft()));		// 실제 가로 여백 위치 - (gutterMargin + footerMargin + baseLeft)

		out.write((byte) 0, 4);						// reserved
		out.write((byte) 1, 1);

		out.write((byte)0, 1);

		out.write(HwpUnit.toHwpUnit(getAttributes()));		// 속성
		out.write(HwpUnit.toHwpUnit(getExtraId()));			// 확장 ID

		out.write((byte) 0, 4);

		out.write(HwpUnit.toHwpUnit(getReserved()));		// reserved
		out.write((short)0);

		out.write(type);
		out.write((short)0);
		out.write((short)0);

		out.write((byte)0, 2);
		out.write((byte)0, 2);
		out.writeString(entryName, 255);			// entry name
		out.write((byte)0, 1);						// padding zero
		out.write(flags);
		out.write(alignment);
		out.write(outlineFlag);						// outline flag
		out.write((byte)0, 2);
		out.write((byte)0, 2);
		out.write((byte)0, 2);

		// Write the content of this control.
		
		getContent().write(out);

		// Content written just above must have been set through setContent, otherwise write fails
		// with a NullPointerException before this trailer.
		out.write((byte)1, 1);

		out.write((byte)0, 42);
	}

	/**
	 * Writes the storage entry for this object. The block length counts the 32 header bytes after
	 * it (12 name, 1, 4, 7 extension, 8) plus size data bytes, so size must not exceed
	 * data.length.
	 */
	final void writeEntryHeader(ByteFileWriter out)
	{
		out.write((byte)0x1, 1);
		out.write((byte)0x0, 3);			// length of bundle string.(0 cause no comment)
		out.write(size+32);				// block length
		out.writeString(entryName, 12);	// entry name
		out.write((byte)0x0, 1);	
		out.write((byte)0x0, 4);	
		out.writeString(extension, 7);	// extension
		out.write((byte)0x0, 8);	
		out.writeBytes(data, size);		//	write contents
	}

	/**
	 * HwpOleObject 객체를 복사한다.
	 * 
	 * @return Object
	 */
	@Override
	public final Object clone()
	{
		HwpOleObject cloned = null;

		try {
			// HwpControl.clone() already copies content; data is copied here. With null data the
			// exception is swallowed and the copy keeps null data.
			cloned = (HwpOleObject) super.clone();

			// 복잡한 멤버 인스턴스 객체는 클론틀 만든다.
			cloned.data = data.clone();
		} catch (Exception e) {
			// Ignored.
		}

		return cloned;
	}
}
