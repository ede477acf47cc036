/*
 * Asks the server whether the current user may create an activity for a given target.
 * foundActivity builds a CheckCanCreateActRequest from the stored sky id and session and posts it
 * asynchronously. A 200 code is reported as success through onFoundActivity with the matching
 * error text, and a transport failure goes through onNetFailed.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class PersonActivityController extends SController{

	private PersonActivityListener listener;
	
	public interface PersonActivityListener{
		void onFoundActivity(boolean success, String msg);
		void onNetFailed();
	}
	
	public PersonActivityController(PersonActivityListener listener) {
		this.listener = listener;
	}
	
	/**发现活动
	 * @param target
	 */
	public void foundActivity(int target){
		CheckCanCreateActRequest request = new CheckCanCreateActRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		// The target comes from the caller, unlike PartyController, which always sends 0.
		request.getInput().put("target", target);
		NetManager.i().postMsgWithAsync(request, new NRL<CheckCanCreateActResponse>(CheckCanCreateActResponse.class) {
			@Override
			public void onReceive(CheckCanCreateActResponse msg) {
				// Callbacks are skipped when no listener was given, so a null listener is
				// tolerated.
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
	
	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		
	}

}
