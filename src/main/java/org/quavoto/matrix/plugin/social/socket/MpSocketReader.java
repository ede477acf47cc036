/*
 * Reader thread that takes framed packets from the socket's input stream in a loop and hands each
 * one to MpSocket.processResponse. Any exception ends the loop and reports
 * processConnectionBroken: a stream shut down by disconnectServer, an invalid length or a failed
 * read. The DEBUG, READ_FILE and write flags select a setup that copies packets to a file or reads
 * them from one.
 */
package org.quavoto.matrix.plugin.social.socket;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.quavoto.matrix.plugin.social.util.FileUtils;

/**
 * 这是一个基类，用于创建一个服务器数据包接受线程.
 * 
 */
public class MpSocketReader extends Thread {

	private boolean DEBUG = false;
	private String TAG = "MpSocketReader";
	/**
	 * With DEBUG and READ_FILE false, the constructor does no file setup and run reads only the
	 * socket.
	 */
	private boolean READ_FILE = false;
	boolean mIsWrite = false;
	private final MpSocket socket;
	private InputStream ins;
	FileUtils utils;
	InputStream insback;
	OutputStream output;

	/**
	 * 构造函数
	 * 
	 * @param socket
	 *            该Reader读取的socket对象
	 */

	public MpSocketReader(MpSocket socket, InputStream ins, boolean isWtriteToFile) {
		Log.v(TAG, "create:" + this.toString());
		this.socket = socket;
		this.ins = ins;
		mIsWrite = isWtriteToFile;
		// File setup needs both the write flag and DEBUG. READ_FILE then chooses reading packets
		// from a file, keeping the socket stream in insback and draining it in step, or recording
		// them to a file.
		if (isWtriteToFile && DEBUG)
			if (READ_FILE) {
				if (utils == null) {
					utils = new FileUtils();
					insback = ins;

					try {
						this.ins = new FileInputStream(utils.getFileFullName("123",
								"/123"));
					} catch (FileNotFoundException e) {

						e.printStackTrace();
					}
				}
			} else {
				initFile();
			}
	}

	void initFile() {
		FileUtils utils = new FileUtils();
		utils.creatSDDir("/123");
		File file1 = null;
		try {
			file1 = utils.createFileInSDCard("123", "/123");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (file1 != null)
			try {
				output = new FileOutputStream(file1);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
	}

	/**
	 * 用于循环接受数据包
	 * 
	 */
	@Override
	public void run() {
		try {
			// Thread.interrupted clears the flag and is checked only between packets. A read
			// already blocked is ended by disconnectServer shutting the stream down.
			while (!Thread.interrupted()) {
				if (DEBUG) {
					Log.d(TAG, "read One Packet.");
				}
				Packet pkt = Packet.readOnePacket(ins);
				if (READ_FILE && insback != null) {
					Packet.readOnePacket(insback);
				}
				{
					if (DEBUG && mIsWrite && !READ_FILE) {
						output.write(pkt.getHeader().getBuffer(), 0, 12);
						output.write(pkt.getTlv().getBuffer(), 0, pkt
								.getHeader().getLength());
					}
				}

				if (DEBUG) {
					Log.d(TAG, "process Response.");
				}
				// Null means the header carried an unrecognized command and its body was already
				// skipped.
				if (pkt != null){
					socket.processResponse(pkt.getHeader(), pkt.getTlv());
				}
				if (DEBUG) {
					Log.d(TAG, "process Response End.");
				}
			}

			if (DEBUG && mIsWrite && !READ_FILE) {
				output.flush();
				output.close();
			}
		} catch (Exception e) {
			Log.v(TAG, "run,e:" + e.toString());
			e.printStackTrace();
			socket.processConnectionBroken();
		}
	}
}
