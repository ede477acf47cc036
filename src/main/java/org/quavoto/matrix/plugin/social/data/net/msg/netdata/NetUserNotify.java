/*
 * Sends a greeting ("say hi") request asynchronously through NetManager and reports the outcome to
 * an optional listener. On a 200 response, it first marks the greeted user in AppCacheManager's
 * caches, then calls the listener. A network failure goes straight to the listener's onNetFailed.
 * UserNotifyRequest carries the target's toSkyId, which links the request to the cached user it
 * updates.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.netdata;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.INetDataResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SessionRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

public class NetUserNotify {

	private static final String TAG = "NetUserNotify ";

	/**
	 * 发送打招呼
	 */
	public static void sayHi(final UserNotifyRequest request, final INetDataResponse<UserNotifyResponse> listener) {
		NetManager.i().postMsgWithAsync(request, new NRL<UserNotifyResponse>(UserNotifyResponse.class) {
			@Override
			public void onReceive(UserNotifyResponse response) {
				// Only a 200 code touches the caches; any other code still reaches the listener
				// below.
				if (response.getRespCode() == 200) {
					// Looks up the near-user cache by the greeted user's toSkyId. If nothing is cached,
					// only the listener is notified.
					UserInfo user = AppCacheManager.instance().getEachNearUserInfoBySkyId(request.getToSkyId());
					if (user != null) {
						user.setSayHi(1);
						// The main user cache may hold its own object for this skyId. If it has
						// none, the already flagged near-user object is added through
						// updateUserInfo; otherwise that separate object is flagged as well, so
						// lookups through either cache report sayHi 1.
						UserInfo in = AppCacheManager.instance().getUserInfoBySkyId(user.getSkyId());
						if (in == null) {
							AppCacheManager.instance().updateUserInfo(user);
						} else {
							in.setSayHi(1);
						}
					}
				}
				// Runs after the cache update, so a listener reading the caches already sees sayHi
				// set. A null listener is allowed and skipped here and in onNetFailed.
				if (listener != null) {
					listener.onReceive(response);
				}
			}

			@Override
			public void onNetFailed() {
				if (listener != null) {
					listener.onNetFailed();
				}
			}
		});
	}

	public static class UserNotifyResponse extends BeanResponse {

	}

	/**
	 * The action value "usernotify" names this request type through MessageAnnotation.
	 */
	@MessageAnnotation(action = "usernotify")
	public static class UserNotifyRequest extends SessionRequest {

		/**
		 * Also the key sayHi uses to find the user in the near-user cache after a successful
		 * reply.
		 */
		private long toSkyId; // 打招呼对象skyId

		private int type;

		private String nickName;

		private String headUrl;
		
		private int sex;
		
		private String toBaiduUserId;

		public long getToSkyId() {
			return toSkyId;
		}

		public void setToSkyId(long toSkyId) {
			this.toSkyId = toSkyId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getToBaiduUserId() {
			return toBaiduUserId;
		}

		public void setToBaiduUserId(String toBaiduUserId) {
			this.toBaiduUserId = toBaiduUserId;
		}

	}
}
