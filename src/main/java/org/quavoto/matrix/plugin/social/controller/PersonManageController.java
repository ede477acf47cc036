/*
 * Manages one circle's member list and join requests. The circle id and name are fixed at
 * construction. refreshCircleMembers fetches the members using the cached user's sky id and
 * location, and checkUserJoinCircle sends a decision code, opt, about one user's request to join a
 * circle. Both report through IPersonManageController, and onDestroy clears that listener so
 * replies that arrive afterwards are dropped.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserJoinCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserJoinCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleInfoMembersRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleInfoMembersResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class PersonManageController extends SController {

	private IPersonManageController mListener = null;
	/**
	 * The same list object is kept for the life of the controller, and each refresh clears and
	 * refills it. A reference taken from getCircleMembers therefore sees the new members without
	 * being fetched again.
	 */
	private ArrayList<UserInfo> mMemberList = new ArrayList<>();
	private int mCircleId = 0;
	private String mCirName="";
	
	private long mCircleSkyId = 0;//圈子person的skyid，取不到值为0;

	public PersonManageController(IPersonManageController listener,int circleId,String circleName){
		mListener = listener;
		mCircleId = circleId;
		mCirName = circleName;
	}
	
	public int getCircleId(){
		return mCircleId;
	}
	
	public String getCircleName(){
		return mCirName;
	}
	
	public ArrayList<UserInfo> getCircleMembers()
	{
		return mMemberList;
	}

	
	public long getmCircleSkyId() {
		return mCircleSkyId;
	}

	public void setmCircleSkyId(long mCircleSkyId) {
		this.mCircleSkyId = mCircleSkyId;
	}

	public void refreshCircleMembers(){
		GetCircleInfoMembersRequest circleRequest = new GetCircleInfoMembersRequest();
		// Reads the user from CacheManager, so that user must already be cached when this runs.
		circleRequest.setSkyId(CacheManager.instance().getUser().getSkyId());
		GetCircleInfoMembersRequest.InputData input = new GetCircleInfoMembersRequest.InputData();
		input.setCircleId(mCircleId);
		input.setLatitude(CacheManager.instance().getUser().getLatitude());
		input.setLongitude(CacheManager.instance().getUser().getLongitude());
		circleRequest.setInput(input);
		NetManager.i().postMsgWithAsync(circleRequest, new NRL<GetCircleInfoMembersResponse>(GetCircleInfoMembersResponse.class) {

			@Override
			public void onReceive(GetCircleInfoMembersResponse response) {
				// The list is replaced only when the code is 200 and members are present.
				// Otherwise the previous members stay and the listener is told the failure code.
				if(response.getRespCode()==200&&response.getMembers()!=null){
					mMemberList.clear();
					mMemberList.addAll(response.getMembers());
				}
				if(mListener!=null)
					mListener.onRefreshCircleMembers(response.getRespCode()==200,SocialConstants.getErrorMsg(response.getRespCode()));
			
			}

			@Override
			public void onNetFailed() {
				if(mListener!=null)
					mListener.onRefreshCircleMembersNetFailed();
			}
			
		});
	}
	
	
	public interface IPersonManageController{
		void onRefreshCircleMembers(boolean success,String msg);
		void onRefreshCircleMembersNetFailed();
		
		void onCheckUserJoinCircle(boolean success,String msg ,long circleId,long uid);
		void onNetFailed();
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		mListener = null;
	}


	/**处理用户加入圈子请求
	 * @param joinSkyId
	 * @param opt
	 * @param joinNickName
	 */
	public void  checkUserJoinCircle(final int circleId,final long joinSkyId,final int opt,String joinNickName){
		CheckUserJoinCircleRequest request = new CheckUserJoinCircleRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setJoinNickName(joinNickName);
		request.setCircleId(circleId);
		request.setJoinSkyId(joinSkyId);
		request.setOpt(opt);
		NetManager.i().postMsgWithAsync(request, new NRL<CheckUserJoinCircleResponse>(CheckUserJoinCircleResponse.class) {
			@Override
			public void onReceive(CheckUserJoinCircleResponse msg) {
				// circleId and joinSkyId are passed back so the listener can tell which request
				// this reply answers when several are in flight.
				if(mListener!=null)
					mListener.onCheckUserJoinCircle(msg.getRespCode()==200,SocialConstants.getErrorMsg(msg.getRespCode()),circleId,joinSkyId);
			}
			@Override
			public void onNetFailed() {
				if(mListener!=null)
					mListener.onNetFailed();
			}
		});
	}
	
}
