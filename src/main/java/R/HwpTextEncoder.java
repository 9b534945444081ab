/*
 * Converts text to a form with two bytes per character. The write methods encode the text as MS949
 * and hand the bytes to one of the copy loops. ASCII bytes pass through with a zero byte added,
 * and each lead/trail pair becomes a 16-bit code for mapCode. mapCode looks codes from 0x8141 to
 * 0xC8FE up in HangulCodeTable and sends the rest to the arithmetic mapping in encodeDoubleByte.
 * The helpers below split, join and swap byte pairs.
 */
package R;

public class HwpTextEncoder implements CodeItem {
	/**
	 * expectedSize is not read, and output always starts at index 0. The destination needs at most
	 * twice the MS949 length: each single byte and each double-byte pair becomes two bytes.
	 */
	public static final void writeMs949Bytes(String text, byte[] dest, int expectedSize)

	{
	    int start = 0;
	    byte[] bytes = null;
	    try {
	      bytes = text.getBytes("MS949");
	    }
	    catch (Exception e)
	    {
	    }
	    copyMs949Pairs(bytes, bytes.length, dest, start);
	}

	 /**
	  * Same steps as writeMs949Bytes but through copyMs949PairsSwapped, so mapped codes come out
	  * low byte first and tabs become spaces.
	  */
	 public static final void writeMs949Fixed(String text, byte[] dest, int expectedSize)

	 {
	    int start = 0;
	    byte[] bytes = null;
	    try {
	      bytes = text.getBytes("MS949");
	    }
	    catch (Exception e)
	    {
	    }
	    copyMs949PairsSwapped(bytes, bytes.length, dest, start);
	 }

	 /**
	  * Identical in behaviour to writeMs949Fixed.
	  */
	 public static final void writeMs949Padded(String text, byte[] dest, int expectedSize)

	 {
	    int start = 0;
	    byte[] bytes = null;
	    try {
	      bytes = text.getBytes("MS949");
	    }
	    catch (Exception e)
	    {
	    }
	    copyMs949PairsSwapped(bytes, bytes.length, dest, start);
	 }

	 public static final boolean copyMs949Pairs(byte[] source, int length, byte[] dest, int destStart)
	 {
	    if (length <= 0)
	      return true;
	    int[] code = new int[3];
	    int[] mapped = new int[3];
	    byte[] pair = new byte[2];
	    int outIndex = 0;
	    int k = 0;
	    for (int j = 0; j < length; ++j)
	    {
	      code[2] = 0;
	      code[1] = 0;
	      code[0] = 0;
	      mapped[2] = 0;
	      mapped[1] = 0;
	      mapped[0] = 0;
	      pair[1] = 0;
	      pair[0] = 0;
	      pair[0] = source[j];
	      // A set high bit marks a lead byte, which is joined with the next byte into lead*256 +
	      // trail; for example, B0 A1 gives 0xB0A1.
	      if ((pair[0] & 0x80) != 0)
	      {
	        if (j + 1 >= 2147483647)
	        {
	          System.out.println("파일이 너무 깁니다.");
	          return false;
	        }
	        pair[1] = source[(j + 1)];
	        code[0] = unsignedPair(pair, true);
	        mapped[2] = 0;
	        if (mapCode(code, mapped))
	        {
	          ++j;
	          // With swapping, pair[0] becomes the high byte: 0xB0A1 gives B0 then A1.
	          splitInt(mapped[0], pair, true);
	          dest[outIndex++] = pair[0];
	          dest[outIndex++] = pair[1];
	        }
	        else
	        {
	          dest[outIndex++] = pair[0];
	        }
	      }
	      else
	      {
	        // An ASCII byte is followed by a zero, so 'A' becomes 41 00.
	        dest[outIndex++] = pair[0];
	        dest[outIndex++] = 0;
	      }
	    }
	    int end = outIndex;
	    return true;
	  }

	 public static final boolean copyMs949PairsSwapped(byte[] source, int length, byte[] dest, int destStart)
	 {
	    if (length <= 0)
	      return true;
	    int[] code = new int[3];
	    int[] mapped = new int[3];
	    byte[] pair = new byte[2];
	    int outIndex = 0;
	    int k = 0;
	    for (int j = 0; j < length; ++j)
	    {
	      code[2] = 0;
	      code[1] = 0;
	      code[0] = 0;
	      mapped[2] = 0;
	      mapped[1] = 0;
	      mapped[0] = 0;
	      pair[1] = 0;
	      pair[0] = 0;
	      pair[0] = source[j];
	      if ((pair[0] & 0x80) != 0)
	      {
	        if (j + 1 >= 2147483647)
	        {
	          System.out.println("파일이 너무 깁니다.");
	          return false;
	        }
	        pair[1] = source[(j + 1)];
	        code[0] = unsignedPair(pair, true);
	        mapped[2] = 0;
	        if (mapCode(code, mapped))
	        {
	          ++j;
	          splitInt(mapped[0], pair, true);
	          // Written low byte first, the reverse of copyMs949Pairs: a mapped code 0x3402 gives
	          // 02 then 34.
	          dest[outIndex++] = pair[1];
	          dest[outIndex++] = pair[0];
	        }
	        else
	        {
	          dest[outIndex++] = pair[0];
	        }
	      }
	      else
	      {
	        // tabs are written as spaces
	        if (pair[0] == 9)
	          dest[outIndex++] = 32;
	        else
	          dest[outIndex++] = pair[0];
	        dest[outIndex++] = 0;
	      }
	    }
	    int end = outIndex;
	    return true;
	  }

