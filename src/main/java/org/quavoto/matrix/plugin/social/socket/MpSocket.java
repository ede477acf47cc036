/*
 * Manages one TCP connection to a server at a given IP and port. connectServer submits
 * connectRunnable, which opens the Socket and starts an MpSocketReader and an MpSocketWriter on
 * its streams. Every state change is posted as a CONNECT_* code to connectionHandler, which
 * forwards it to the ConnectionListener on that handler's thread. sendRequest frames a body with
 * Packet.wrapOnePacket, optionally arms the watchdog, and queues the bytes on the writer;
 * processResponse, called by the reader, cancels the watchdog. Reader or writer failure leads to
 * disconnectServer(false), and socket, reader, writer and mFuture are guarded by the instance
 * monitor.
 */
package org.quavoto.matrix.plugin.social.socket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Future;

import org.quavoto.matrix.plugin.social.util.ExecuterServerManager;

/**
 * 这是一个基类，用于实现与服务器的连接和通信.
 * 
 */
public class MpSocket implements WatchDog.WatchDogListener {

	public static final String DEBUG_LOG = "MpSocket_Evt";

	/**
	 * 这是一个接口监听器,用于侦听连接状态的变化.
	 * 
	 */

	public interface ConnectionListener {

		public void onConnectionWillBegin(MpSocket sender);

		public void onConnectionDidFinished(MpSocket sender, boolean success);

		public void onConnectionTimeout(MpSocket sender);

		public void onDisconnected(MpSocket sender);

		public void onConnectionBroken(MpSocket sender);
	}

	/**
	 * Each code maps to one ConnectionListener callback; SUCCESS and FAILED both reach
	 * onConnectionDidFinished, with true or false.
	 */
	private static final int CONNECT_BEGIN = 1;
	private static final int CONNECT_SUCCESS = 2;
	private static final int CONNECT_FAILED = 3;
	private static final int CONNECT_BROKEN = 4;
	private static final int CONNECT_TIMEOUT = 5;
	private static final int CONNECT_DISCONECTED = 6;

	private String TAG = "MpSocket";

	private String svr_ip;
	private int svr_port;
	private Socket socket;
	private ConnectionListener listener;
	/**
	 * Non-null while a connect task is pending; isConnecting reports this, and connectServer
	 * checks it so it never submits a second task.
	 */
	private Future<?> mFuture;

	private MpSocketReader reader;
	private MpSocketWriter writer;
	/**
	 * Handler supplied through setHandler; in this class it is only used by removeHandleMessage.
	 */
	protected Handler handler;

