package R;

/**
 * Fixed-layout file header with the "HWP Document File V3.00" signature. write() emits fields at
 * fixed widths in a fixed order, so any change to the order or the widths moves every field after
 * it.
 */
public class HwpFileHeader
{
	/** 문서를 담고있는 문서 객체 */
	private HwpDocument document;
	/** 시그너처 */
	private String signature;
	/** 문서의 주 버전 */
	private byte majorVersion;
	/** 문서의 부 버전 */
	private byte revision;
	/** 용지 세로 크기 */
	private short paperHeight;
	/** 용지 가로 크기 */
	private short paperWidth;
	/** 용지 왼쪽 여백 */
	private short leftMargin;
	/** 용지 오른쪽 여백 */
	private short rightMargin;
	/** 용지 위쪽 여백 */
	private short topMargin;
	/** 용지 아래쪽 여백 */
	private short bottomMargin;
	/** 용지 머리말 여백 */
	private short headerMargin;
	/** 용지 꼬리말 여백 */
	private short footerMargin;
	/** 용지 테두리 여백 */
	private short gutterMargin;
	/** 파일 제목 */
	private String title;
	/** 프로퍼티 플래그 1 */
	private byte propertyFlags;
	/** 프린트 방향에 대한 플래그 */
	private short printDirection;
	/** 첫 페이지 번호 */
	private short firstPageNumber;
	/** 구분선 플래그1 */
	private short dividerFlags;
	/** 줄 간격 */
	private short lineSpacingPercent;
	/** 자간 */
	private short spacingPercent;
	/** 문단 간격 */
	private short paragraphSpacing;
	/** 격자 크기 */
	private byte gridSize;
	/** 격자 종류 */
	private byte gridFlags;
	/** 문단의 최소 너비 */
	private short minimumWidth;
	/** 문단의 최대 폭 */
	private short maximumWidth;
	/** 테두리선 간격 */
	private short borderSpacing;
	/** 문단 정보의 테두리 간격: 좌우 */
	private short borderSpacingX;
	/** 문단 정보의 테두리 간격: 위아래 */
	private byte borderSpacingY;
	/** 쪽 테두리/배경 기준 */
	private byte borderOffsetX;
	/** 보이는 쪽 테두리 방향 */
	private short borderOffsetY;
	/** 작성자 */
	private String author;
	/** 설명 */
	private String comment;
	/** 주제 */
	private String subject;
	/** 만든 날 */
	private String createdDate;
	/** 최종 저장한 날 */
	private String modifiedDate;
	/** 만든 프로그램 */
	private String generator;
	/** 최종 저장한 사람 */
	private String lastSavedBy;
	/** 키워드 */
	private String keywords;
	/** 회사 이름 */
	private String company;

	/** 
	 * 생성자.
	 * 
	 * @param document HwpDocument 
	 */
	public HwpFileHeader(HwpDocument document)
	{
		this.document = document;
		// Set the default values and make them initilized.
		this.signature = "HWP Document File V3.00";
		this.majorVersion = 3;
		this.revision = 0;
		// Default paper is 841 high by 595 wide, in the units the setters take. Paper size and
		// margins are converted through HwpUnit.toHwpUnit only when written.
		this.paperHeight = 841;
		this.paperWidth = 595;
 		this.leftMargin = 56;
		this.rightMargin = 42;
		this.topMargin = 85;
		this.bottomMargin = 85;
		this.headerMargin = 0;
		this.footerMargin = 0;
		this.gutterMargin = 0;
		this.title = "";
		this.propertyFlags = 0;
		this.printDirection = 1;
		this.firstPageNumber = 1;
		this.dividerFlags = 0;
		this.lineSpacingPercent = 0;
		this.spacingPercent = 0;
		this.paragraphSpacing = 3;
		this.gridSize = 41;
		this.gridFlags = 0;
		this.minimumWidth = 0;
		this.maximumWidth = 0;
		this.borderSpacing = 0;
		this.borderSpacingX = 0;
		this.borderSpacingY = 0;
		this.borderOffsetX = 0;
		this.borderOffsetY = 0;
		this.author = "";
		this.subject = "";
		// Every header carries this generator name unless it is changed; there is no setter for
		// it.
		this.generator = "QuadeBex4.0";
		this.keywords = "";
		this.company = "";
		this.comment = "";
		this.createdDate = "";
		this.modifiedDate = "";
		this.lastSavedBy = "";
	}

	/**
	 * 주 버전을 세팅한다.
	 * 
	 * @param major byte
	 */
	public final void setMajorVersion(byte major)
	{
		this.majorVersion = major;
	}
	
	/**
	 * 용지의 높이를 세팅한다.(단위 - Hwp Length)
	 * 
	 * @param high short
	 */
	public final void setPaperHeight(short high)
	{
		this.paperHeight = high;
	}
	
	/**
	 * 용지의 넓이를 세팅한다.(단위 - Hwp Length)
	 * 
	 * @param width short
	 */
	public final void setPaperWidth(short width)
	{
		this.paperWidth = width;
	}
	
	/**
	 * 용지의 왼쪽 여백을 세팅한다.(단위 - Hwp length)
	 * 
	 * @param left short
	 */
	public final void setLeftMargin(short left)
	{
		this.leftMargin = left;
	}
	
