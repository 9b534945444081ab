package R;

import java.util.ArrayList;

/**
 * One section of the document: header properties, line info, page definition, paragraphs, column
 * definitions, controls and text. write() emits them in that order.
 */
public class HwpSection implements Cloneable
{
	/** 섹션의 기본 정보 */
	private FileHeader sectionProps;
	/** Position or width information. */
	private LineInfo lineInfo;
	/** A definition of the section. */
	private HwpPageDef pageDef;
	/** A list of paragraphs. */
	private ArrayList paragraphs;
	/** A list of column information. */
	private ArrayList columnDefs;
	/** Section text. */
	private String text;
	/** List of controls */
	private ArrayList controls;

	/** 
	 * 생성자. 
	 */
	public HwpSection()
	{
		sectionProps = new FileHeader();
		lineInfo = new LineInfo();
		pageDef = new HwpPageDef();

		// One PageLayout paragraph is created for each unit that sectionProps.getSize() reports.
		short paraCount = sectionProps.getSize();

		paragraphs = new ArrayList();

		PageLayout paragraph = null;

		for(int i = 0; i < paraCount; i++)
		{
			paragraph = new PageLayout();
			paragraphs.add(paragraph);
		}

		columnDefs = new ArrayList();
		controls = new ArrayList();
		text = "";
	}

	/**  섹션의 기본 정보(FileHeader 객체)를 반환한다. */
	public final FileHeader getSectionProps()
	{
		return sectionProps;
	}

	/** Position / width 정보를 설정한다. */
	public final void setLineInfo(LineInfo lineInfo)
	{
		this.lineInfo = lineInfo;
	}

	/** 문서 정의를 설정한다. */
	public final void setPageDef(HwpPageDef pageDef)
	{
		this.pageDef = pageDef;
	}

	/** 주어진 인덱스의 문단을 반환한다. */
	public final PageLayout getParagraph(int index)
	{
		return (PageLayout) paragraphs.get(index);
	}

	/** 단 정의를 추가한다. */
	public final void addColumnDef(LineInfo def)
	{
		columnDefs.add(def);
	}

	/** 섹션의 텍스트를 설정한다. */
	public final void setText(String text)
	{
		int pageCount = sectionProps.getPageCount();

		// The stored page count is a running total: the old text length is taken out and the new
		// one added. Example: count 10, old text length 3, new text length 5 gives 12.
		pageCount -= ByteUtil.textLength(this.text);
		pageCount += ByteUtil.textLength(text);

		sectionProps.setPageCount((short) pageCount);

		this.text = text;
	}

	/** 컨트롤 리스트를 반환한다. */
	public final ArrayList getControls()
	{
		return controls;
	}

	/**
	 * 컨트롤을 추가한다. 
	 * 
	 * @param control HwpControl 
	 */
	public final void addControl(HwpControl control)
	{
		// Set control id, can be objected to table or embedded object.
		HwpControl.controlCount++;
		// Caption ids come from a static counter, so they keep rising across all sections in the
		// JVM.
		control.setCaptionId((short) HwpControl.controlCount);

		// Set the index of this control according to the type of the current control.
		if(control.getTypeId() == 10)		// As a table control.
		{
			// 순차적으로 증가하는 테이블 아이디를 설정한다.
			++TableControl.counter;
			((TableControl) control).setWidth2((short) TableControl.counter);
		}
		else if(control.getTypeId() == 11)	// As an embedded object.
		{
			// The binary id must be assigned before HwpOleObject.setExtension is called, because
			// the entry name is built from it.
			HwpOleObject.embeddedCount++;
			((HwpOleObject) control).setBinaryId((short) HwpOleObject.embeddedCount);
		}

		short value = sectionProps.getPageCount();
		// Each control adds 4 to the running count, which write() later uses for padding.
		sectionProps.setPageCount((short) (value + 4));
		controls.add(control);
	}

	/** 컨트롤의 개수를 반환한다. */
	public final int controlCount()
	{
		return controls.size();
	}

