package R;

/*******************************************************************************

  LineInfo.java - 라인 정보 정의

*******************************************************************************/

public class LineInfo implements Cloneable
{
    final byte FLAG_NONE = 0;
    final byte FLAG_1 = 1;
    final byte FLAG_2 = 2;
    final byte FLAG_4 = 4;
    final byte FLAG_8 = 8;
    final byte FLAG_16 = 16;
    final byte FLAG_32 = 32;
    final byte FLAG_64 = 64;
    /**
     * The top bit as a signed byte: 0x80 is stored as -128.
     */
    final byte FLAG_SIGN = (byte)-128;  

    byte state = 0;
    short size = 10;
    /**
     * The three arrays always hold exactly 7 entries. The setters and writeTo loop to a fixed 7,
     * so a shorter array would throw ArrayIndexOutOfBoundsException.
     */
    byte lineTypes[] = new byte[7];
    byte lineWidths[] = new byte[7];
    byte lineColors[];
    byte spacing;
    byte direction;
    byte hidden;
    byte alignment;

    /**
     * Constructs a new <code>LineInfo</code> object.
     */
    public LineInfo()
    {
        int i;
        
        // Widths default to 100 in every slot, while types and colors start at 0.
        for (i=0; i < lineWidths.length; i++)
            lineWidths[i] = 100;
        
        this.lineColors = new byte[7];
        spacing = 0;
        direction = 0;
        hidden = 0;
        alignment = 0;
    }

    /**
     * <code>LineInfo</code>의 [state] 속성에 값을 설정한다.
     *
     * @param state
     *   [state] 속성에 설정할 값
     */
    public final void setState(byte state)
    {
        this.state = state;
    }

    /**
     * <code>LineInfo</code>의 [state] 속성 값을 취득한다.
     *
     * @return
     *   [state] 속성 값
     */
    public final byte getState()
    {
        return this.state;
    }

    /**
     * <code>LineInfo</code>의 [size] 속성에 값을 설정한다.
     *
     * @param size
     *   [size] 속성 값
     */
    public final void setSize(short size)
    {
        this.size = size;
    }

    /**
     * <code>LineInfo</code>의 [lineTypes] 속성에 값을 설정한다.
     *
     * @param lineType
     *   [lineTypes] 속성 값이 들어 있는 바이트
     */
    public final void setLineTypes(byte lineType)
    {
        // All seven slots receive the same value; no setter changes a single slot.
        int i;

        for (i=0; i < 7; i++)
            this.lineTypes[i] = lineType;
    }

    /**
     * <code>LineInfo</code>의 [lineWidths] 속성에 값을 설정한다.
     *
     * @param lineWidth
     *   [lineWidths] 속성 값이 들어 있는 바이트
     */
    public final void setLineWidths(byte lineWidth)
    {
        int i;

        for (i=0; i < 7; i++)
            this.lineWidths[i] = lineWidth;
    }
    
    /**
     * <code>LineInfo</code>의 [lineColors] 속성에 값을 설정한다.
     *
     * @param lineColor
     *   [lineColors] 속성 값이 들어 있는 바이트
     */
    public final void setLineColors(byte lineColor)
    {
        int i;

        for (i=0; i < 7; i++)
            this.lineColors[i] = lineColor;
    }

    /**
     * <code>LineInfo</code>의 [direction] 속성에 값을 설정한다.
     *
     * @param direction
     *   [direction] 속성 값이 들어 있는 바이트
     */
    public final void setDirection(byte direction)
    {
        this.direction = direction;
    }
    
        /**
     * <code>LineInfo</code>의 [alignment] 속성에 값을 설정한다.
     *
     * @param alignment
     *   [alignment] 속성 값이 들어 있는 바이트
     */
    public final void setAlignment(byte alignment)
    {
        this.alignment = alignment;
    }
    
    /**
     * <code>LineInfo</code>을 화일에 기록한다.
     *
     * @param writer
     *   기록할 <code>ByteFileWriter</code>
     */
    public final void writeTo(ByteFileWriter writer)
    {
        int i;

        // size goes through HwpUnit.toHwpLength rather than being written as stored.
        writer.write(HwpUnit.toHwpLength(this.size));
        // The output order is size, 7 types, 7 widths, 7 colors, spacing, direction, hidden,
        // alignment, then 4 zero bytes. Changing the order or the count moves every later field.
        for (i=0; i < 7; i++)
            writer.write(this.lineTypes[i]);
        for (i=0; i < 7; i++)
            writer.write(this.lineWidths[i]);
        for (i=0; i < 7; i++)
            writer.write(this.lineColors[i]);
        writer.write(this.spacing);
        writer.write(this.direction);
        writer.write(this.hidden);
        writer.write(this.alignment);
        writer.write((byte)0,4);
    }

    /**
     * 현재 <code>LineInfo</code> 객체의 복사본을 반환한다.
     *
     * @return
     *   복사된 <code>LineInfo</code> 객체
     */
    @Override
    public final Object clone()
    {
        LineInfo copy = null;

        try
        {
            copy = (LineInfo) super.clone();
            // The arrays are copied because super.clone() alone would leave both objects sharing
            // them, so a setter on the copy would change the original.
            copy.lineTypes = this.lineTypes.clone();
            copy.lineWidths = this.lineWidths.clone();
            copy.lineColors = this.lineColors.clone();
        }
        catch (Exception e) { ; }

        return (copy);
    }
}
