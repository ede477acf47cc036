/*
 * Writer thread that drains a queue of framed packets onto the socket's output stream in FIFO
 * order, so sendRequest never blocks on network I/O. An interrupt or a write failure ends it and
 * reports processConnectionBroken.
 */
package org.quavoto.matrix.plugin.social.socket;

import android.util.Log;

import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 这是一个基类，用于创建一个服务器数据包发送线程.
 * 
 */
public class MpSocketWriter extends Thread {
	private String TAG = "MpSocketWriter";
	private final MpSocket socket;
	private final OutputStream outs;
	private final BlockingQueue<byte[]> dataQueue;

	public MpSocketWriter(MpSocket socket, OutputStream outs) {
		Log.v(TAG, "create:" + this.toString());
		this.socket = socket;
		this.outs = outs;
		dataQueue = new LinkedBlockingQueue<byte[]>();
	}

	public void putData(byte[] data) {
		try {
			// LinkedBlockingQueue built with no capacity holds up to Integer.MAX_VALUE items, so
			// put does not wait for space.
			dataQueue.put(data);

		} catch (InterruptedException e) {

		}
	}

	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				// Blocks until data arrives; an interrupt here throws, which is also reported as a
				// broken connection.
				byte[] data = dataQueue.take();
				outs.write(data);
			}
		} catch (Exception e) {
			Log.v(TAG, "run,this+" + this.toString() + " e:" + e.toString());
			e.printStackTrace();
			socket.processConnectionBroken();
		}
	}
}
