/*
 * Wraps a 12-byte header buffer with typed accessors: version at byte 0, reserved flags at 1,
 * total length including the header as uint16 at 2, sequence as uint32 at 4, command as uint16 at
 * 8, result at 10. The no-argument constructor starts an outgoing header at version 3 with total
 * length 12. Each setter except setReserved recomputes the reserved byte through calcReserved. The
 * stream constructor fills the buffer for incoming packets, and the command is then looked up in
 * ProtocolDef's CmdValue and CmdNotTlv to decide validity and body format.
 */
package org.quavoto.matrix.plugin.social.socket;

import java.io.IOException;
import java.io.InputStream;

import org.quavoto.matrix.plugin.social.util.ByteUtils;
import org.quavoto.matrix.plugin.social.util.StreamUtils;

/**
 * 用于表示通信包中的包头信息,定义了对包头数据操作的API和详细的包头数据布局.
 * 
 */
public class PacketHeader implements ProtocolDef {

	private static final int HEAD_LEN = 12;
	private static final int DEF_VER = 0x03;
	private final byte[] header; /* 整个包头 */

	public PacketHeader() {
		header = new byte[HEAD_LEN];
		ByteUtils.writeUint8ToBytesArray(header, 0, DEF_VER);
		ByteUtils.writeUint16ToBytesArray(header, 2, HEAD_LEN);
	}

	public PacketHeader(InputStream ins) throws IOException {
		header = new byte[HEAD_LEN];
		StreamUtils.readAll(ins, header);
	}

	/**
	 * 判断是否是合法的功能号,版本号判断
	 * 
	 * @return 返回true,代表合法。返回false代表非法
	 */
	public boolean isCmdValid() {
		boolean bRet = false;
		// Valid only when the version is exactly 3 and the command appears in CmdValue, found by a
		// linear scan.
		if (getVersion() == DEF_VER) {
			int cmd = getCmdId();
			for (int c : CmdValue) {
				if (cmd == c) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}
	
	/**
	 * 判断该功能号的包体是否不是TLV格式
	 * 
	 * @return 返回true,代表包体不是TLV格式
	 */
	public boolean isCmdNotTlv() {
		boolean bRet = false;
			int cmd = getCmdId();
			for (int c : CmdNotTlv) {
				if (cmd == c) {
					bRet = true;
					break;
				}
			}
		return bRet;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public int getVersion() {
		return ByteUtils.readUint8FromBytesArray(header, 0);
	}

	/**
	 * 获取保留字
	 * 
	 * @return
	 */
	public int getReserved() {
		int rev = ByteUtils.readUint8FromBytesArray(header, 1);
		// Only the low bit, the multi-packet flag, is returned; the check bits in bits 1 to 7 stay
		// hidden.
		rev = rev & 0x01;
		return rev;
	}

	/**
	 * 设置保留字
	 * @param val 保留字
	 */
	public void setReserved(int val) {
		ByteUtils.writeUint8ToBytesArray(header, 1, val);
	}

	/**
	 * 获取包体长度(包总长减去包头长度)
	 * 
	 * @return
	 */
	public int getLength() {
		// A stored total of 20 gives a body length of 8.
		return ByteUtils.readUint16FromBytesArray(header, 2) - HEAD_LEN;
	}

	/**
	 * 设置包体长度
	 * 
	 * @param len
	 */
	public void setLength(int len) {
		ByteUtils.writeUint16ToBytesArray(header, 2, len + HEAD_LEN);
		calcReserved();
	}

	/**
	 * 获取包的序列号
	 * 
	 * @return
	 */
	public int getSeqId() {
		return ByteUtils.readUint32FromBytesArray(header, 4);
	}

	/**
	 * 设置包的序列号
	 * 
	 * @param seq
	 */
	public void setSeqId(int seq) {
		ByteUtils.writeUint32ToBytesArray(header, 4, seq);
		calcReserved();
	}

	/**
	 * 获取功能号
	 * 
	 * @return
	 */
	public int getCmdId() {
		return ByteUtils.readUint16FromBytesArray(header, 8);
	}

	/**
	 * 设置功能号
	 * 
	 * @param cmd
	 */
	public void setCmdId(int cmd) {
		ByteUtils.writeUint16ToBytesArray(header, 8, cmd);
		calcReserved();
	}

	/**
	 * 获取结果
	 * 
	 * @return
	 */
	public int getResult() {
		// The cast to short sign-extends, so a stored 0xFFFF reads as -1.
		short sResult =(short) ByteUtils.readUint16FromBytesArray(header, 10);
		int iResult = sResult;
		return iResult;
	}

	/**
	 * 设置结果
	 * 
	 * @param ret
	 */
	public void setResult(short ret) {
		ByteUtils.writeUint16ToBytesArray(header, 10, ret);
		calcReserved();
	}

	/**
	 * 获取整个包头的数据
	 * 
	 * @return
	 */
	public byte[] getBuffer() {
		// The live array is returned, so writes into it change this header.
		return header;
	}

	/**
	 * 判断是否是多包的包头
	 * 
	 * @return true代表多包
	 */
	public boolean isMultiPacket() {
		return (getReserved() & 0x01) != 0;
	}

	// 保留字最低位为多包标志,其余位为包头字节的异或校验
	private void calcReserved() {
		int rev = getReserved() & 0x01;
		// Keeps the flag and adds the XOR of bytes 0, 2, 4, 8 and 10 masked to bits 1 to 7. For
		// bytes 0x03, 0, 0, 0, 0 the XOR is 0x03 and the mask leaves 0x02, so with the flag clear
		// the reserved byte becomes 0x02.
		rev += (header[0] ^ header[2] ^ header[4] ^ header[8] ^ header[10]) & 0xfe;
		setReserved(rev);
	}
}
