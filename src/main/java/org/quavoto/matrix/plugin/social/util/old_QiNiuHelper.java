/*
 * Requests an upload token with skyId, session and type, and calls the listener only through
 * onFailure: when the token comes back empty or the network request fails. A non-empty token
 * triggers no listener call.
 */
package org.quavoto.matrix.plugin.social.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.PostTokenRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.PostTokenResponse;

public class old_QiNiuHelper {

	private static final String TAG = "QiNiuHelper";

	public interface UploadListener {

		public void onProcess(long current, long total);

		public void onSuccess(String url);

		public void onFailure(String msg);
	}

	/**
	 * listener may be null, since each call on it is guarded.
	 */
	public static void doUpload(final Context context, final Uri uri, final UploadListener listener, long skyId, String session, int type) {
		PostTokenRequest request = new PostTokenRequest();
		request.setSkyId(skyId);
		request.setSession(session);
		request.setType(type);
		NetManager.i().postMsgWithAsync(request, new NRL<PostTokenResponse>(PostTokenResponse.class) {

			@Override
			public void onReceive(PostTokenResponse response) {
				// Both failure paths pass the same network-failure message.
				if (TextUtils.isEmpty(response.getToken())) {
					if (listener != null) {
						listener.onFailure("网络连接失败，请检查后重试!");
					}
				}
			}

			@Override
			public void onNetFailed() {
				if (listener != null) {
					listener.onFailure("网络连接失败，请检查后重试!");
				}
			}
		});
	}
}
