/*
 * Packs the low 32 bits of a long into four bytes, most significant first; higher bits are
 * dropped.
 */
package com.quadebex.common.util;

public class BigEndianBytes {
	
    public static final byte[] toBytes(long v) {
        final byte[] bytes = new byte[4];
        bytes[0] = (byte)((v>>24)&0xFF);
        bytes[1] = (byte)((v>>16)&0xFF);
        bytes[2] = (byte)((v>>8)&0xFF);
        bytes[3] = (byte)(v&0xFF);
        return(bytes);
    }
}
