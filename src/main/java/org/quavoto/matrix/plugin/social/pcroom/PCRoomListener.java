/*
 * Declares the callback contracts PCRoomClient exposes upward: raw server responses for one
 * listener type, room lifecycle events and client errors for the other, with ChatErrInfo carrying
 * an error's reason text.
 */
package org.quavoto.matrix.plugin.social.pcroom;

public class PCRoomListener
{
	static public interface PCRoomResponseListener {
		public void onPCRoomServerResponse(int cmdId, int result, int seqId,
                                           Object rspObj);
	}

	static public interface PCRoomClientEventListener {
		public void onRoomOnline();// 聊天室在线,可进行聊天室操作

		public void onRoomLogining();// 登陆中

		public void onRoomLogouting();// 退出中

		public void onRoomLogSuccess();// 登陆成功

		public abstract void onRoomOffline();// 聊天室离线

		public void onRoomClientError(int errId, ChatErrInfo reason);// 聊天室上层错误
	}

	public static abstract class ChatErrInfo {
		public abstract String getReason();
	}
}
