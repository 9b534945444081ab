/*
 * Holds a reserved word and four margins. writeTo writes the reserved word and two zero bytes,
 * then the top, bottom and left margins each multiplied by 25 through HwpUnit.toHwpLength, then
 * two zero bytes and the right margin. For example, the default top margin of 10 is written as
 * 250.
 */
package R;

public class PageLayout implements Cloneable
{
	private short reserved; 
	private short topMargin;
	private short bottomMargin;
	private short leftMargin;
	private short rightMargin;

	public PageLayout()
	{
		reserved = 0;
		topMargin = 10;
		bottomMargin = leftMargin = rightMargin = 0;
	}
	final void setTopMargin(short value)
	{
		topMargin = value;
	}
	final void writeTo(ByteFileWriter output)
	{
		output.write(reserved);
		output.write((byte)0,2);
		output.write(HwpUnit.toHwpLength(topMargin));
		output.write(HwpUnit.toHwpLength(bottomMargin));
		output.write(HwpUnit.toHwpLength(leftMargin));
		output.write((byte)0,2);
		output.write(HwpUnit.toHwpLength(rightMargin));
	}
	@Override
	public final Object clone()
	{
		// When super.clone fails, the exception is swallowed and null is returned.
		Object instance = null;
		try {
			instance = super.clone();
		} 
		catch(Exception e){ }
		return instance;
	}
}
