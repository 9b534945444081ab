package R;

/**
 * Turns a string's MS949 bytes into two-byte code units.
 */
public class HwpTextEncoder implements CodeItem {
	/**
	 * paramInt is not read, and output always starts at index 0. The destination needs at most
	 * twice the MS949 length: each single byte and each double-byte pair becomes two bytes.
	 */
	public static final void writeMs949Bytes(String paramString, byte[] paramArrayOfByte, int paramInt)

	{
	    int k = 0;
	    byte[] arrayOfByte = null;
	    try {
	      arrayOfByte = paramString.getBytes("MS949");
	    }
	    catch (Exception localException)
	    {
	    }
	    int i = arrayOfByte.length;
	    copyMs949Pairs(arrayOfByte, i, paramArrayOfByte, k);
	}

	 /**
	  * Same as writeMs949Bytes, but mapped codes are written low byte first.
	  */
	 public static final void writeMs949Fixed(String paramString, byte[] paramArrayOfByte, int paramInt)

	 {
	    int k = 0;
	    byte[] arrayOfByte = null;
	    try {
	      arrayOfByte = paramString.getBytes("MS949");
	    }
	    catch (Exception localException)
	    {
	    }
	    int i = arrayOfByte.length;
	    copyMs949PairsSwapped(arrayOfByte, i, paramArrayOfByte, k);
	 }

	 /**
	  * Behaves exactly like writeMs949Fixed.
	  */
	 public static final void writeMs949Padded(String paramString, byte[] paramArrayOfByte, int paramInt)

	 {
	    int k = 0;
	    byte[] arrayOfByte = null;
	    try {
	      arrayOfByte = paramString.getBytes("MS949");
	    }
	    catch (Exception localException)
	    {
	    }
	    int i = arrayOfByte.length;
	    copyMs949PairsSwapped(arrayOfByte, i, paramArrayOfByte, k);
	 }

	 /**
	  * Empty input returns true and writes nothing. A byte with the high bit set is read together
	  * with the next byte as one code. Mapped codes go out high byte first, while single bytes go
	  * out as the byte followed by 0.
	  */
	 public static final boolean copyMs949Pairs(byte[] paramArrayOfByte1, int paramInt1, byte[] paramArrayOfByte2, int paramInt2)
	 {
	    if (paramInt1 <= 0)
	      return true;
	    int[] arrayOfInt1 = new int[3];
	    int[] arrayOfInt2 = new int[3];
	    byte[] arrayOfByte = new byte[2];
	    int i = 0;
	    int k = 0;
	    for (int j = 0; j < paramInt1; ++j)
	    {
	      arrayOfInt1[2] = 0;
	      arrayOfInt1[1] = 0;
	      arrayOfInt1[0] = 0;
	      arrayOfInt2[2] = 0;
	      arrayOfInt2[1] = 0;
	      arrayOfInt2[0] = 0;
	      arrayOfByte[1] = 0;
	      arrayOfByte[0] = 0;
	      arrayOfByte[0] = paramArrayOfByte1[j];
	      if ((arrayOfByte[0] & 0x80) != 0)
	      {
	        // Stops with false before j + 1 could overflow int.
	        if (j + 1 >= 2147483647)
	        {
	          System.out.println("파일이 너무 깁니다.");
	          return false;
	        }
	        arrayOfByte[1] = paramArrayOfByte1[(j + 1)];
	        // Puts the lead byte in the high half: bytes B0 A1 give 0xB0A1.
	        arrayOfInt1[0] = unsignedPair(arrayOfByte, true);
	        arrayOfInt2[2] = 0;
	        if (mapCode(arrayOfInt1, arrayOfInt2))
	        {
	          ++j;
	          // With swapping, arrayOfByte[0] becomes the high byte: 0xB0A1 gives B0 then A1.
	          splitInt(arrayOfInt2[0], arrayOfByte, true);
	          paramArrayOfByte2[i++] = arrayOfByte[0];
	          paramArrayOfByte2[i++] = arrayOfByte[1];
	        }
	        else
	        {
	          paramArrayOfByte2[i++] = arrayOfByte[0];
	        }
	      }
	      else
	      {
	        paramArrayOfByte2[i++] = arrayOfByte[0];
	        paramArrayOfByte2[i++] = 0;
	      }
	    }
	    int l = i;
	    return true;
	  }

	 /**
	  * Mapped codes are written low byte first, so 0xB0A1 becomes A1 B0. This matches the
	  * byte-then-zero order used for single bytes.
	  */
	 public static final boolean copyMs949PairsSwapped(byte[] paramArrayOfByte1, int paramInt1, byte[] paramArrayOfByte2, int paramInt2)
	 {
	    if (paramInt1 <= 0)
	      return true;
	    int[] arrayOfInt1 = new int[3];
	    int[] arrayOfInt2 = new int[3];
	    byte[] arrayOfByte = new byte[2];
	    int i = 0;
	    int k = 0;
	    for (int j = 0; j < paramInt1; ++j)
	    {
	      arrayOfInt1[2] = 0;
	      arrayOfInt1[1] = 0;
	      arrayOfInt1[0] = 0;
	      arrayOfInt2[2] = 0;
	      arrayOfInt2[1] = 0;
	      arrayOfInt2[0] = 0;
	      arrayOfByte[1] = 0;
	      arrayOfByte[0] = 0;
	      arrayOfByte[0] = paramArrayOfByte1[j];
	      if ((arrayOfByte[0] & 0x80) != 0)
	      {
	        if (j + 1 >= 2147483647)
	        {
	          System.out.println("파일이 너무 깁니다.");
	          return false;
	        }
	        arrayOfByte[1] = paramArrayOfByte1[(j + 1)];
	        arrayOfInt1[0] = unsignedPair(arrayOfByte, true);
	        arrayOfInt2[2] = 0;
	        if (mapCode(arrayOfInt1, arrayOfInt2))
	        {
	          ++j;
	          splitInt(arrayOfInt2[0], arrayOfByte, true);
	          paramArrayOfByte2[i++] = arrayOfByte[1];
	          paramArrayOfByte2[i++] = arrayOfByte[0];
	        }
	        else
	        {
	          paramArrayOfByte2[i++] = arrayOfByte[0];
	        }
	      }
	      else
	      {
	        // tabs are written as spaces
	        if (arrayOfByte[0] == 9)
	          paramArrayOfByte2[i++] = 32;
	        else
	          paramArrayOfByte2[i++] = arrayOfByte[0];
	        paramArrayOfByte2[i++] = 0;
	      }
	    }
	    int l = i;
	    return true;
	  }

