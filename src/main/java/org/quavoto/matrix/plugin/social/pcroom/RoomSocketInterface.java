/*
 * Defines the three callback contracts PCRoomSocket reports through: parsed server responses,
 * login and connection events, and state transitions identified by the constants 0 to 3.
 */
package org.quavoto.matrix.plugin.social.pcroom;

public interface RoomSocketInterface {

	public interface RoomResponseListener {
		public void onRoomServerResponse(int cmdId, int result, int seqId,
				Object rspObj);
	}

	public interface RoomSocketEventListener {
		public void onLoginSuccess();

		public void onLoginFailed(int reason, String rspReason);

		public void onSocketBroken();

		public void onLogoutSuccess();
	}

	public interface RoomStateChangedListener {
		/**
		 * PCRoomSocket moves only between IDLE, LOGINING and ONLINE; PCRoomClient also reacts to
		 * LOGOUTING, which PCRoomSocket does not set.
		 */
		public static final int ROOM_STA_IDLE = 0;
		public static final int ROOM_STA_LOGINING = 1;
		public static final int ROOM_STA_ONLINE = 2;
		public static final int ROOM_STA_LOGOUTING = 3;

		public void onRoomStateChanged(int currentState, int oldState,
				String reason);
	}
}
