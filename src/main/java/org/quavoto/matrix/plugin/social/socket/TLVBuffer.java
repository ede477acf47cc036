/*
 * Builds a tag-length-value byte stream. Each encode call turns one value into its own element,
 * made of a 1-byte tag, a 2-byte length and the value bytes, and queues it in call order.
 * getBuffer then joins the queue into one array.
 */
package org.quavoto.matrix.plugin.social.socket;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.util.ByteUtils;

/** TLV编码器
 */
public class TLVBuffer
{
	/**
	 * Header size: one tag byte plus two length bytes, so each element is 3 bytes longer than its
	 * value.
	 */
	private static final int TLLEN = 3; 
	private final List<byte[]> elements = new ArrayList<byte[]>();

	private void encodeTagAndLen(byte[] buf, int tag, int len)
	{
		ByteUtils.writeUint8ToBytesArray(buf, 0, tag);
		ByteUtils.writeUint16ToBytesArray(buf, 1, len);
	}

	public void encodeUint64(int tag, long val)//长度  +11
	{
		int h=(int)(val>>32);
		// 0xFFFFFFFF is the int -1, widened to -1L, so the mask keeps every bit and the (int) cast
		// alone keeps the low 32 bits, e.g. 0x100000002 gives h=1, l=2.
		int l=(int)(0xFFFFFFFF&val);
		byte[] buf = new byte[TLLEN+8];
		encodeTagAndLen(buf, tag, 8);
		ByteUtils.writeUint32ToBytesArray(buf, TLLEN, h);
		ByteUtils.writeUint32ToBytesArray(buf, TLLEN+4, l);
		elements.add(buf);
	}

	public void encodeUint32(int tag, int val) //长度+7
	{
		byte[] buf = new byte[TLLEN+4];
		encodeTagAndLen(buf, tag, 4);
		ByteUtils.writeUint32ToBytesArray(buf, TLLEN, val);
		elements.add(buf);
	}

	public void encodeUint16(int tag, int val) //长度+5
	{
		byte[] buf = new byte[TLLEN+2];//new一个数组，长度为3+2
		encodeTagAndLen(buf, tag, 2);
		ByteUtils.writeUint16ToBytesArray(buf, 3, val);
		elements.add(buf);
	}

	public void encodeUint8(int tag, int val) //长度+4
	{
		byte[] buf = new byte[TLLEN+1];//new一个数组，长度为3+1
		encodeTagAndLen(buf, tag, 1);
		ByteUtils.writeUint8ToBytesArray(buf, 3, val);
		elements.add(buf);
	}

	public void encodeBytesArray(int tag, byte[] val)
	{
		byte[] buf = new byte[TLLEN+val.length];//new一个数组，长度为3+val.length
		encodeTagAndLen(buf, tag, val.length);
		ByteUtils.merge(buf,val, TLLEN);
		elements.add(buf);
	}

	public void encodeString(int tag, String str)
	{
		// A null string adds nothing. An empty string adds a 3-byte element of length 0, which
		// TLVParser.parse skips. getBytes uses the platform default charset.
		if(str!=null)	encodeBytesArray(tag, str.getBytes());
	}

	/** 返回TLVBuffer的长度**/
	public int bufferLen()//长度
	{
		int len=0;
		for(byte[] itm:elements)
		{
			len+=itm.length;
		}
		return len;
	}

	public byte[] getBuffer()
	{
		int pos=0;
		// Elements are copied, not removed, so a later call returns the same bytes plus anything
		// encoded since; e.g. encodeUint32 then encodeUint8 gives 7 + 4 = 11 bytes.
		byte[] buf = new byte[bufferLen()];
		for(byte[] itm:elements)
		{
			ByteUtils.merge(buf, itm, pos);
			pos+=itm.length;
		}
		return buf;
	}

}
