package R;

public class ParaEntry
{
	private String name;
    private LineInfo charInfo;
    private HwpPageDef tailSection;
		
    /**
     * Constructs a new <code>ParaEntry</code> object.
     *
     * @param name
     *   이름
     */
    public ParaEntry(String name)
    {
		this.name = name;
		charInfo = new LineInfo();
		tailSection = new HwpPageDef();
    }

    /**
     * <code>ParaEntry</code>의 [charInfo] 속성값을 취득한다.
     *
     * @return
     *   [charInfo] 속성 값
     */
    public final LineInfo getCharInfo()
    {
		// This returns the live object, so changes made through it are written by writeTo.
		return charInfo;
    }

    /**
     * <code>ParaEntry</code>의 [tailSection] 속성값을 취득한다.
     *
     * @return
     *   [tailSection] 속성 값
     */
    public final HwpPageDef getTailSection()
    {
		return tailSection;
    }

    /**
     * <code>ParaEntry</code>를 화일에 기록한다.
     *
     * @param writer
     *   기록할 <code>ByteFileWriter</code>
     */
    public final void writeTo(ByteFileWriter writer)
    {
      // The layout is name, written with a length argument of 20, then charInfo, then tailSection.
      // Reordering these calls changes the output.
      writer.write(this.name, 20);
      charInfo.writeTo(writer);
      tailSection.write(writer);
    }
}
