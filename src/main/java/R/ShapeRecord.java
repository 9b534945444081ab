package R;

/*******************************************************************************

  ShapeRecord.java - 도형 관련 레코드 정의

*******************************************************************************/

public class ShapeRecord extends HwpControl
{
    byte kind = 0;
    private short reserved2 = 0;
    private boolean mirrored = false;
    private int rotation = 0;
    private short lineWidth = 1;

    /**
     * Constructs a new <code>ShapeRecord</code> object.
     */
    public ShapeRecord()
    {
        super((short) 14);
    }

    /**
     * <code>ShapeRecord</code>의 [mirrored] 속성에 값을 설정한다.
     *
     * @param mirrored
     *   [mirrored] 속성 값
     */
    public final void setMirrored(boolean mirrored)
    {
        this.mirrored = mirrored;
    }

    /**
     * <code>ShapeRecord</code>의 [rotation] 속성에 값을 설정한다.
     *
     * @param rotation
     *   [rotation] 속성 값
     */
    public final void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    /**
     * <code>ShapeRecord</code>의 [lineWidth] 속성에 값을 설정한다.
     *
     * @param lineWidth
     *   [lineWidth] 속성 값
     */
    public final void setLineWidth(short lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    final short getLineWidth()
    {
        return this.lineWidth;
    }
    
    /**
     * <code>ShapeRecord</code>를 화일에 기록한다.
     *
     * @param writer
     *   기록할 <code>ByteFileWriter</code>
     */
    @Override
    public final void write(ByteFileWriter writer)
    {
        short x2 = HwpUnit.toHwpUnit(this.getLineWidth());
        short y2 = HwpUnit.toHwpUnit(this.getRightMargin());
        short x3 = HwpUnit.toHwpUnit(this.getBaseTop());
        short y3 = HwpUnit.toHwpUnit(this.getBaseLeft());
        int count = 1;

        // A zero base position is written as 0 directly, whatever HwpUnit.toHwpUnit would return
        // for it.
        if (this.getBaseTop() == 0)
            x3 = 0;

        if (this.getBaseLeft() == 0)
            y3 = 0;

        // ctrl id
        writer.write(this.getTypeId());
        writer.write((byte) 0, 4);

        writer.write(this.getTypeId());
        writer.write((byte) 0, 8);
        writer.write(this.getVersion());
        writer.write(this.getLevel());
        writer.write(x2);
        writer.write(y2);
        writer.write((byte) 0, 2);
        writer.write(this.getTypeId());
        writer.write((byte) 0, 24);
        writer.write(x3);
        writer.write(y3);
        writer.write((byte) 0, 14);
        writer.write((byte) 0, 1);
        writer.write((byte) 0, 9);

        // 뒤집힌 경우 x3, y3 값을 바꾸어 기록한다.
        if (this.mirrored)
        {
            // Four shorts are written in both branches, so the record length does not depend on
            // mirrored. Only the slots that x3 and y3 occupy change.
            writer.write((short)0);
            writer.write(y3);
            writer.write(x3);
            writer.write((short)0);
        }
        else
        {
            writer.write((short)0);
            writer.write((short)0);
            writer.write(x3);
            writer.write(y3);
        }
        // count is always 1 here.
        writer.write((short)count);
        writer.write((short)100);
        writer.write((short)kind);
    }    
}
