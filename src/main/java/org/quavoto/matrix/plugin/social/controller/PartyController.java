/*
 * Drives the activity discovery screen. refresh posts a caller-built PartRequest through
 * NetManager, and the reply first reports paging state through onLoadOver, then stores the
 * returned list on a 200 code, then reports the outcome through onRefresh. foundActivity
 * separately asks the server whether an activity may be created, using the stored sky id and
 * session with target 0. Results reach the screen only through the PartyListener given to the
 * constructor.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.PartRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.PartResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 发现活动的Controller
 *
 */
public class PartyController extends SController{
	
	private PartyListener listener;
	/**
	 * Starts as an empty list, so getActivitylist returns an empty list rather than null before
	 * the first successful refresh.
	 */
	private ArrayList<Activitylist> activitylist = new ArrayList<Activitylist>();
	public interface PartyListener{
		/**
		 * 当刷新列表完成时回调函数
		 * @param isOK
		 * @param msg
		 */
		void onRefresh(boolean isOK,String msg);
		/**
		 * 当加载更多完成时回调函数
		 * @param isOK
		 */
		void onLoadOver(boolean isOK);
		void onNetFailed();
		
		void onFoundActivity(boolean success, String msg);
	}
	
	public PartyController(PartyListener listener) {
		this.listener = listener;
	}
	public ArrayList<Activitylist> getActivitylist() {
		return activitylist;
	}

	public void setActivitylist(ArrayList<Activitylist> list) {
		this.activitylist = list;
	}

	/**
	 * The listener is called here without a null check, so this controller must be built with a
	 * non-null listener.
	 */
	public void refresh(PartRequest request) {
		NetManager.i().postMsgWithAsync(request, new NRL<PartResponse>(PartResponse.class) {
			@Override
			public void onReceive(PartResponse msg) {
				// A page of fewer than 10 items reports onLoadOver(false), and 10 or more reports
				// true. For example, 7 items gives false. This runs before the list is stored, so
				// getActivitylist still returns the previous list inside onLoadOver.
				if(msg.getActivitylist()!=null){
					if(msg.getActivitylist().size()<10){
						listener.onLoadOver(false);
					}else {
						listener.onLoadOver(true);
					}
				}
				// Only a 200 reply replaces the list. Any other code keeps the old one, and
				// onRefresh below still runs with the error text from SocialConstants.
				if(msg.getRespCode()==200){
					setActivitylist(msg.getActivitylist());
				}
				
				listener.onRefresh(msg.getRespCode()==200, SocialConstants.getErrorMsg(msg.getRespCode()));
			}
			@Override
			public void onNetFailed() {
				// A network failure also reports onLoadOver(false), the same as a short page.
				listener.onNetFailed();
				listener.onLoadOver(false);
			}
		});
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		
	}
	
	
	/**发现活动
	 */
	public void foundActivity(){
		CheckCanCreateActRequest request = new CheckCanCreateActRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		// The target is fixed at 0 here, while PersonActivityController sends the same request
		// with a target chosen by the caller.
		request.getInput().put("target", 0);
		NetManager.i().postMsgWithAsync(request, new NRL<CheckCanCreateActResponse>(CheckCanCreateActResponse.class) {
			@Override
			public void onReceive(CheckCanCreateActResponse msg) {
				if(listener!=null){
					listener.onFoundActivity(msg.getRespCode()==200, SocialConstants.getErrorMsg(msg.getRespCode()));
				}
			}
			
			@Override
			public void onNetFailed() {
				if(listener!=null){
					listener.onNetFailed();	
				}
			}
		});
	}
}
