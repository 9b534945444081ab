/*
 * Holds one set of page and paragraph layout values plus a list of HwpSection items, and writes
 * them to a ByteFileWriter. writeTo emits only the fixed fields, so writeItems must be called
 * separately to write the items in the order they were added. clone gives a copy whose item list
 * holds clones of the items, so the two objects can be changed independently.
 */
package R;

import java.util.ArrayList;

public class ParaHeader implements Cloneable
{

     public final byte ACTION_ADD = 0;
     public final byte ACTION_CLONE = 1;
     public final byte ACTION_GET = 2;
     public final byte ACTION_SIZE = 0;
     public final byte BORDER_SOLID = 1;
     public final byte BORDER_DASH = 2;
     public final byte BORDER_DOT = 3;
     public final byte BORDER_DOUBLE = 4;

     public final byte LINE_NONE = 0;
     public final byte LINE_SOLID = 1;
     public final byte LINE_DASH = 2;
     public final byte LINE_DOUBLE = 4;

     public final byte FLAG_FALSE = 0;
     public final byte FLAG_TRUE = 1;

	private byte flags = 0;
	private byte attributes = 0;
	private short version = 0;
	private short leftMargin = 0;
	private short rightMargin = 0;
	private short topMargin = 0;
	private short bottomMargin = 0;
	private short headerMargin = 0;
	private short footerMargin = 0;
	private byte lineCount = 0;
	/**
	 * These four fields start at 1, not 0, and are written as is unless set.
	 */
	private byte alignment = 1;
	private byte lineSpacing = 1;
	private byte fontSize = 1;
	private byte weight = 1;
	private byte extraByte = 0;
	private byte shadowFlag = 0;
	private byte tailByte = 0;
	private ArrayList items = new ArrayList();

	final void setVersion(short value) {
		this.version = value;

	}

	final void setLeftMargin(short value) {
		this.leftMargin = value;

	}


	final void setRightMargin(short value) {
		this.rightMargin = value;

	}


	final void setTopMargin(short value) {
		this.topMargin = value;

	}


	final void setMargins(short value) {
		this.bottomMargin = value;
		this.headerMargin = value;
		this.footerMargin = value;

	}

	final void setLineCount(byte value) {
		this.lineCount = value;

	}

	final void setAlignment(byte value) {
		this.alignment = value;

	}

	final void setLineSpacing(byte value) {
		this.lineSpacing = value;

	}

	final void setFontSize(byte value) {
		this.fontSize = value;

	}

	final void setWeight(byte value) {
		this.weight = value;

	}


	final void setShadowFlag(byte value) {
		this.shadowFlag = value;

	}

	final void addItem(HwpSection value) {
		this.items.add(value);

	}


	final void writeTo(ByteFileWriter writer)
	{
	    // Fixed layout: flags, attributes and a 2-byte version, then six margins through
	    // HwpUnit.toHwpUnit, then 11 single bytes. Those are two zeros, a constant 1, lineCount,
	    // alignment, lineSpacing, fontSize, weight, the version-dependent byte, shadowFlag and
	    // tailByte.
	    writer.write(flags);
	    writer.write(attributes);
	    writer.write(version);
	    writer.write(HwpUnit.toHwpUnit(leftMargin));
	    writer.write(HwpUnit.toHwpUnit(rightMargin));
	    writer.write(HwpUnit.toHwpUnit(topMargin));
	    writer.write(HwpUnit.toHwpUnit(bottomMargin));
	    writer.write(HwpUnit.toHwpUnit(headerMargin));
	    writer.write(HwpUnit.toHwpUnit(footerMargin));
	    writer.write((byte)0, 2);
	    writer.write((byte)1);
	    writer.write(lineCount);
	    writer.write(alignment);
	    writer.write(lineSpacing);
	    writer.write(fontSize);
	    writer.write(weight);
	    // Versions below 7 get the constant 100 in this slot: version 6 writes 100, while version
	    // 7 writes extraByte.
	    if (version < 7)
	      writer.write((byte)100);
	    else
	      writer.write(extraByte);
	    writer.write(shadowFlag);
	    writer.write(tailByte);
	}


	final void writeItems(ByteFileWriter writer)
	{
	    int count = items.size();
	    for (int i = 0; i < count; ++i)
	        ((HwpSection)items.get(i)).write(writer);
	}

	@Override
	public final Object clone()
	{
	    Object result = null;
	    try
	    {
	    	// super.clone copies every primitive field; only items needs replacing, since
	    	// otherwise both objects would share one list.
	    	result = super.clone();
	    	ParaHeader copy = (ParaHeader)result;
	    	copy.items = new ArrayList();
	    	for (int i = 0; i < this.items.size(); ++i)
	    		copy.items.add(((HwpSection)this.items.get(i)).clone());
	    }
	    catch (Exception e)
	    {
	    }
	    return result;
	}
}
