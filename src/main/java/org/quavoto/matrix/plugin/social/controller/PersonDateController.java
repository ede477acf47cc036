/*
 * Loads a list of the user's activities from a MyActivityRequest built by the caller. When the
 * reply arrives, refresh reports paging state, stores the list on a 200 code and then calls
 * onRefresh with the outcome. A network failure calls onNetFailed followed by onLoadOver(false).
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;

public class PersonDateController extends SController{

	private PersonDateListener listener;
	/**
	 * Null until the first 200 reply, so callers of getActivitylist must handle null.
	 */
	private ArrayList<Activitylist> activitylist;
	public interface PersonDateListener{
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
	}
	
	
	public PersonDateController(PersonDateListener listener) {
		this.listener = listener;
	}
	
	public ArrayList<Activitylist> getActivitylist() {
		return activitylist;
	}

	public void setActivitylist(ArrayList<Activitylist> activitylist) {
		this.activitylist = activitylist;
	}

	public void refresh(MyActivityRequest request) {
		NetManager.i().postMsgWithAsync(request, new NRL<MyActivityResponse>(MyActivityResponse.class) {
			@Override
			public void onReceive(MyActivityResponse msg) {
				// Fewer than 10 items reports onLoadOver(false), 10 or more reports true, and a
				// null list reports neither. This runs before the list is stored, and the listener
				// is used without a null check, so one must be supplied.
				if(msg.getActivitylist()!=null){
					if(msg.getActivitylist().size()<10){
						listener.onLoadOver(false);
					}else {
						listener.onLoadOver(true);
					}
				}
				
				if(msg.getRespCode()==200){
					setActivitylist(msg.getActivitylist());
				}
				
				listener.onRefresh(msg.getRespCode()==200, SocialConstants.getErrorMsg(msg.getRespCode()));
			}
			@Override
			public void onNetFailed() {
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

}