	/**
	 * 용지의 오른쪽 여백을 세팅한다.(단위 - Hwp length)
	 * 
	 * @param right short
	 */
	public final void setRightMargin(short right)
	{
		this.rightMargin = right;
	}
	
	/**
	 * 용지의 위쪽 여백을 세팅한다.(단위 - Hwp length)
	 * 
	 * @param top short
	 */
	public final void setTopMargin(short top)
	{
		this.topMargin = top;
	}
	
	/**
	 * 용지의 아래쪽 여백을 세팅한다.(단위 - Hwp length)
	 * 
	 * @param bottom short
	 */
	public final void setBottomMargin(short bottom)
	{
		this.bottomMargin = bottom;
	}
	
	/**
	 * HWP 파일 헤더를 쓴다.
	 * 
	 * @param os ByteFileWriter
	 */
	public final void write(ByteFileWriter os)
	{
		// HWP signature
		os.writeSpacePaddedString(signature, 24);
		// The signature is space-padded to 24 bytes, and these three shorts come right after it.
		os.write((short) 0x011A);	// Ctrl-Z, Ctrl-A
		os.write((short) 0x0302);	// Ctrl-C, Ctrl-B
		os.write((short) 0x0504);	// Ctrl-E, Ctrl-D
		
		// File Space Information
		os.write((short) 0);
		os.write((short) 0);
		// Only the major version can be set; revision is always written as 0.
		os.write(majorVersion);			// File major version
		os.write(revision);				// File revision version
		os.write(HwpUnit.toHwpUnit(paperHeight));		// Page height(in hwp length unit)
		os.write(HwpUnit.toHwpUnit(paperWidth));		// Page width(in hwp length unit)
		os.write(HwpUnit.toHwpUnit(leftMargin));		// Left margin(in hwp length unit)
		os.write(HwpUnit.toHwpUnit(rightMargin));		// Right margin(in hwp length unit)
		os.write(HwpUnit.toHwpUnit(topMargin));			// Top margin(in hwp length unit)
		os.write(HwpUnit.toHwpUnit(bottomMargin));		// Bottom margin(in hwp length unit)
		os.write(HwpUnit.toHwpUnit(headerMargin));		// Header margin(in hwp length unit)
		os.write(HwpUnit.toHwpUnit(footerMargin));		// Footer margin(in hwp length unit)
		os.write(HwpUnit.toHwpUnit(gutterMargin));		// Gutter magin(in hwp length unit) 
		// The reserved and fixed bytes (4 zeros, the byte 4, then 43 zeros) keep the properties
		// block at its fixed offset and must keep these counts.
		os.write((byte)0, 4);							// Reserved bytes

		// Fixed values.
		os.write((byte)4);
		os.write((byte)0, 43);

		// File Properties 
		os.writeEncodedString(title, 24);		// Document title
		// The title takes a fixed 24-byte slot written just above.
		os.write(propertyFlags);				// Document property flags
		os.write((byte)0, 1);					// Reserved byte
		os.write(printDirection);				// Printing direction
		os.write(firstPageNumber);				// First page number
		os.write(dividerFlags);					// Divider flags
		// The percent and spacing values also pass through toHwpUnit, the same as the lengths.
		os.write(HwpUnit.toHwpUnit(lineSpacingPercent));		// Line spacing(%)
		os.write(HwpUnit.toHwpUnit(spacingPercent));			// Spacing(%)
		os.write(HwpUnit.toHwpUnit(paragraphSpacing));			// Paragraph spacing
		os.write(gridSize);						// Grid size
		os.write(gridFlags);					// Grid flags
		os.write(HwpUnit.toHwpUnit(minimumWidth));			// Minimum width(HwpUnit)
		os.write(HwpUnit.toHwpUnit(maximumWidth));			// Maximum width(HwpUnit)
		os.write(HwpUnit.toHwpUnit(borderSpacing));			// Size of table line spacing
		os.write(HwpUnit.toHwpUnit(borderSpacingX));	// Horizontal spacing of fill info
		// borderSpacingY and borderOffsetX are written as raw bytes with no unit conversion.
		os.write(borderSpacingY);						// Vertical spacing of fill info
		// The fixed bytes 0, 1, 0 and the later 1 are interleaved with the fill fields and must
		// stay in place.
		os.write((byte)0, 1);
		os.write((byte)1, 1);
		os.write((byte)0, 1);
		os.write(borderOffsetX);// Offset for fill info
		os.write((byte)1, 1);
		os.write(borderOffsetY);// Vertical direction of the border fill sides to show

		// Document Summary
		os.writeEncodedString(author, 112);
		// Each summary string, starting with author above, takes a fixed 112-byte slot. The nine
		// slots are written in the order author, subject, generator, keywords, company, comment,
		// created date, modified date, last saved by, which differs from the order the fields are
		// declared in.
		os.writeEncodedString(subject, 112);
		os.writeEncodedString(generator, 112);
		os.writeEncodedString(keywords, 112);
		os.writeEncodedString(company, 112);
		os.writeEncodedString(comment, 112);
		os.writeEncodedString(createdDate, 112);
		os.writeEncodedString(modifiedDate, 112);
		os.writeEncodedString(lastSavedBy, 112);
	}
}