	 /**
	  * Works on a copy, so the caller's array is not reordered. Without swapping, [0] is the low
	  * byte. With swapping, [0] is the high byte.
	  */
	 public static final int unsignedPair(byte[] paramArrayOfByte, boolean paramBoolean)
	 {
	    int k = 0;
	    byte[] arrayOfByte = new byte[2];
	    System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 0, 2);
	    if (paramBoolean)
	      swapBytes(arrayOfByte, 2);
	    return unsignedByte(arrayOfByte[0]) |
	    		unsignedByte(arrayOfByte[1]) << 8;
	 }

	 /**
	  * Maps a signed byte to 0..255, so -1 gives 255.
	  */
	 public static final int unsignedByte(byte paramByte)
	  {
	    if (paramByte < 0)
	      return paramByte + 256;
	    return paramByte;
	 }

	 /**
	  * A size of 2 swaps the pair. A size of 4 swaps the halves, so [a,b,c,d] becomes [c,d,a,b].
	  * Other sizes leave the array unchanged.
	  */
	 public static final void swapBytes(byte[] paramArrayOfByte, int paramInt)
	 {
	    if (paramInt == 2)
	    {
	      byte b = paramArrayOfByte[0];
	      paramArrayOfByte[0] = paramArrayOfByte[1];
	      paramArrayOfByte[1] = b;
	    }
	    else if (paramInt == 4)
	    {
	      byte b = paramArrayOfByte[0];
	      paramArrayOfByte[0] = paramArrayOfByte[2];
	      paramArrayOfByte[2] = b;
	      b = paramArrayOfByte[1];
	      paramArrayOfByte[1] = paramArrayOfByte[3];
	      paramArrayOfByte[3] = b;
	    }
	 }


	 /**
	  * Only element [0] of each array is used. Codes 0x8141..0xC8FE are looked up in the table
	  * first. A miss falls back to arithmetic encoding, which always returns true.
	  */
	 public static final boolean mapCode(int[] paramArrayOfInt1, int[] paramArrayOfInt2)
	 {
	    int i = -1;

	    if ((paramArrayOfInt1[0] >= 33089) && (paramArrayOfInt1[0] <= 51454))
	      i = findIndex(paramArrayOfInt1[0]);
	    if (i >= 0)
	    {
	      paramArrayOfInt2[0] = HangulCodeTable.syllableTable[i][1];
	      return true;
	    }
	    return encodeDoubleByte(paramArrayOfInt1, paramArrayOfInt2);
	  }


	  // binary search over the sorted code table
	  public static final int findIndex(int paramInt)
	  {
	    int i = 0;
	    // 11171 is the last index of the 11172-row table. The search needs codeToIndex sorted
	    // ascending by column 0 and initTables run beforehand.
	    int k = 11171;
	    while (i <= k)
	    {
	      int j = (i + k) / 2;
	      if (HangulCodeTable.codeToIndex[j][0] < paramInt)
	        i = j + 1;
	      else if (HangulCodeTable.codeToIndex[j][0] == paramInt)
	        return HangulCodeTable.codeToIndex[j][1];
	      else
	        k = j - 1;
	   }
	    return -1;
	}

	  /**
	   * Lead bytes 161..172 use a row stride of 96. For lead 161 and trail 162, l = 1, giving the
	   * code 0x3402. Other leads count from 202 with stride 94. For lead 202 and trail 161, l = 0,
	   * giving 0x4000.
	   */
	  public static final boolean encodeDoubleByte(int[] paramArrayOfInt1, int[] paramArrayOfInt2)
	  {
	    byte[] arrayOfByte = new byte[2];
	    splitInt(paramArrayOfInt1[0], arrayOfByte, true);
	    int i = arrayOfByte[0] < 0 ? 256 + arrayOfByte[0] : arrayOfByte[0];
	    int j = arrayOfByte[1] < 0 ? 256 + arrayOfByte[1] : arrayOfByte[1];
	    int k = 0;
	    int l;
	    if ((i >= 161) && (i <= 172))
	    {
	      l = (i - 161) * 94 + (j - 161) + (i - 161) * 2;
	      arrayOfByte[0] = (byte)(l / 256 + 52);
	      arrayOfByte[1] = (byte)(l % 256 + 1);
	    }
	    else
	    {
	      l = (i - 202) * 94 + (j - 161);
	      arrayOfByte[0] = (byte)(l / 256 + 64);
	      arrayOfByte[1] = (byte)(l % 256);
	   }
	    paramArrayOfInt2[0] = unsignedPair(arrayOfByte, true);
	    return true;
	 }

	 public static final void splitInt(int paramInt, byte[] paramArrayOfByte, boolean paramBoolean)
	 {
	    paramArrayOfByte[0] = ((byte)paramInt);
	    paramArrayOfByte[1] = ((byte)(paramInt >> 8 & 0xFF));
	    if (paramBoolean)
	      swapBytes(paramArrayOfByte, 2);
	 }


}