	 /**
	  * After the optional swap, copy[0] is the low byte and copy[1] the high one. With swap, [B0,
	  * A1] gives 0xB0A1, and without it 0xA1B0. The caller's array is left unchanged.
	  */
	 public static final int unsignedPair(byte[] bytes, boolean swap)
	 {
	    int k = 0;
	    byte[] copy = new byte[2];
	    System.arraycopy(bytes, 0, copy, 0, 2);
	    if (swap)
	      swapBytes(copy, 2);
	    return unsignedByte(copy[0]) |
	    		unsignedByte(copy[1]) << 8;
	 }

	 /**
	  * Maps a signed byte to 0..255, so -1 becomes 255.
	  */
	 public static final int unsignedByte(byte value)
	  {
	    if (value < 0)
	      return value + 256;
	    return value;
	 }

	 /**
	  * For size 4 the two 16-bit halves trade places, so [1,2,3,4] becomes [3,4,1,2]; other sizes
	  * leave the array unchanged.
	  */
	 public static final void swapBytes(byte[] bytes, int size)
	 {
	    if (size == 2)
	    {
	      byte b = bytes[0];
	      bytes[0] = bytes[1];
	      bytes[1] = b;
	    }
	    else if (size == 4)
	    {
	      byte b = bytes[0];
	      bytes[0] = bytes[2];
	      bytes[2] = b;
	      b = bytes[1];
	      bytes[1] = bytes[3];
	      bytes[3] = b;
	    }
	 }


	 public static final boolean mapCode(int[] source, int[] target)
	 {
	    int index = -1;

	    // Within 33089..51454, findIndex gives a syllableTable row and column 1 of that row is the
	    // result. A miss (-1) or an out-of-range code goes to encodeDoubleByte.
	    if ((source[0] >= 33089) && (source[0] <= 51454))
	      index = findIndex(source[0]);
	    if (index >= 0)
	    {
	      target[0] = HangulCodeTable.syllableTable[index][1];
	      return true;
	    }
	    return encodeDoubleByte(source, target);
	  }


	  // binary search over the sorted code table
	  public static final int findIndex(int code)
	  {
	    int low = 0;
	    int high = 11171;
	    while (low <= high)
	    {
	      // A hit returns column 1 of the row, not mid, and callers use it as a syllableTable row;
	      // -1 means the code is absent.
	      int mid = (low + high) / 2;
	      if (HangulCodeTable.codeToIndex[mid][0] < code)
	        low = mid + 1;
	      else if (HangulCodeTable.codeToIndex[mid][0] == code)
	        return HangulCodeTable.codeToIndex[mid][1];
	      else
	        high = mid - 1;
	   }
	    return -1;
	}

	  /**
	   * Lead bytes 161..172 use a row stride of 96. For lead 161 and trail 162, index = 1, giving the
	   * code 0x3402. Other leads count from 202 with stride 94. For lead 202 and trail 161, index = 0,
	   * giving 0x4000.
	   */
	  public static final boolean encodeDoubleByte(int[] source, int[] target)
	  {
	    byte[] pair = new byte[2];
	    splitInt(source[0], pair, true);
	    int lead = pair[0] < 0 ? 256 + pair[0] : pair[0];
	    int trail = pair[1] < 0 ? 256 + pair[1] : pair[1];
	    int k = 0;
	    int index;
	    // Another case: lead 172 with trail 254 gives index 1149, high byte 1149/256+52 = 56 and
	    // low byte 125+1 = 126, so 0x387E. Lead 203 with trail 161 gives index 94 and 0x405E.
	    // unsignedPair then rejoins the pair as high*256 + low.
	    if ((lead >= 161) && (lead <= 172))
	    {
	      index = (lead - 161) * 94 + (trail - 161) + (lead - 161) * 2;
	      pair[0] = (byte)(index / 256 + 52);
	      pair[1] = (byte)(index % 256 + 1);
	    }
	    else
	    {
	      index = (lead - 202) * 94 + (trail - 161);
	      pair[0] = (byte)(index / 256 + 64);
	      pair[1] = (byte)(index % 256);
	   }
	    target[0] = unsignedPair(pair, true);
	    return true;
	 }

	 /**
	  * The low byte goes to bytes[0] and the next byte to bytes[1]; swapping puts the high byte
	  * first, so 0x1234 becomes [0x12, 0x34].
	  */
	 public static final void splitInt(int value, byte[] bytes, boolean swap)
	 {
	    bytes[0] = ((byte)value);
	    bytes[1] = ((byte)(value >> 8 & 0xFF));
	    if (swap)
	      swapBytes(bytes, 2);
	 }


}