	/** HwpSection 인스턴스를 출력한다. */
	public final void write(ByteFileWriter out)
	{
		HwpControl hwpControl = null;

		int controlCount = controls.size();
		boolean hasEmbedded = false;		// indicate that this section has OLE embedded objects.
		boolean hasTable = false;			// indicate that this section has table controls.

		for(int i = 0; i < controlCount; i++)
		{
			hwpControl =(HwpControl) controls.get(i);
			// If the current control is a table.
			if(hwpControl.getTypeId() == 10)
			{
				hasTable = true;
			}
			// If the current control is an embedded OLE.
			else if(hwpControl.getTypeId() == 11)
			{
				hasEmbedded = true;
			}
		}

		// The reserved byte is 4 for tables, 8 for embedded objects and 12 (4 + 8) for both. With
		// neither, the earlier value is kept. It must be set before sectionProps.writeTo.
		if(hasEmbedded && hasTable)
		{
			sectionProps.setReserved((byte) 12);
		}
		else
		{
			if(hasEmbedded)
			{
				sectionProps.setReserved((byte) 8);
			}
			else if(hasTable)
			{
				sectionProps.setReserved((byte) 4);
			}
		}

		sectionProps.writeTo(out);

		// Write position or width information.
		short state = lineInfo.getState();
		out.write(state);

		lineInfo.writeTo(out);

		// Write the page definition.
		if(sectionProps.getFlags() == 0)
		{
			// The page definition is written only when the section flags are 0.
			pageDef.write(out);
		}

		// Write all paragraph in this section to the stream.
		int size = paragraphs.size();

		PageLayout document = null;

		for(int i = 0; i < size; i++)
		{
			document = (PageLayout) paragraphs.get(i);
			document.writeTo(out);
		}

		// Write column info to this section.
		if(sectionProps.getFlags() == 0 && sectionProps.getLevel() == 0)
		{
			LineInfo columnDef = null;

			size = columnDefs.size();

			for(int i = 0; i < size; i++)
			{
				columnDef = (LineInfo) columnDefs.get(i);

				state = columnDef.getState();
				out.write(state);
				columnDef.writeTo(out);
			}
		}

		// Pad with bytes for the remaining count beyond the written column infos.
		int index = sectionProps.getPageCount();
		int adjustmentLength = 0;

		if(sectionProps.getFlags() == 1)
		{
			adjustmentLength = 1;
		}
		else
		{
			adjustmentLength = columnDefs.size();
		}

		// Writes (count minus adjustment) bytes of 1. Example: count 20 and two column definitions
		// give 18 bytes; nothing is written when the result is zero or negative.
		if((index - adjustmentLength) > 0)
		{
			out.write((byte) 1, index - adjustmentLength);
		}

		// Write controls to the stream.
		hwpControl = null;

		size = controls.size();

		for(int i = 0; i < size; i++)
		{
			hwpControl = (HwpControl) controls.get(i);
			hwpControl.write(out);
		}	
		
		// The text takes 2 bytes per textLength unit and is ended by the short 13.
		out.writeTrimmedString(text, 2 * ByteUtil.textLength(text));
		out.write((short) 13);
	}

	/**
	 * HwpSection 객체를 복사한다.
	 * 
	 * @return Object
	 */ 
	@Override
	public final Object clone()
	{
		HwpSection cloned = null;
		
		try {
			// Exceptions are swallowed, so the result is null if super.clone() failed, and
			// otherwise may still share members that were not yet replaced.
			cloned = (HwpSection) super.clone();
	
			// 복잡한 멤버 인스턴스 객체는 클론틀 만든다.
			cloned.sectionProps = (FileHeader) this.sectionProps.clone();
	
			cloned.lineInfo = (LineInfo) this.lineInfo.clone();
	
			cloned.pageDef = (HwpPageDef) this.pageDef.clone();
	
			cloned.paragraphs = new ArrayList();
			for (int i = 0; i < paragraphs.size(); i++) {
				cloned.paragraphs.add(((PageLayout) paragraphs.get(i)).clone());
			}
	
			cloned.columnDefs = new ArrayList();
			for (int i = 0; i < columnDefs.size(); i++) {
				cloned.columnDefs.add(((LineInfo) columnDefs.get(i)).clone());
			}
	
			cloned.controls = new ArrayList();
	
			for (int i = 0; i < controls.size(); i++) {
				cloned.controls.add(((HwpControl)controls.get(i)).clone());
			}
		} catch (Exception e) {
			// Ignored.
		}

		return cloned;
	}
}