	private final WatchDog watchDog;
	@SuppressLint("HandlerLeak")
	private final Handler connectionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listener != null) {
				switch (msg.what) {
				case CONNECT_BEGIN:
					if (DEBUG_LOG != null) {
						Log.d(DEBUG_LOG, "==>CONNECT_BEGIN<==");
					}
					listener.onConnectionWillBegin(MpSocket.this);
					break;
				case CONNECT_SUCCESS:
					if (DEBUG_LOG != null) {
						Log.d(DEBUG_LOG, "==>CONNECT_SUCCESS<==");
					}
					listener.onConnectionDidFinished(MpSocket.this, true);
					break;
				case CONNECT_FAILED:
					if (DEBUG_LOG != null) {
						Log.d(DEBUG_LOG, "==>CONNECT_FAILED<==");
					}
					listener.onConnectionDidFinished(MpSocket.this, false);
					break;
				case CONNECT_BROKEN:
					if (DEBUG_LOG != null) {
						Log.d(DEBUG_LOG, "==>CONNECT_BROKEN<==");
					}
					listener.onConnectionBroken(MpSocket.this);
					break;
				case CONNECT_TIMEOUT:
					if (DEBUG_LOG != null) {
						Log.d(DEBUG_LOG, "==>CONNECT_TIMEOUT<==");
					}
					listener.onConnectionTimeout(MpSocket.this);
					break;
				case CONNECT_DISCONECTED:
					if (DEBUG_LOG != null) {
						Log.d(DEBUG_LOG, "==>CONNECT_DISCONECTED<==");
					}
					listener.onDisconnected(MpSocket.this);
					break;
				default:
					break;

				}
			}
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param ip
	 *            服务器IP
	 * @param port
	 *            服务器端口
	 */
	protected MpSocket(Context context, String ip, int port, boolean isWriteFile) {

		this.svr_ip = ip;

		this.svr_port = port;
		this.isWriteFile = isWriteFile;
		watchDog = new WatchDog();
		// Registering this object lets a watchdog timeout reach onWatchDogTimeout.
		watchDog.setListener(this);
	}

	/**
	 * 为该连接对象设置一个消息的接受句柄
	 * 
	 * @param handler
	 *            用于接受消息的句柄
	 * @return 返回设置接受句柄之前的句柄对象
	 */
	public Handler setHandler(Handler handler) {
		Handler oldHandler = this.handler;
		this.handler = handler;
		// The previous handler is returned so the caller can restore it.
		return oldHandler;
	}

	/**
	 * 为该连接对象设置一个侦听器
	 * 
	 * @param listener
	 *            用于接受连接状态变化的侦听器
	 */
	public void setConnectionListener(ConnectionListener listener) {

		this.listener = listener;
	}

	protected WatchDog getWatchDog() {
		return watchDog;
	}

	private final Runnable connectRunnable = new Runnable() {

		@Override
		public void run() {

			int msgWhat = CONNECT_SUCCESS;
			Socket s = null;

			try {
				s = new Socket(svr_ip, svr_port);
				// disconnectServer cancels the task with an interrupt while holding this lock, so
				// a connect that completes afterwards sees the flag here, throws, and never
				// publishes its socket.
				synchronized (MpSocket.this) {
					if (Thread.currentThread().isInterrupted()) {
						throw new IOException("connect cancelled");
					}
					socket = s;
					InputStream ins = socket.getInputStream();
					reader = new MpSocketReader(MpSocket.this, ins, isWriteFile);
					reader.start();
					OutputStream outs = socket.getOutputStream();
					writer = new MpSocketWriter(MpSocket.this, outs);
					writer.start();
				}
			} catch (Exception e) {
				Log.v(TAG, "run,e:" + e.toString());
				msgWhat = CONNECT_FAILED;
				e.printStackTrace();
				// Only a socket that was never stored in the field is closed here; one already
				// published stays for disconnectServer.
				if (s != null && s != socket) {
					try {
						s.close();
					} catch (IOException e1) {
					}
				}
			}

			synchronized (MpSocket.this) {
				// After a cancel, disconnectServer has already cleared mFuture and a newer connect
				// may have set it again, so a cancelled task leaves it alone.
				if (!Thread.currentThread().isInterrupted()) {
					mFuture = null;
				}
			}
			// A cancelled connect also reports CONNECT_FAILED.
			connectionHandler.sendEmptyMessage(msgWhat);

		}
	};

	public void connectServer() {
		if (!isConnected()) {

			synchronized (this) {
				if (mFuture == null) {
					// BEGIN is posted before the task is submitted, so on the handler queue it
					// always precedes that task's SUCCESS or FAILED.
					connectionHandler.sendEmptyMessage(CONNECT_BEGIN);
					mFuture = ExecuterServerManager.getInstance().submit(
							connectRunnable, true);
				}
			}
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isClosed() == false;
	}

	public boolean isConnecting() {
		return mFuture != null;
	}

	public synchronized void disconnectServer(boolean silent) {
		Log.v(TAG, "disconnectServer, silent:" + silent);
		// If reader or writer fail during this teardown, their processConnectionBroken call waits
		// on this lock and then finds socket null. The second call therefore raises no second
		// CONNECT_BROKEN.
		if (socket != null) {
			if (reader != null) {
				reader.interrupt();
			}

			if (writer != null) {
				writer.interrupt();
			}

			try {
				// Interrupts alone don't end blocking socket I/O; shutting down and closing the
				// streams does, and each failure is ignored so the teardown finishes.
				socket.shutdownInput();
			} catch (IOException e1) {

			}
			try {
				socket.shutdownOutput();
			} catch (Exception e) {

			}
			try {
				socket.close();
			} catch (Exception e) {

			}

			socket = null;

			removeHandleMessage();
			// A silent disconnect tears down without notifying the listener.
			if (!silent) {
				connectionHandler.sendEmptyMessage(CONNECT_BROKEN);
			}
		} else {
			// No socket yet means a connect may be in flight; cancelling with interrupt makes
			// the connect task close any socket it opens afterwards.
			if (mFuture != null) {
				mFuture.cancel(true);
				mFuture = null;
			}
		}

		// Cancelled on both paths, so no timeout fires after teardown.
		watchDog.cancel();
	}

	public void sendRequest(int cmd, int seq, byte[] body, boolean appendinfo,
			boolean bUsedWatchDog) {

		if (!isConnected()) {
			// The request is dropped, not queued for a later connection.
			connectionHandler.sendEmptyMessage(CONNECT_DISCONECTED);
		} else {
			byte[] data = Packet.wrapOnePacket(cmd, seq, body);
			if (bUsedWatchDog) {
				// Armed before queuing; any later response cancels it in processResponse.
				watchDog.schedule();
			}
			if (writer != null) {
				writer.putData(data);
			}
		}
	}

	public void sendRequest(int cmd, int seq, byte[] body, boolean appendinfo) {
		// This overload always arms the watchdog.
		sendRequest(cmd, seq, body, appendinfo, true);
	}

	protected void processConnectionBroken() {
		disconnectServer(false);
	}

	protected void processResponse(PacketHeader header, TLVParser tlv) {

		watchDog.cancel();
	}

	@Override
	public void onWatchDogTimeLeft(long tl) {
	}

	@Override
	public void onWatchDogTimeout(WatchDog dog) {
		connectionHandler.sendEmptyMessage(CONNECT_TIMEOUT);
	}

	public void setIP(String IP, int port) {
		// Only later connects use the new address; an open socket is unaffected.
		this.svr_ip = IP;
		this.svr_port = port;
	}

	public boolean isValidProtocolCmd(int cmdid) {
		// Accepts 1 to 0xFFFF, the range of the 16-bit command field in PacketHeader.
		return cmdid > 0 && cmdid < 0x10000;
	}

	/**
	 * Only the external handler's queue is purged; connectionHandler keeps its pending messages.
	 */
	private void removeHandleMessage() {
		if (handler != null) {
			handler.removeMessages(CONNECT_BEGIN);
			handler.removeMessages(CONNECT_SUCCESS);
			handler.removeMessages(CONNECT_FAILED);
			handler.removeMessages(CONNECT_BROKEN);
			handler.removeMessages(CONNECT_TIMEOUT);
			handler.removeMessages(CONNECT_DISCONECTED);
		}
	}

	/**
	 * Passed to each MpSocketReader the connect task creates.
	 */
	boolean isWriteFile = false;

}
