package R;

public class ByteUtil
{
	/**
 	* 바이트 값을 byte배열로 바꾸어준다.
	 */
	public final static byte[] toBytes(byte value)
	{
		byte bytes[] = new byte[1];
		bytes[0] = value;
		return bytes;
	}
	/**
 	* short값을 little-endian 바이트 배열로 바꾸어준다.
	 */
	public final static byte[] toBytes(short value)
	{
		byte bytes[] = new byte[2];
		bytes[0] = (byte)(value & 0x00ff);
		// Low byte first. 0x1234 gives {0x34, 0x12}. The mask keeps only bits 8–15 even when a
		// negative short is sign-extended.
		bytes[1] = (byte)((value & 0x00ff00) >> 8);
		return bytes;
	}
	/**
 	* int값을 little-endian 바이트 배열로 바꾸어준다.
	 */
	public final static byte[] toBytes(int value)
	{
		byte bytes[] = new byte[4];
		// Low 16 bits become bytes 0–1 and high 16 bits bytes 2–3. 0x12345678 gives
		// {0x78,0x56,0x34,0x12}.
		int hi = value & 0xffff0000;
		int low = value & 0x0000ffff;
		hi >>= 16;

		bytes[0] = (byte)(low & 0x00ff);
		bytes[1] = (byte)((low & 0x00ff00) >> 8);
		bytes[2] = (byte)(hi & 0x00ff);
		bytes[3] = (byte)((hi & 0x00ff00) >> 8);
		return bytes;
	}
	/**
 	* 바이트값을 지정된 개수만큼 생성한다.
	 */
	public final static byte[] repeat(byte value, int count)
	{
		// count 0 returns an empty array. A negative count throws NegativeArraySizeException.
		byte bytes[] = new byte[count];
		for(int i=0;i<count;i++){
			bytes[i] = value;
		}
		return bytes;
	}
	/**
 	* string 값을 MS949로 인코딩하여 지정된 크기의 바이트
 	* 배열로 바꾸어준다. 길이가 넘치면 빈 배열을 돌려준다.
	 */
	public final static byte[] encodeMs949(String value, int expectedSize)
	{
		// If encoding fails, bytes stays empty and the result is expectedSize zero bytes.
		byte bytes[] = {};
		try {
			bytes = value.getBytes("MS949");
		} 
		catch(Exception e){ }
		int size = bytes.length;
		byte results[] = new byte[expectedSize];
		// Over-long input returns expectedSize zero bytes, not a zero-length array. Shorter input
		// is zero-padded at the end.
		if(size>expectedSize){
			System.out.println("문자열의 길이가 너무 깁니다.");
			return results;
		}
		for(int i=0;i<size;i++){
			results[i] = bytes[i];
		}
		return results;
	}
	/**
 	* string 값을 HwpTextEncoder로 지정된 크기의 바이트
 	* 배열에 채워준다.
	 */
	public final static byte[] encodeTextPrimary(String value, int expectedSize)
	{
		byte results[] = new byte[expectedSize];
		HwpTextEncoder.writeMs949Bytes(value, results, expectedSize);

		return results;
	}
	/**
 	* string 값을 HwpTextEncoder로 지정된 크기의 바이트
 	* 배열에 채워준다.
	 */
	public final static byte[] encodeTextSecondary(String value, int expectedSize)
	{
		byte results[] = new byte[expectedSize];
		HwpTextEncoder.writeMs949Fixed(value, results, expectedSize);

		return results;
	}
	/**
 	* string 값을 HwpTextEncoder로 지정된 크기의 바이트
 	* 배열에 채워준다.
	 */
	public final static byte[] encodeTextTertiary(String value, int expectedSize)
	{
		byte results[] = new byte[expectedSize];
		HwpTextEncoder.writeMs949Padded(value, results, expectedSize);

		return results;
	}
	/**
 	* string 값의 문자열 길이를 구한다.
	 */
	public final static int textLength(String value)
	{
		// Counts UTF-16 chars, not encoded bytes. A Hangul syllable is one char but two MS949
		// bytes.
		return value.length();
	} 
}
