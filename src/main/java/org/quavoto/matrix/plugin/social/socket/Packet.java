/*
 * Frames and unframes protocol packets, each a 12-byte PacketHeader followed by a body.
 * readOnePacket reads a header, skips the bodies of unrecognized commands, and otherwise feeds the
 * body, plus those of any continuation packets flagged as multi-packet, into one TLVParser.
 * wrapOnePacket does the reverse for outgoing requests, joining header and body parts into one
 * array for the writer.
 */
package org.quavoto.matrix.plugin.social.socket;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.quavoto.matrix.plugin.social.util.ByteUtils;
import org.quavoto.matrix.plugin.social.util.StreamUtils;

/**
 * 通信数据包，代表一个实际的请求包信息.
 * 
 */
public class Packet {

	private static final String TAG = "Packet";
	private static boolean DEBUG = false; // if true show log info
	private final PacketHeader header;
	private final TLVParser tlv;

	private Packet(PacketHeader header, TLVParser tlv) {
		this.header = header;
		this.tlv = tlv;
	}

	/**
	 * 返回该数据包的包头
	 * 
	 * @return
	 */
	public PacketHeader getHeader() {
		return header;
	}

	/**
	 * 返回该数据包所带的数据内容
	 * 
	 * @return
	 */
	public TLVParser getTlv() {
		return tlv;
	}

	/**
	 * 读取一个完整的数据包，如果该包为多包，则会读取所有分包，并将分包合成一个包做为整体返回。读取数据包之前，必须保证发送端正确发送相关数据包
	 * ，该方法会进行堵塞式读取，如果读取失败，会引发一个异常
	 * 
	 * @param ins
	 *            输入流
	 * @return 返回一个合并了所有包体(多包体)的请求包
	 * @throws IOException
	 */
	public static Packet readOnePacket(InputStream ins) throws IOException {
		PacketHeader header = readHeader(ins);
		if (DEBUG) {
			Log.d(TAG, String.format("Read:id: 0x%x len:%d", header.getCmdId(),
					header.getLength()));
		}
		// 对于非法功能号只跳过包体
		if (header.isCmdValid() == false) {
			// Skipping the body keeps the stream aligned on the next header; the caller treats
			// null as nothing to process.
			StreamUtils.skipAll(ins, header.getLength());
			return null;
		}

		// An empty body yields an empty TLVParser without reading the stream.
		if (header.getLength() == 0) {
			TLVParser tlv = new TLVParser();
			return new Packet(header, tlv);
		}

		TLVParser tlv = new TLVParser(ins, header.getLength(),
				header.isCmdNotTlv());

		while (header.isMultiPacket()) {
			// Each continuation header replaces the previous one, so the returned Packet carries
			// the header of the last fragment.
			header = readHeader(ins);

			tlv.parse(ins, header.getLength(), header.isCmdNotTlv());
		}

		return new Packet(header, tlv);
	}

	private static PacketHeader readHeader(InputStream ins) throws IOException {
		PacketHeader header = new PacketHeader(ins);
		// getLength subtracts 12 from the stored total, so a total of 8 gives -4 and this throws,
		// which the reader treats as a broken connection.
		if (header.getLength() < 0) {
			throw new IOException("Invalid packet length: " + header.getLength());
		}
		return header;
	}

	/**
	 * 将指定的数据包封装成数据包.
	 * 
	 * @param cmd
	 *            功能号
	 * @param seq
	 *            序列号
	 * @param data
	 *            一个或者多个数据包体
	 * @return
	 */
	public static byte[] wrapOnePacket(int cmd, int seq, byte[]... data) {
		PacketHeader header = new PacketHeader();
		header.setCmdId(cmd);
		header.setSeqId(seq);
		int len = 0;
		// Null parts add no bytes: parts of 5 and 3 bytes give len 8, a stored total of 20 and a
		// 20-byte buffer.
		for (byte[] bs : data) {
			if (bs != null)
				len += bs.length;
		}
		// setLength must come before getBuffer, because it writes the total length and recomputes
		// the reserved byte.
		header.setLength(len);
		byte[] headBuf = header.getBuffer();
		byte[] packetBuf = new byte[headBuf.length + len];
		int pos = 0;
		ByteUtils.merge(packetBuf, headBuf, pos);
		pos += headBuf.length;
		for (byte[] bs : data) {
			if (bs != null) {
				ByteUtils.merge(packetBuf, bs, pos);
				pos += bs.length;
			}
		}

		if (DEBUG) {
			Log.d(TAG, String.format("Write:cmd: 0x%x seq:%d", cmd, seq));
		}

		return packetBuf;
	}
}
