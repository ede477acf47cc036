/*
 * Reports an app startup action to the server, throttled by the time of the last report the server
 * accepted. The request carries the stored skyId and session, the wall-clock time, the startup
 * action code and terminal info.
 */
package org.quavoto.matrix.plugin.social.util;

import android.os.SystemClock;
import android.util.Log;

import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.UserActionRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UserActionResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public final class UserActionHelper {

	private static final String TAG = "UserActionHelper";

	private static final int USER_ACTION_STARTUP = 1;

	private static long lastActionStartup = 0;

	private static long min_interval1 = 30 * 1000;// 30s
	private static long min_interval2 = 30 * 60 * 1000;// 30分钟

	public static void userActionStartup(boolean login) {
		// Zero means no report has been accepted yet. Example: with login false and the last
		// accepted report 10 minutes ago, 600000 < 1800000 ms, so the call is skipped.
		if (lastActionStartup != 0 && SystemClock.elapsedRealtime() - lastActionStartup < (login ? min_interval1 : min_interval2)) {
			Log.i(TAG, "userActionStartup ignore!");
			return;
		}
		UserActionRequest request = new UserActionRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setActionTime(System.currentTimeMillis());
		request.setAction(USER_ACTION_STARTUP);
		request.setTerminalInfo(ContainerHelper.getTerminal());
		request.setArg1(String.valueOf(209004));
		NetManager.i().postMsgWithAsync(request, new NRL<UserActionResponse>(UserActionResponse.class) {

			@Override
			public void onReceive(UserActionResponse response) {
				if (response.getRespCode() == 200) {
					// Only a 200 reply updates the timestamp, so failed or rejected reports do not
					// throttle the next call.
					lastActionStartup = SystemClock.elapsedRealtime();
				}
			}

			@Override
			public void onNetFailed() {}
		});
	}
}
