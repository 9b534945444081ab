package R;

/**
 * The Class FileHeader.
 */
public class FileHeader implements Cloneable
{

    /**
     * All fields are primitives, so the shallow copy from clone() shares no state with the
     * original. level is kept in memory but writeTo never writes it.
     */
    private byte flags = 0;
    private byte level;
    private short pageCount = 1;
    private short size = 1;
    private byte compressed = 0;
    private byte encrypted = 2;
    private byte reserved = 0;

    /**
     * Constructs a new <code>FileHeader</code> object.
     */
    public FileHeader()
    {
        level = 0;
    }

    /**
     * <code>FileHeader</code>의 [flags] 속성에 값을 설정한다.
     *
     * @param flags
     *   [flags] 속성 값이 들어 있는 바이트
     */
    public final void setFlags(byte flags)
    {
        this.flags = flags;
    }

    /**
     * <code>FileHeader</code>의 [flags] 속성 값을 취득한다.
     *
     * @return
     *   [flags] 속성 값이 들어 있는 바이트
     */
    public final byte getFlags()
    {
        return this.flags;
    }

    /**
     * <code>FileHeader</code>의 [level] 속성에 값을 설정한다.
     *
     * @param level
     *    [level] 속성에 설정할 값
     */
    public final void setLevel(byte level)
    {
        this.level = level;
    }

    /**
     * <code>FileHeader</code>의 [level] 속성값을 취득한다.
     *
     * @return 속성 [level] 값
     */
    public final byte getLevel()
    {

        return this.level;
    }

    /**
     * <code>FileHeader</code>의 [pageCount] 속성에 값을 설정한다.
     *
     * @param pageCount
     *   [pageCount] 속성 값
     */
    public final void setPageCount(short pageCount)
    {
        this.pageCount = pageCount;
    }

    /**
     * <code>FileHeader</code>의 [pageCount] 속성값을 취득한다.
     *
     * @return
     *   [pageCount] 속성 값
     */
    public final short getPageCount()
    {
        return this.pageCount;
    }

    /**
     * <code>FileHeader</code>의 [size]속성값을 취득한다.
     *
     * @return
     *   [size] 속성 값
     */
    public final short getSize()
    {
        return this.size;
    }

    /**
     * <code>FileHeader</code>의 [compressed] 속성에 값을 설정한다.
     *
     * @param compressed
     *   [compressed] 속성 값이 들어 있는 바이트
     */
    public final void setCompressed(byte compressed)
    {
        this.compressed = compressed;
    }

    /**
     * <code>FileHeader</code>의 [encrypted] 속성에 값을 설정한다.
     *
     * @param encrypted
     *   [encrypted] 속성 값이 들어 있는 바이트
     */
    public final void setEncrypted(byte encrypted)
    {
        this.encrypted = encrypted;
    }

    /**
     * <code>FileHeader</code>의 [reserved] 속성에 값을 설정한다.
     *
     * @param reserved
     *   [reserved] 속성 값이 들어 있는 바이트
     */
    public final void setReserved(byte reserved)
    {
        this.reserved = reserved;
    }

    /**
     * <code>FileHeader</code>를 화일에 기록한다.
     *
     * @param writer
     *   기록할 <code>ByteFileWriter</code>
     */
    public final void writeTo(ByteFileWriter writer)
    {
        // The write order is the on-disk layout: flags, pageCount, size, compressed, encrypted,
        // one zero byte, reserved, then two zero bytes. Reordering, adding or dropping a write
        // shifts every field after it.
        writer.write(flags);
        writer.write(pageCount);
        writer.write(size);
        writer.write(compressed);
        writer.write(encrypted);
        // This padding sits between encrypted and reserved and keeps reserved at its expected
        // position.
        writer.write((byte) 0, 1);
        writer.write(reserved);
        // 나머지 2바이트를 마무리한다.
        writer.write((byte) 0, 2);
    }

    /**
     * 현재 <code>FileHeader</code> 객체의 복사본을 반환한다.
     *
     * @return
     *   복사된 <code>FileHeader</code> 객체
     */
    @Override
    public final Object clone()
    {
        FileHeader copy = null;
        try
        {
            // This cannot throw because the class implements Cloneable. If it ever did, the
            // exception is swallowed and null is returned.
            copy = (FileHeader) super.clone();
        }
        catch (Exception e)
        {
            ;
        }
        return copy;
    }
}
