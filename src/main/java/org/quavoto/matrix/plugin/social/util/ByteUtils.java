/*
 * Reads and writes unsigned 8-, 16- and 32-bit integers in byte arrays, copies byte ranges in and
 * out, and turns bytes into UTF-8 or GBK text. Every integer accessor passes a byte count to the
 * shared read and write loops.
 */
package org.quavoto.matrix.plugin.social.util;

import java.nio.charset.Charset;

/**
 * 协议字节读写，多字节整数按网络字节序（高位在前）。
 */
public class ByteUtils {

	public static void merge(byte[] dst, byte[] src, int pos) {
		System.arraycopy(src, 0, dst, pos, src.length);
	}

	public static byte[] readBytesArray(byte[] buf, int offset, int len) {
		byte[] out = new byte[len];
		System.arraycopy(buf, offset, out, 0, len);
		return out;
	}

	/**
	 * Shifts in one byte per step, first byte highest: for n = 2 and bytes 0x01 0x02 the result is
	 * 0x0102 = 258. With n = 4 and a first byte of 0x80 or more, the int comes back negative.
	 */
	private static int read(byte[] buf, int offset, int n) {
		int v = 0;
		for (int i = 0; i < n; i++) {
			v = (v << 8) | (buf[offset + i] & 0xFF);
		}
		return v;
	}

	/**
	 * Fills from the last byte backwards, taking the low 8 bits each time, so bits beyond n bytes
	 * are dropped: 0x12345 written with n = 2 gives 0x23 0x45.
	 */
	private static void write(byte[] buf, int offset, int n, int val) {
		for (int i = n - 1; i >= 0; i--) {
			buf[offset + i] = (byte) val;
			val >>= 8;
		}
	}

	public static int readUint8FromBytesArray(byte[] buf, int offset) {
		return read(buf, offset, 1);
	}

	public static int readUint16FromBytesArray(byte[] buf, int offset) {
		return read(buf, offset, 2);
	}

	public static int readUint32FromBytesArray(byte[] buf, int offset) {
		return read(buf, offset, 4);
	}

	public static void writeUint8ToBytesArray(byte[] buf, int offset, int val) {
		write(buf, offset, 1, val);
	}

	public static void writeUint16ToBytesArray(byte[] buf, int offset, int val) {
		write(buf, offset, 2, val);
	}

	public static void writeUint32ToBytesArray(byte[] buf, int offset, int val) {
		write(buf, offset, 4, val);
	}

	/**
	 * Uses at most the first four bytes, so an empty array gives 0.
	 */
	public static int bytesArrayToInt(byte[] buf) {
		return read(buf, 0, Math.min(buf.length, 4));
	}

	public static String bytesArrayToString(byte[] buf) {
		return new String(buf, Charset.forName("UTF-8"));
	}

	public static String bytesArrayToGBString(byte[] buf) {
		return new String(buf, Charset.forName("GBK"));
	}
}
