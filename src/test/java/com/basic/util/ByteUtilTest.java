/*
 * Checks that each ByteUtil encoder and its decoder round-trip a value, and that a single byte
 * decodes as unsigned.
 */
package com.basic.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilTest {

    @Test
    public void roundTripsEachType() {
        assertEquals((short) -12345, ByteUtil.getShort(ByteUtil.getBytes((short) -12345)));
        assertEquals('健', ByteUtil.getChar(ByteUtil.getBytes('健')));
        assertEquals(-123456789, ByteUtil.getInt(ByteUtil.getBytes(-123456789)));
        assertEquals(-1234567890123L, ByteUtil.getLong(ByteUtil.getBytes(-1234567890123L)));
        // A delta of 0 demands that the float come back exactly equal, not merely close.
        assertEquals(36.6f, ByteUtil.getFloat(ByteUtil.getBytes(36.6f)), 0f);
        assertEquals(65.55, ByteUtil.getDouble(ByteUtil.getBytes(65.55)), 0);
        assertEquals("血压 120", ByteUtil.getString(ByteUtil.getBytes("血压 120")));
        assertArrayEquals(new short[]{1, -2, 300}, ByteUtil.toShorts(ByteUtil.fromShorts(new short[]{1, -2, 300})));
        // (byte) 0xF0 is -16 as a signed byte, so expecting 240 shows that getInt reads it as
        // unsigned.
        assertEquals(0xF0, ByteUtil.getInt((byte) 0xF0));
    }
}
