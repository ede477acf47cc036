/*
 * Uploads a file named by a Uri in two asynchronous steps and reports the outcome through an
 * UploadListener. doUpload posts a token request carrying skyId, session, type and a generated
 * random key through NetManager. When the reply holds a non-empty token, IO.putFile uploads the
 * Uri with that token, and its callbacks pass progress and results on to the listener. Each
 * listener call is guarded, so a null listener is allowed.
 */
package org.quavoto.matrix.plugin.social.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import org.json.JSONObject;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.PostTokenRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.PostTokenResponse;

public class QiNiuHelper {

	private static final String TAG = "QiNiuHelper ";

	/**
	 * Upload categories sent as the request type; the values jump from 7 to 10.
	 */
	public static final int TYPE_TALK = 1;
	public static final int TYPE_USER_PHOTOS = 2;
	public static final int TYPE_KTV = 3;
	public static final int TYPE_KTV_PHOTOS = 4;
	public static final int TYPE_CIRCLE = 5;// 圈子
	public static final int TYPE_ACTIVITY = 6;// 活动
	public static final int TYPE_DYNAMIC = 7;
	public static final int TYPE_SOUND = 10;

	public interface UploadListener {

		public void onProcess(long current, long total);

		public void onSuccess(String url);

		public void onFailure(String msg);
	}

	/**
	 * Counts doUpload calls and is pre-incremented into each random key, so two calls in the same
	 * millisecond with the same random number still get different keys.
	 */
	private static long s_picCnt = 0;

	public static void doUpload(final Context context, final Uri uri, final UploadListener listener, long skyId, String session, final int type) {
		PostTokenRequest request = new PostTokenRequest();
		request.setSkyId(skyId);
		request.setSession(session);
		request.setType(type);
		final int iRand = (int) (Math.random() * 10000);
		// Example: random 4821, skyId 77 and the third call give "a4821" + millis + "07703".
		final String randKey = "a" + iRand + System.currentTimeMillis() + "0" + skyId + "0" + (++s_picCnt);
		request.setRandkey(randKey);
		NetManager.i().postMsgWithAsync(request, new NRL<PostTokenResponse>(PostTokenResponse.class) {

			@Override
			public void onReceive(PostTokenResponse response) {
				AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + JSON.toJSONString(response));
				// An empty or null token ends the flow with the generic network-failure message,
				// and no upload starts.
				if (!TextUtils.isEmpty(response.getToken())) {
					JSONObjectRet ret = new JSONObjectRet() {

						private final String url = response.getUrl();

						@Override
						public void onSuccess(JSONObject obj) {
							AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + JSON.toJSONString(obj));
							// A reply without a hash counts as a failure even though the upload
							// callback reported success.
							String hash = obj.optString("hash", "");
							if (TextUtils.isEmpty(hash)) {
								if (listener != null) {
									listener.onFailure("hash error!");
								}
							} else {
								AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + "ok -- randKey = " + randKey);
								if (listener != null) {
									// The result URL joins the base URL from the token response
									// with the random key sent in the token request.
									listener.onSuccess(url + "/" + randKey);
								}
							}
						}

						@Override
						public void onFailure(Exception ex) {
							AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + "faild3");
							if (listener != null) {
								listener.onFailure(ex.getMessage());
							}
						}

						@Override
						public void onProcess(long current, long total) {
							if (listener != null) {
								listener.onProcess(current, total);
							}
						}
					};

					// 上传文件
					String key = IO.UNDEFINED_KEY;
					PutExtra extra = new PutExtra();
					AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + "key = " + key);
					AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + "response.getToken() = " + response.getToken());
					AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + "uri = " + uri);
					// Progress, success and failure of the upload arrive through ret.
					IO.putFile(context, response.getToken(), key, uri, extra, ret);
				} else {
					AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + "faild");
					if (listener != null) {
						listener.onFailure("网络连接失败，请检查后重试!");
					}
				}
			}

			@Override
			public void onNetFailed() {
				AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + "faild2");
				if (listener != null) {
					listener.onFailure("网络连接失败，请检查后重试!");
				}
			}
		});
	}
}
