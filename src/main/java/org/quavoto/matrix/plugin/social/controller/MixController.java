/*
 * Sends user feedback and tip-off (report) requests, and reads and writes third-party bind info in
 * the cache. Each request method builds its request with the session, posts it through NetManager,
 * then calls the listener with success only when the response code is 200, plus the matching
 * SocialConstants error text. A network failure goes to onNetFailed. onDestroy clears the listener
 * so later callbacks are ignored.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.BindInfo;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.FeedbackRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FeedbackResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.TipOffRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.TipOffResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 动态界面的一些综合处理，比如意见反馈、举报、第三方绑定
 *
 */
public class MixController extends SController{
	private IMixControllerListener listener = null;
	
	public interface IMixControllerListener{
		public void onFeedback(boolean success,String msg);
		public void onTipOff  (boolean success,String msg);
		public void onNetFailed();
	}
	
	public MixController(IMixControllerListener listener){
		this.listener = listener;
	}
	
	
	/**
	 * 意见反馈
	 * @param msg
	 */
	public void feedback(String msg){
		// Identifies the user by PrefManager's last sky id, whereas tipOff uses the cached user's
		// sky id.
		FeedbackRequest request = new FeedbackRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setFeedback(msg);
		
		NetManager.i().postMsgWithAsync(request, new NRL<FeedbackResponse>(FeedbackResponse.class) {
			@Override
			public void onNetFailed() {
				if(listener != null){
					listener.onNetFailed();
				}
			}
			@Override
			public void onReceive(FeedbackResponse respMsg) {
				if(listener != null){
					listener.onFeedback(respMsg.getRespCode() == 200, SocialConstants.getErrorMsg(respMsg.getRespCode()));
				}
			}
		});
	}
	
	/**
	 * 举报
	 * @param tipOffId
	 * @param type	举报对象类型
	 * @param sourceType	举报源类别
	 */
	public void tipOff(long tipOffId,int type,int sourceType){
		// The type, target id and source type are sent as given, with no checks here.
		TipOffRequest request = new TipOffRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());
		
		request.setType(type);
		request.setTipOffId(tipOffId);
		request.setSourceType(sourceType);
		NetManager.i().postMsgWithAsync(request, new NRL<TipOffResponse>(TipOffResponse.class) {
			@Override
			public void onNetFailed() {
				if(listener != null){
					listener.onNetFailed();
				}
			}
			@Override
			public void onReceive(TipOffResponse tipOff) {
				if(listener != null){
					listener.onTipOff(tipOff.getRespCode() == 200, SocialConstants.getErrorMsg(tipOff.getRespCode()));
				}
			}
		});
	}
	
	
	/*-----------------第三方绑定------------------*/
	public BindInfo getBindInfo(){
		// Bind info goes straight to and from CacheManager, with no network call and no listener
		// callback.
		return CacheManager.instance().getBindInfo();
	}
	public void setBindInfo(BindInfo bi){
		CacheManager.instance().setBindInfo(bi);
	}
	
	
	@Override
	public void onCreate() {
	}
	@Override
	public void onDestroy() {
		listener = null;
	}

}
