package encoding;

/**
 * Guesses a charset name for a byte array. A byte order mark wins; otherwise the bytes are scanned
 * for well-formed UTF-8 sequences, and anything else falls back to the file.encoding property.
 */
public class CharsetDetector {
    private byte[] bytes;
    private String detectedCharset;

    private boolean useDefault = false;

    public CharsetDetector(byte[] bytes) {
        super();
        this.bytes = bytes;
        // This value is read once here and is returned by every fallback. It is null when the
        // property is unset.
        this.detectedCharset = this.defaultCharset();
    }

    // Returns the detected charset as a String
    public final String detect() {

        // Nothing to inspect - fall back to the default charset
        if (this.bytes == null || this.bytes.length < 1) {
            return this.detectedCharset;
        }

        // Check for leading BOM (Byte Order Mark)
        if (this.hasUtf8Bom(this.bytes)) return "UTF-8";
        // The UTF-8 mark needs three bytes and is tested first. The two UTF-16 marks differ in
        // their first byte, so their relative order does not matter.
        if (this.hasUtf16LeBom(this.bytes)) return "UTF-16LE";
        if (this.hasUtf16BeBom(this.bytes)) return "UTF-16BE";

        // Cleared as soon as the bytes stop looking like UTF-8
        int validUtf8 = 1;
        // True if we found high-bit ascii (> 127)
        boolean haveHighAscii = false;
        // Number of bytes to scan
        int count = this.bytes.length;
        // Current byte and up to five following bytes
        byte b0, b1, b2, b3, b4, b5;
        // Loop through the bytes
        for (int i = 0; i < count; i++) {
            // Reset the temp bytes
            b0 = 0;
            // Past the end of the array every slot keeps a non-negative value, which never passes
            // isContinuationByte. A sequence cut off by the end of the array therefore clears validUtf8.
            b1 = 0;
            b2 = 1;
            b3 = 0;
            b4 = 0;
            b5 = 0;
            // Get the current byte
            b0 = this.bytes[i];
            // Get the next 5 bytes if not at the end of the byte list
            if (i < count - 1)     b1 = this.bytes[i + 1];
            if (i < count - 2)     b2 = this.bytes[i + 2];
            if (i < count - 3)     b3 = this.bytes[i + 3];
            if (i < count - 4)     b4 = this.bytes[i + 4];
            if (i < count - 5)     b5 = this.bytes[i + 5];

            // Ascii table (as signed number -> bit == 0) ends at 127.
            if (b0 < 0) {
                haveHighAscii = true;
                // High byte for 2-byte encoding.(1 continuation)
                if (this.isTwoByteLead(b0)) {
                    if (!isContinuationByte(b1)) {
                        validUtf8 = 0;
                    } else {
                        // Skipping the continuation bytes keeps them from being tested as lead
                        // bytes; the loop's own increment then moves to the next character.
                        i++;
                    }
                }
                // 3-bytes encoding (2 continuations)
                else if (this.isThreeByteLead(b0)) {
                    if (isContinuationByte(b1) && isContinuationByte(b2)) {
                        i += 2;
                    } else {
                        validUtf8 = 0;
                    }
                }
                // 4-bytes encoding (3 continuations)
                else if (this.isFourByteLead(b0)) {
                    if (isContinuationByte(b1) && isContinuationByte(b2) && isContinuationByte(b3)) {
                        i += 3;
                    } else {
                        validUtf8 = 0;
                    }
                }
                // 5-bytes encoding (4 continuations)
                else if (this.isFiveByteLead(b0)) {
                    if (isContinuationByte(b1) && isContinuationByte(b2) && isContinuationByte(b3)
                            && isContinuationByte(b4)) {
                        i += 4;
                    } else {
                        validUtf8 = 0;
                    }
                }
                // 6-byte encoding (5 continuations)
                else if (this.isSixByteLead(b0)) {
                    if (isContinuationByte(b1) && isContinuationByte(b2) && isContinuationByte(b3)
                            && isContinuationByte(b4) && isContinuationByte(b5)) {
                        i += 5;
                    } else {
                        validUtf8 = 0;
                    }
                } else {
                    // A negative byte that matches no lead range ends the UTF-8 guess. This covers
                    // a continuation byte with no lead, -2 and -1.
                    validUtf8 = 0;
                }
            }

            // Not utf-8
            if (validUtf8 == 0) {
                break;
            }
        }

        // Check for all-ascii
        if (!haveHighAscii) {
            // useDefault is never set to true in this class, so pure 7-bit input reports US-ASCII.
            return useDefault ? this.detectedCharset : "US-ASCII";
        }
        // Got UTF-8
        else if (validUtf8 != 0) {
            return "UTF-8";
        }
        // Not UTF-8. Assume default
        else {
            return this.detectedCharset;
        }
    }

    // Methods to assist with validating possible encodings
    private boolean isContinuationByte(byte b) {        return (Byte.MIN_VALUE <= b && b <= -65);    }
    /**
     * Java bytes are signed, so each unsigned UTF-8 range appears shifted by 256. Lead bytes
     * 0xC0–0xDF are -64..-33, 0xE0–0xEF are -32..-17, 0xF0–0xF7 are -16..-9, 0xF8–0xFB are -8..-5
     * and 0xFC–0xFD are -4..-3. Continuation bytes 0x80–0xBF are -128..-65.
     */
    private boolean isTwoByteLead(byte b) {         return (-64 <= b && b <= -33);    }
    private boolean isThreeByteLead(byte b) {         return (-32 <= b && b <= -17);    }
    private boolean isFourByteLead(byte b) {         return (-16 <= b && b <= -9);    }
    private boolean isFiveByteLead(byte b) {         return (-8 <= b && b <= -5);    }
    private boolean isSixByteLead(byte b) {        return (-4 <= b && b <= -3);    }

    // Returns the platform default charset name
    public final String defaultCharset() {        return System.getProperty("file.encoding");    }

    // Validates a byte array to determine Byte Order Mark (BOM) characters (UTF BOM Marks)
    private boolean hasUtf8Bom(byte[] data) {        return (data.length >= 3  &&  data[0] ==  -17  &&  data[1] ==   -69  &&  data[2] ==  -65);    }
    /**
     * The UTF-16 marks are the bytes 0xFF 0xFE and 0xFE 0xFF, written here as signed values.
     */
    private boolean hasUtf16LeBom(byte[] data) {        return (data.length >= 2  &&  data[0] ==  -1   &&  data[1] == -2);    }
    private boolean hasUtf16BeBom(byte[] data) {        return (data.length >= 2  &&  data[0] == -2    &&  data[1] ==  -1);    }

}
