/*
 * Builds a document body as a run of sections that receive text-box, image, line and table
 * controls. startParagraph closes the open section and starts a new one; before closing, it clones
 * each type 0x0B control into controls and counts each type 0x0A control in tailCount. The closed
 * section is written to a temporary file when one could be created, and otherwise kept in records.
 * writeTo copies the temporary file's bytes to the output, writes any kept records, scans and
 * writes the open section, and then writes a fixed trailer. That trailer holds an entry header for
 * each collected 0x0B control and one short block per counted table. Every add method needs a
 * prior startParagraph call.
 */
package R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class HwpBody
{
	HwpDocument document; //한/글문서
	HwpSection section; //구역
	/**
	 * Filled by startParagraph only when tempFile is null, so the closed sections stay in memory
	 * until writeTo.
	 */
	ArrayList records;				//구역 추가 레코드들 배열 List
	/**
	 * Holds clones of type 0x0B controls from every section that has been scanned; writeTo casts
	 * each of them to HwpOleObject.
	 */
	ArrayList controls;				//gso 컨트롤 수집 List
	/**
	 * Incremented once for each type 0x0A control found in a scanned section; writeTo writes one
	 * 8-byte block for each.
	 */
	int tailCount;					//tbl 컨트롤 개수
	/**
	 * Stays null when createTempFile cannot create its folder, which switches startParagraph to
	 * keeping sections in records.
	 */
	ByteFileWriter tempFile;
	

	public HwpBody(HwpDocument document)
	{
		this.document = document;
		// These static counters are shared by all instances, so building a new body resets the
		// numbering for every one of them.
		HwpControl.controlCount = 0;
		TableControl.counter = 0;
		HwpOleObject.embeddedCount = 0;

		this.records = new ArrayList();
		this.section = null;
		this.tailCount = 0;
		this.controls = new ArrayList();
		// The file is created before any section exists, so the first startParagraph call already
		// knows whether to spill to disk or to memory.
		createTempFile();
	}

	public final void writeTo(ByteFileWriter output) throws IOException
	{
		//--- 각각 임시파일에 저장된 내용물이 있다면 처리한다.
		HwpControl control = null;
		FileHeader header = null;
		LineInfo lineInfo = null;
		HwpPageDef pageDef = null;

		int i, length;
		int recordCount = records.size(); //--- 현재 안쓰고 있음
		
		// Sections closed earlier come first in the output, because they were spilled to this file
		// in the order they were closed.
		if(tempFile != null)
		{ // START TEMP C======================= 
			String filename = tempFile.getFileName();
			// The byte count is read before finish() is called, and the file is reopened for
			// reading only after that call.
			int sectionSize = tempFile.getWrittenCount();
			tempFile.finish();

			byte bytes[] = null;
			try{
				FileInputStream f = new FileInputStream(filename);
				try{
					bytes = new byte[sectionSize];
					// readFully throws EOFException, which is an IOException, when the file holds
					// fewer than sectionSize bytes, so the catch below also covers a short file.
					new DataInputStream(f).readFully(bytes, 0, sectionSize);
				}
				finally{
					f.close();
				}
			}
			catch(IOException e){
				// The temporary file is removed on failure as well, and the exception is then
				// rethrown to the caller.
				new File(filename).delete();
				throw e;
			}
			// The whole spilled content is held in one array; the file is deleted before the bytes
			// are copied to the output.
			new File(filename).delete();
			output.writeBytes(bytes, sectionSize);
		} // END TEMP C=========================

		// Records exist only when no temporary file was available; they are written in the order
		// they were closed.
		i = 0; length = records.size();
		while(i < length)
		{
			((HwpSection)records.get(i)).write(output);
			++i;
		}

		//--- 현재 구역의 컨트롤을 수집하고 구역을 쓴다.
		if(section != null) {
			// This is the same scan that startParagraph performs, so the still-open section's
			// controls also reach controls and tailCount.
			ArrayList sectionControls = section.getControls();
			i = 0; length = sectionControls.size();
			while(i < length)
			{
				control = (HwpControl)sectionControls.get(i);
				if(control.getTypeId() == 0x0B/*gso*/){
					controls.add((HwpControl)control.clone());
				}
				else if(control.getTypeId() == 0x0A/*tbl*/){
					++tailCount;
				}
				++i;
			}
			section.write(output);
		}

		//--- BODY의 끝이라는 예약된 값
		output.write((byte)1,1); // --- BODY의 끝 1 BYTE FIX값
		// A 1 followed by 42 zeros gives the same 43-byte terminator that TableControl.write puts
		// after each cell and after its content.
		output.write((byte)0,42);

		//--- 수집된 OLE 컨트롤의 엔트리 헤더를 쓴다.
		int sectionFillSize = 0;
		// Entry headers follow collection order; a type 0x0B control that is not an HwpOleObject
		// makes the cast throw ClassCastException.
		i = 0; length = controls.size();
		while(i < length)
		{
			control = (HwpControl)controls.get(i);
			sectionFillSize += ((HwpOleObject)control).getSize();

			((HwpOleObject)control).writeEntryHeader(output);
			++i;
		}

		// A fixed byte sequence is written here; it does not depend on any state of this object.
		output.write((byte)6,1);
		output.write((byte)0,3); 
		output.write((byte)60,1);

		output.write((byte)1,1); // Unknown..
		output.write((byte)0,2); // Unknown..
		output.write((byte)1,1); // Unknown..

		output.write((byte)0,3);
		output.write((byte)6,1);
		// Writes 282 zero bytes.
		length = 282;
		output.write((byte)0,length);

		output.write((byte)0x10,1);
		length = 30;
		output.write((byte)0,length);

		//--- 표 컨트롤 개수만큼 기록한다.
		for(i=0;i<tailCount;i++){
			// For each counted table, seven zeros and then a 1 are written, so two tables add 16
			// bytes.
			length = 7;
			output.write((byte)0,length);

			output.write((byte)1,1);
		}

		// A final 14 zero bytes close the body.
		length = 14; 
		output.write((byte)0,length);
	}

	//--- 이전 구역을 임시파일에 쓰고 새 구역을 시작한다.
	public final void startParagraph()
	{
		// On the first call there is no open section, so nothing is scanned or written.
		if(section!=null){
			int i = 0, length;
			HwpControl control = null;
			FileHeader header = null;
		
			ArrayList sectionControls = section.getControls();
			length = sectionControls.size();
			while(i < length)
			{
				control = (HwpControl)sectionControls.get(i);
				if(control.getTypeId() == 0x0B/*gso*/){
					controls.add((HwpControl)control.clone());
				}
				else if(control.getTypeId() == 0x0A/*tbl*/){
					++tailCount;
				}
				++i;
			}
			// Spilling to the file keeps only the open section in memory.
			if(tempFile != null) section.write(tempFile);
			else records.add(section);
		}
			
		section = new HwpSection();

		// Documents whose current id is above 1 get level 1 and compressed 0; the add methods
		// later overwrite these two values with level 0 and compressed 1.
		if(document.getCurrentId() > 1){
			section.getSectionProps().setLevel((byte)1);
			section.getSectionProps().setCompressed((byte)0);
		}
		else{
			section.getSectionProps().setCompressed((byte)1);
		}
		// Every new section gets the encrypted value 0x02.
		section.getSectionProps().setEncrypted((byte)0x02);
		
		LineInfo lineInfo = null;

		int id = 0;
		// Style 0 is the first ParagraphList entry, and it serves as the template; its char info
		// and tail section are cloned and only the clones are changed.
		ParaEntry paraEntry = document.getParaShapes().paragraphAt(id);
		lineInfo = (LineInfo)paraEntry.getCharInfo().clone();
		lineInfo.setState((byte)id);
		section.setLineInfo(lineInfo);
		section.addColumnDef((LineInfo)lineInfo.clone());
		
		HwpPageDef pageDef = (HwpPageDef)paraEntry.getTailSection().clone();
		pageDef.setGutterPosition((byte)1);
		section.setPageDef(pageDef);
	}
	//--- 텍스트를 추가함
	public final void addTextBox(int left, int top, int width, int height, String label, int pageOrientation, int borderSpacing, byte[] values, String fontName, int fontWeight, int fontSize)
	{
		// startParagraph must run first; without it the call prints a message and adds nothing.
		if(section == null) {
			System.out.println("ERROR OUTOFBOUND [HwpBody.AddItem]"); return;
		}
		FileHeader fileHeader = null;

		// Adding any control switches the open section to level 0 and compressed 1.
		section.getSectionProps().setLevel((byte)0);
		section.getSectionProps().setCompressed((byte)1);

		TableControl table = new TableControl();
		table.setVersion((byte)0x02);
		table.setLevel((byte)1); // 1레벨
		// The four geometry arguments go, in order, to leftMargin, rightMargin, baseTop and
		// baseLeft; TableControl.write converts them with HwpUnit.toHwpUnit.
		table.setLeftMargin((short)left);
		table.setRightMargin((short)top);
		table.setBaseTop((short)width);
		table.setBaseLeft((short)height);

		// The text box is written as a one-cell table; values needs at least four bytes, or an
		// ArrayIndexOutOfBoundsException is thrown.
		ParaHeader paraHeader = new ParaHeader();
		paraHeader.setTopMargin((short)width);
		paraHeader.setMargins((short)height);
		paraHeader.setLineCount((byte)borderSpacing);
		paraHeader.setAlignment(values[0]);
		paraHeader.setLineSpacing(values[1]);
		paraHeader.setFontSize(values[2]);
		paraHeader.setWeight(values[3]);
		table.addCell(paraHeader);
		
		// This local section shadows the field; the open section is reached as this.section
		// further down.
		HwpSection section = new HwpSection();
		fileHeader = section.getSectionProps();
		fileHeader.setCompressed((byte)1);
		fileHeader.setEncrypted((byte)0);
		
		LineInfo lineInfo = null;
		int paraID = 0;
		ParaEntry paraEntry = document.getParaShapes().paragraphAt(paraID);
		lineInfo = paraEntry.getCharInfo();
		lineInfo = (LineInfo)lineInfo.clone();

		lineInfo.setState((byte)paraID);
		// The font index comes from fontName, and fontWeight is stored through setAlignment.
		lineInfo.setLineTypes((byte)HwpDocument.indexOfFont(fontName));
		lineInfo.setLineColors((byte)0xFD);
		lineInfo.setSize((short)fontSize);
		lineInfo.setAlignment((byte)fontWeight);
		section.setLineInfo(lineInfo);
		section.addColumnDef((LineInfo)lineInfo.clone());

		HwpPageDef pageDef = (HwpPageDef)paraEntry.getTailSection().clone();
		pageDef.setMarginLeft((short)90);
		pageDef.setGutterPosition((byte)1);
		pageDef.setNumberingType((byte)pageOrientation);
		section.setPageDef(pageDef);
		section.getParagraph(0).setTopMargin((short)fontSize);
		
		int i = 0, length;
		// Each split line becomes its own section in the cell. From the second line on, the
		// previous section is cloned and gets the new text, so a label split into three lines adds
		// three sections with the same formatting.
		LineSplitter spliter = new LineSplitter(label);
		ArrayList list = spliter.getLines();
		length = list.size();
		while(i < length)
		{
			if(0 < i){	// 1줄 이상인 문단이면 이전문단의 것을 복사한다.
				section = (HwpSection)section.clone();			
			}
			section.setText((String)list.get(i));
			paraHeader.addItem(section);
			++i;
		}
		// A fresh section with flags 1 serves as the control's content; it is written after the
		// cell blocks.
		section = new HwpSection();
		fileHeader = section.getSectionProps();
		fileHeader.setFlags((byte)1);
		fileHeader.setCompressed((byte)0);
		fileHeader.setEncrypted((byte)0);

		table.setContent(section);
		// The caption id is the control count before adding, plus one, so the first control in a
		// section gets 1 and the third gets 3.
		table.setCaptionId((short)(this.section.controlCount()+1));

		this.section.addControl(table);
	}
	//--- 이미지를 추가한다.
	public final void addImage(int left, int top, int width, int height, String extension, byte[] data, int size)
	{
		// This needs a prior startParagraph call, in the same way as addTextBox.
		if(section == null) {
			System.out.println("ERROR OUTOFBOUND [HwpBody.AddImage]"); return;
		}
		section.getSectionProps().setLevel((byte)0);
		section.getSectionProps().setCompressed((byte)1);
		HwpOleObject image = new HwpOleObject();
		image.setVersion((byte)0x02);
		image.setLevel((byte)1); // 1레벨
		image.setLeftMargin((short)left);
		image.setRightMargin((short)top);
		image.setBaseTop((short)width);
		image.setBaseLeft((short)height);
		image.setData(data);//--- EMBEDDED DATA추가
		// The size is stored apart from the data; writeTo later adds up getSize() over all
		// collected 0x0B controls.
		image.setSize(size);//--- EMBEDDED DATA SIZE추가

		int paraID = 0;
		ParaEntry paraEntry = document.getParaShapes().paragraphAt(paraID);
		LineInfo lineInfo = (LineInfo)paraEntry.getCharInfo().clone();
		lineInfo.setState((byte)paraID);
		
		HwpSection section = new HwpSection();
		FileHeader fileHeader = section.getSectionProps();
		fileHeader.setFlags((byte)1);
		fileHeader.setCompressed((byte)0);
		fileHeader.setEncrypted((byte)0);
		section.setLineInfo(lineInfo);
		image.setContent(section);
		// The same caption numbering is used as in addTextBox.
		image.setCaptionId((short)(this.section.controlCount()+1));
		this.section.addControl(image);
		// The extension is set after the control has been added to the section, on the same
		// object.
		image.setExtension(extension);
	}
	//--- 선을 추가함
	public final void addLine(int left, int top, int width, int height, boolean direction, int rotation, int borderSpacing)
	{
		// This needs a prior startParagraph call; direction sets the mirrored flag, and
		// borderSpacing sets the line width.
		if(section == null) {
			System.out.println("ERROR OUTOFBOUND [HwpBody.AddLine]"); return;
		}
		section.getSectionProps().setLevel((byte)0);
		section.getSectionProps().setCompressed((byte)1);
		ShapeRecord shape = new ShapeRecord();
		shape.setVersion((byte)0x02);
		shape.setLevel((byte)1); // 1레벨
		shape.setLeftMargin((short)left);
		shape.setRightMargin((short)top);
		shape.setBaseTop((short)width);
		shape.setBaseLeft((short)height);
		shape.setMirrored(direction);
		shape.setRotation(rotation);
		shape.setLineWidth((short)borderSpacing);
		
		int paraID = 0;
		ParaEntry paraEntry = document.getParaShapes().paragraphAt(paraID);
		LineInfo lineInfo = (LineInfo)paraEntry.getCharInfo().clone();
		lineInfo.setState((byte)paraID);		
		
		HwpSection section = new HwpSection();
		FileHeader fileHeader = section.getSectionProps();
		fileHeader.setFlags((byte)1);
		fileHeader.setCompressed((byte)0);
		fileHeader.setEncrypted((byte)0);
		
		section.setLineInfo(lineInfo);
		shape.setContent(section);
		// The same caption numbering is used as for the other controls.
		shape.setCaptionId((short)(this.section.controlCount()+1));
		this.section.addControl(shape);
	}
	public final void createTempFile()
	{
		String tempPath = System.getProperty("java.io.tmpdir"); // --- 임시 디렉터리
		// The final path is tmpdir plus /HwpExport/temp/_hwp_ followed by the current
		// milliseconds.
		tempPath += "/HwpExport/temp/"; // --- 임시로 생성할 별도 폴더
		
		File dir = new File(tempPath);
		if(!dir.exists()) {
			if(!dir.mkdirs()){
				System.out.println("임시폴더를 생성할 수 없습니다.");
				// tempFile stays null here, so closed sections are kept in records instead.
				return; // --- 임시폴더 생성 불가능
			}
		}
		long tempSeed = System.currentTimeMillis(); // --- 현재 시간 밀리세컨드
		tempPath += "_hwp_" + tempSeed; // --- 마지막 temp파일 생성  
		tempFile = new ByteFileWriter(tempPath);
	}

	//--- 테이블을 추가함
	public final void addTable(Table table)
	{
		if(section == null) {
			System.out.println("ERROR OUTOFBOUND [HwpBody.AddTable]"); return;
		}

		FileHeader fileHeader = null;

		section.getSectionProps().setLevel((byte)0);
		section.getSectionProps().setCompressed((byte)1);

		// These values are the ones Table.layoutCells computed.
		int left = table.getX();
		int top = table.getY();
		int width = table.getWidth();
		int height = table.getHeight();

		TableControl tableControl = new TableControl();
		tableControl.setVersion((byte)0x02);
		tableControl.setLevel((byte)1); // 1레벨
		tableControl.setLeftMargin((short)left);
		tableControl.setRightMargin((short)top);
		tableControl.setBaseTop((short)width);
		tableControl.setBaseLeft((short)height);

		int i, length = table.getCells().size(), paraID = 0; 
		ArrayList pageImages = table.getCells();
		ParaHeader paraHeader = null;
		ParaEntry paraEntry = null;
		LineInfo lineInfo = null;
		HwpSection section = null;
		
		i = 0;
		while(i < length)
		{
			// Each table cell turns into one ParaHeader; brightness and contrast carry the top and
			// left offsets that Table.addCell stored.
			HwpImageInfo pageImageInfo = (HwpImageInfo)pageImages.get(i);

			paraHeader = new ParaHeader();
			paraHeader.setTopMargin((short)pageImageInfo.getWidth());
			paraHeader.setMargins((short)pageImageInfo.getHeight());
			paraHeader.setLeftMargin((short)pageImageInfo.getBrightness());
			paraHeader.setRightMargin((short)pageImageInfo.getContrast());
			paraHeader.setLineCount((byte)pageImageInfo.getColorCount());
			paraHeader.setVersion((short)pageImageInfo.getEffectLevel());
			paraHeader.setAlignment((byte)pageImageInfo.getBorderLeft());
			paraHeader.setLineSpacing((byte)pageImageInfo.getBorderTop());
			paraHeader.setFontSize((byte)pageImageInfo.getBorderRight());
			paraHeader.setWeight((byte)pageImageInfo.getBorderBottom());
			paraHeader.setShadowFlag((byte)pageImageInfo.getCropFlag());

			tableControl.addCell(paraHeader);
			
			section = new HwpSection();
			fileHeader = section.getSectionProps();
			fileHeader.setCompressed((byte)1);
			fileHeader.setEncrypted((byte)0);
			
			lineInfo = null;
			paraID = 0;
			paraEntry = document.getParaShapes().paragraphAt(paraID);
			lineInfo = paraEntry.getCharInfo();
			lineInfo = (LineInfo)lineInfo.clone();

			lineInfo.setState((byte)paraID);
			lineInfo.setLineTypes((byte)HwpDocument.indexOfFont(pageImageInfo.getLabel()));

			lineInfo.setLineColors((byte)0xFD);

			lineInfo.setSize((short)(pageImageInfo.getDpiY()));

			lineInfo.setAlignment((byte)pageImageInfo.getDpiX());

			lineInfo.setDirection(pageImageInfo.getEffectFlag());

			
			section.setLineInfo(lineInfo);
			section.addColumnDef((LineInfo)lineInfo.clone());

			HwpPageDef pageDef = (HwpPageDef)paraEntry.getTailSection().clone();
			int paraMarginLeftMargin = 0, paraRightMargin = 0;
			// A cropLeft of 0 gives a margin of 100. Otherwise the margin is
			// 100*(dpiY+cropLeft)/dpiY, truncated; for example dpiY 10 and cropLeft 2 give 120.
			// For the label "맑은 고딕" cropLeft is raised by one first, so 2 becomes 3 and the result
			// is 130. A dpiY of 0 produces Infinity, which the casts turn into -1.
			if(pageImageInfo.getCropLeft()==0){
				pageDef.setMarginLeft((short)100);
			}
			else{
				paraMarginLeftMargin = pageImageInfo.getCropLeft();
				if(pageImageInfo.getLabel().equals("맑은 고딕")) paraMarginLeftMargin += 1;
				paraMarginLeftMargin = (int)(100.0*((double)(pageImageInfo.getDpiY()+paraMarginLeftMargin)/(double)pageImageInfo.getDpiY()));

				pageDef.setMarginLeft((short)paraMarginLeftMargin);
			}
			pageDef.setFlags((short)pageImageInfo.getCropTop());
			pageDef.setPaperHeight((short)pageImageInfo.getCropRight());// === CELL GAP ===
			pageDef.setBorderSpacing((short)pageImageInfo.getCropBottom());
			pageDef.setMarginRight((short)pageImageInfo.getCropWidth());

			pageDef.setGutterPosition((byte)1);
			pageDef.setNumberingType((byte)pageImageInfo.getBitDepth());
			section.setPageDef(pageDef);
			section.getParagraph(0).setTopMargin((short)(pageImageInfo.getDpiY())); 

			//--- 한 컨트롤 안에 여러개 본문 문단들을 추가시킨다.
			int j = 0;
			// The cell text is taken from getPath, split into lines, and added one section per
			// line, with clones used after the first line as in addTextBox.
			LineSplitter splitter = new LineSplitter(pageImageInfo.getPath());
			ArrayList textList = splitter.getLines();
			int textCount = textList.size();
			while(j < textCount)
			{
				if(0 < j){	// 1줄 이상인 문단이면 이전문단의 것을 복사한다.
					section = (HwpSection)section.clone();			
				}
				section.setText((String)textList.get(j));
				paraHeader.addItem(section);
				++j;
			}
			++i;
		}
		// The content section is built only after all cells are done, and it receives the next
		// caption number.
		section = new HwpSection();
		fileHeader = section.getSectionProps();
		fileHeader.setFlags((byte)1);
		fileHeader.setCompressed((byte)0);
		fileHeader.setEncrypted((byte)0);

		tableControl.setContent(section);
		tableControl.setCaptionId((short)(this.section.controlCount()+1));

		this.section.addControl(tableControl);
	}
}
