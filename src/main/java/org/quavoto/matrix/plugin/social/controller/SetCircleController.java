/*
 * Holds the id and name of one circle, given at construction, and submits a new or changed circle
 * to the server. buildCircle signs the request with the last sky id and session from PrefManager.
 * On a 200 response it writes the same Circle object it sent into AppCacheManager, then tells the
 * listener. onDestroy clears the listener and each callback checks it for null, so responses that
 * arrive after destroy are dropped.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class SetCircleController extends SController {

	public interface ISetCircleControllerListener {
		public void onBuildCircle(boolean success, String errorMsg, long id);

		public void onCheckUserJoinCircle(boolean success, String errorMsg, long cid,
				long skyId);

		public void onNetFailed();
	}

	private ISetCircleControllerListener listener = null;
	private ArrayList<UserInfo> mMemberList = new ArrayList<>();
	/**
	 * Fixed by the constructor and only read afterwards.
	 */
	private int mCircleId = 0;
	private String mCirName = "";
	/**
	 * Starts at 0 and changes only through setmCircleSkyId.
	 */
	private long mCircleSkyId = 0;

	public SetCircleController(ISetCircleControllerListener listener,
			int circleId, String circlename) {
		this.listener = listener;
		this.mCircleId = circleId;
		this.mCirName = circlename;
	}

	/**
	 * Reads from AppCacheManager, not the server, so it returns whatever the cache holds for cid.
	 */
	public Circle getCircle(long cid) {
		return AppCacheManager.instance().getCircleByCircleIdWithNoExpire(cid);
	}

	public int getCircleId() {
		return mCircleId;
	}

	public String getCircleName() {
		return mCirName;
	}

	public ArrayList<UserInfo> getCircleMembers() {
		return mMemberList;
	}

	public long getmCircleSkyId() {
		return mCircleSkyId;
	}

	public void setmCircleSkyId(long mCircleSkyId) {
		this.mCircleSkyId = mCircleSkyId;
	}

	public void buildCircle(Circle circle) {
		BuildCircleRequest r = new BuildCircleRequest();
		r.setSkyId(PrefManager.instance().getLastSkyId());
		r.setSession(PrefManager.instance().getSession());
		r.setCircle(circle);
		NetManager.i().postMsgWithAsync(r, new NRL<BuildCircleResponse>(BuildCircleResponse.class) {
			@Override
			public void onReceive(BuildCircleResponse msg) {
				if (msg.getRespCode() == 200) {
					// The cache receives the caller's Circle object, not data taken from the
					// response.
					AppCacheManager.instance().updateCircle(circle);
				}
				if (listener != null) {
					// The id from the response is converted with Long.valueOf and reported even
					// when the response code is not 200.
					listener.onBuildCircle(msg.getRespCode() == 200,
							SocialConstants.getErrorMsg(msg.getRespCode()), Long.valueOf(msg.getId()));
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

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		this.listener = null;
	}
}
