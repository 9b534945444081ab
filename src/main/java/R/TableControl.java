/*
 * A table control with type id 0x0A that holds its cells as ParaHeaders along with one content
 * section. write emits a fixed header, with geometry converted through HwpUnit.toHwpUnit, and then
 * the cell count. After that it writes every cell header, then each cell's items followed by a
 * 43-byte terminator, and finally the content and one more terminator.
 */
package R;

import java.util.ArrayList;

public class TableControl extends HwpControl
{
	public static int counter = 0;
	private short width2;
	private short attribute; // --- 나눠지는지 불릿가능여부
	private short flags; // --- 셀구분
	private byte lineCount;
	private byte kind;
	private ArrayList cells;

	public TableControl()
	{
		// 0x0A is the type id that HwpBody counts in tailCount.
		super((short)0x0A/*tbl*/);

		setBottomMargin((short)0);
		setHeaderMargin((short)0);
		setFooterMargin((short)0);
		setGutterMargin((short)0);

		setWidth((short)0); // --- 실제넓이
		setHeight((short)0); // --- 실제높이
		setVerticalOffset((short)0); // --- TOP
		setHorizontalOffset((short)0); // --- LEFT

		width2 = 0; // --- 〃 ??? width
		attribute = 0; // --- 나눠지는지, 불릿가능여부
		flags = 0; // --- 셀구분
		lineCount = 0;
		kind = 0;

		cells = new ArrayList();
	}

	public final void setWidth2(short value)
	{
		width2 = value;
	}

	public final void addCell(ParaHeader header)
	{
		cells.add(header);
	}

	@Override
	public final void write(ByteFileWriter output)
	{
		output.write(getTypeId()); // ---  나누어지는 문단
		output.write((byte)0, 4); // --- 2개 4바이트
		output.write(getTypeId()); // ---  나누어지는 문단
		output.write((byte)0, 8); // --- 4개 8바이트
		output.write(getVersion());
		output.write(getLevel());
		// toHwpUnit rounds value*0.35277…*70.865 to nearest, so 100 becomes 2500; the short result
		// wraps for inputs above about 1310.
		output.write(HwpUnit.toHwpUnit(getLeftMargin()));
		output.write(HwpUnit.toHwpUnit(getRightMargin()));
		output.write(getTopMargin());
		output.write(getTypeId()); // --- ??? vertical_offset
		output.write(HwpUnit.toHwpUnit(getBottomMargin()));
		output.write(HwpUnit.toHwpUnit(getHeaderMargin()));
		output.write(HwpUnit.toHwpUnit(getFooterMargin()));
		output.write(HwpUnit.toHwpUnit(getGutterMargin()));
		output.write((byte)0, 8); // --- 4개 8바이트

		output.write((short)0x15);
		output.write((short)0);
		output.write((short)0x15);
		output.write((short)0);

		output.write(HwpUnit.toHwpUnit(getBaseTop()));
		output.write(HwpUnit.toHwpUnit(getBaseLeft()));
		output.write(HwpUnit.toHwpUnit(getChecksum()));
		output.write(HwpUnit.toHwpUnit(getDecorations()));

		output.write((byte)0, 2);
		output.write(HwpUnit.toHwpUnit(getTotalTop()));
		output.write(HwpUnit.toHwpUnit(getTotalLeft()));
		output.write((byte)0, 4); // --- ???

		output.write((byte)1, 1); // --- 글자처럼 취급 (ON)
		output.write((byte)0, 1); // --- 서로 겹치기 (OFF)
		output.write((byte)0, 2); // --- ??? ~~ TreatAs  or  AsCharacter

		output.write((byte)0, 2); // --- ??? vertical_offset
		output.write((byte)0, 4); // --- ???
		output.write(HwpUnit.toHwpUnit(getReserved()));
		output.write(getCaptionId());

		output.write((byte)0, 2); // --- ???

		output.write(width2);
		output.write(attribute);

		int count = cells.size();
		// The count is written as a short, followed by two zero bytes.
		output.write((short)count);
		output.write((byte)0, 2);

		int position = 0;
		ByteFileWriter temp = null;
		// All cell headers are written before any cell items, in two separate passes over the same
		// list order.
		for(int i=0;i<count;i++){
			ParaHeader header = (ParaHeader)cells.get(i);
			header.writeTo(output);
		}
		for(int i=0;i<count;i++){
			ParaHeader header = (ParaHeader)cells.get(i);
			header.writeItems(output);
			output.write((byte)1, 1); // --- 끝바이트
			output.write((byte)0, 42); // --- ???
		}

		// The content section set through setContent comes after every cell block.
		getContent().write(output); //--- TABLE ADDITEM

		output.write((byte)1, 1); // --- 끝바이트
		output.write((byte)0, 42); // --- ???
	}

	@Override
	public final Object clone()
	{
		TableControl instance = null;
		try {
			instance = (TableControl)super.clone();
			// The copy gets its own list of cloned headers, so addCell on one table does not
			// change the other's list; if an exception is swallowed, null is returned.
			instance.cells = new ArrayList();
			for(int i=0;i<cells.size();i++){
				ParaHeader header = (ParaHeader)cells.get(i);
				instance.cells.add(header.clone());
			}
		} 
		catch(Exception e){ }
		return instance;
	}
}
