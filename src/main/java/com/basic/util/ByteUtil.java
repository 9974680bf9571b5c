/*
 * Converts between Java primitives, strings and byte arrays, with the lowest byte at index 0
 * throughout (little-endian). Floats and doubles go through their raw IEEE bit patterns, so
 * getBytes(float) pairs with getFloat and getBytes(double) pairs with getDouble. Strings use a
 * named charset, or GBK when no charset is given.
 */
package com.basic.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class ByteUtil {
	public static byte[] getBytes(float s) {
		return getBytes(Float.floatToIntBits(s));
	}

	public static byte[] getBytes(double s) {
		return getBytes(Double.doubleToLongBits(s));
	}

	public static byte[] getBytes(String s, String enc) {
		Charset utf8 = Charset.forName(enc);
		return s.getBytes(utf8);
	}
	public static byte[] getBytes(String s) {
		return getBytes(s,"GBK");
	}
	public static short getShort(byte[] s) {
		// Reads s[0] as the low byte and s[1] as the high byte, and the masks stop sign extension,
		// so {0x34, 0x12} gives 0x1234. Only the first two bytes are read, and an array shorter
		// than two throws.
		int i = (int) ((s[0] & 0xff) | (s[1] << 8 & 0xff00));
		return (short) i;
	}

	public static char getChar(byte[] s) {
		int i = (int) ((s[0] & 0xff) | (s[1] << 8 & 0xff00));
		return (char) i;
	}

	public static int getInt(byte[] s) {
		int i = (int) ((s[0] & 0xff) | (s[1] << 8 & 0xff00)
				| (s[2] << 16 & 0xff0000) | (s[3] << 24 & 0xff000000));
		return i;
	}
	public static long getLong(byte[] s) {
		// Each byte is widened to long before shifting, because an int shift of 32 or more would
		// wrap around. Each mask keeps only that byte's eight bits.
		long i = (long) ((s[0] & 0xffL) | ((long) s[1] << 8 & 0xff00L)
				| ((long) s[2] << 16 & 0xff0000L) | ((long) s[3] << 24 & 0xff000000L)
				| ((long) s[4] << 32 & 0xff00000000L) | ((long) s[5] << 40 & 0xff0000000000L)
				| ((long) s[6] << 48 & 0xff000000000000L) | ((long) s[7] << 56 & 0xff00000000000000L));
		return i;
	}

	public static float getFloat(byte[] s) {
		return Float.intBitsToFloat(getInt(s));
	}

	public static double getDouble(byte[] s) {
		return Double.longBitsToDouble(getLong(s));
	}
	
	public static String getString(byte[] s, String enc) {
		Charset utf8 = Charset.forName(enc);
		return new String(s, utf8);
	}
	
	public static String getString(byte[] s) {
		return getString(s,"GBK");
	}

	public static short[] toShorts(byte[] bytes) {
		// Null gives an empty array. Because the result length is bytes.length / 2, an odd
		// trailing byte is dropped, so 5 bytes give 2 shorts.
		if (bytes == null) {
			return new short[]{};
		}
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		short[] shorts = new short[bytes.length / 2];
		bb.asShortBuffer().get(shorts);
		return shorts;
	}

	public static byte[] fromShorts(short[] shorts) {
		// Inverse of toShorts: each short becomes two bytes, low byte first, and null gives an
		// empty array.
		if (shorts == null) {
			return new byte[]{};
		}
		ByteBuffer bb = ByteBuffer.allocate(shorts.length * 2);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.asShortBuffer().put(shorts);
		return bb.array();
	}

	public static int reverse(byte... bytes) {
		int a = 0;
		for (int i = 0; i < bytes.length; i++) {
			int offset = i * 8;
			// Byte i is shifted left by 8*i and masked to remove sign bits. The masked ranges
			// never overlap, so the addition acts like OR. For example, reverse((byte)0x01,
			// (byte)0x02) gives 0x0201, or 513.
			a += ((bytes[i] << offset) & (0xFF<<offset));
		}
		return a;
	}

	/**
	 * 将byte转为int形式
	 */
	public static int getInt(byte b){
		// Parses the text that ClsUtil.Bytes2HexString returns for this one byte as a base-16
		// number.
		String string = ClsUtil.Bytes2HexString(new byte[]{b});
		return Integer.parseInt(string,16);
	}

	/**
	 * char到byte[2]的转换函数
	 */
	public static byte[] getBytes(char c){
		byte[] b=new byte[2];
		b[0]=(byte)c;
		b[1]=(byte)(c>>8);
		return b;
	}

	/**
	 * int到byte[4]的转换函数(低位在前,高位在后)
	 */
	public static byte[] getBytes(int s) {
		int temp = s;
		byte[] b = new byte[4];
		// Each step shifts the wanted byte down and masks it, low byte first, which is the layout
		// getInt(byte[]) reads back.
		b[0]=(byte) (temp&0xff);
		b[1]=(byte) ((temp>>8) & 0xff);
		b[2]=(byte) ((temp>>16) & 0xff);
		b[3]=(byte) ((temp>>24) & 0xff);
		return b;
	}
	/**
	 * long到byte[8]的转换函数
	 */
	public static byte[] getBytes(long s) {
		long temp = s;
		byte[] b = new byte[8];
		b[0]=(byte) (temp&0xff);
		b[1]=(byte) ((temp>>8) & 0xff);
		b[2]=(byte) ((temp>>16) & 0xff);
		b[3]=(byte) ((temp>>24) & 0xff);
		b[4]=(byte) ((temp>>32) & 0xff);
		b[5]=(byte) ((temp>>40) & 0xff);
		b[6]=(byte) ((temp>>48) & 0xff);
		b[7]=(byte) ((temp>>56) & 0xff);
		return b;
	}
	/**
	 * short到byte[2]的转换函数
	 */
	public static byte[] getBytes(short s) {
		short temp = s;
		byte[] b = new byte[2];
		b[0]=(byte) (temp&0xff);
		b[1]=(byte) ((temp>>8) & 0xff);
		return b;
	}
}
