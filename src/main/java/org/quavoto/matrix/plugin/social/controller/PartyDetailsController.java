/*
 * Loads one activity's details on demand. refreshThisPage sends the activity id, the viewer's sky
 * id and the coordinates. On a 200 reply it stores the activity, its bound circle and its
 * registration list in fields that the getters expose. The listener's onRefreshThisPage is then
 * told whether the code was 200, with the matching error text, and a transport failure goes to
 * onNetFailed instead. All three fields stay null until a successful reply supplies them.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSingleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSingleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDSBindCircle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDSRegister;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;

public class PartyDetailsController extends SController{
	
	private PartyDetailsListener listener;
	private ActDetailSingle activity;
	private ArrayList<ActDSRegister> registration;
	private ActDSBindCircle circle;
	
	public PartyDetailsController(PartyDetailsListener listener){
		this.listener = listener;
	}
	public ActDetailSingle getActivity() {
		return activity;
	}

	public void setActivity(ActDetailSingle activity) {
		this.activity = activity;
	}

	public ArrayList<ActDSRegister> getRegistration() {
		return registration;
	}

	public void setRegistration(ArrayList<ActDSRegister> registration) {
		this.registration = registration;
	}

	public ActDSBindCircle getCircle() {
		return circle;
	}

	public void setCircle(ActDSBindCircle circle) {
		this.circle = circle;
	}

	
	public interface PartyDetailsListener{
		void onRefreshThisPage(boolean isOk,String msg);
		void onNetFailed();
		void onLoadOver(boolean isOk);
	}
    
    
    /**
     * 再次刷新刷活动详情界面
     */
    public void refreshThisPage(final long activityid,final long skyId,double longitude,double latitude){
    	ActDetailSingleRequest request = new ActDetailSingleRequest();
    	request.setActivityid(activityid);
		request.setSkyId(skyId);
		request.setLongitude(longitude);
		request.setLatitude(latitude);
		NetManager.i().postMsgWithAsync(request, new NRL<ActDetailSingleResponse>(ActDetailSingleResponse.class) {
			@Override
			public void onReceive(ActDetailSingleResponse msg) {
				// On 200, each part is replaced only when the reply includes it. So a reply with a
				// null circle keeps the circle from an earlier refresh while still updating the
				// activity and the registrations.
				if(msg.getRespCode() == 200){
					if(msg.getActivity()!=null){
						setActivity(msg.getActivity());	
					}
					if(msg.getCircle()!=null){
						setCircle(msg.getCircle());	
					}
					if(msg.getRegistration()!=null){
						setRegistration(msg.getRegistration());	
					}
				}
				// The listener is notified even on a non-200 code, and its getters then return the
				// last data that was stored.
				if(listener!=null){
					listener.onRefreshThisPage(msg.getRespCode()==200, SocialConstants.getErrorMsg(msg.getRespCode()));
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
