/*
 * Deletes one of the user's photos by URL. delPhoto sends the URL with the stored sky id and
 * session. On a 200 reply, when the source set through setFrom is "Me", it also drops that photo
 * from the cached PhotosInfo and records the server's new version. The listener then hears the
 * outcome, or onNetFailed on a transport error, and onDestroy clears it.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.PhotosInfo;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.DelPhotoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DelPhotoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class PhotosController extends SController{
	private static final String TAG="PhotosController";
	private IPhotosControllerListener listener=null;
	//来源为Me时删除成功后同步更新本地照片缓存
	private String m_czFrom="";

	
	public static interface IPhotosControllerListener{
		/**
		 * 删除照片回调
		 * @param isOk
		 * @param msg
		 */
		void onDelPhoto(boolean isOk,String msg);
		void onNetFailed();
	}
	
	@Override
	public void onCreate() {
	}
	
	@Override
	public void onDestroy() {
		listener=null;
	}
	
	public PhotosController(IPhotosControllerListener listener){
		this.listener=listener;
	}
	public String getFrom(){
		return m_czFrom;
	}
	
	/**
	 * from must not be null, because delPhoto calls equals on it. The default empty string leaves
	 * the cache untouched.
	 */
	public void setFrom(String from){
		m_czFrom=from;
	}
	
    public void delPhoto(final String url){
    	DelPhotoRequest request = new DelPhotoRequest();
    	request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUrl(url);
		NetManager.i().postMsgWithAsync(request, new NRL<DelPhotoResponse>(DelPhotoResponse.class) {
			@Override
			public void onReceive(DelPhotoResponse msg) {
				if(msg.getRespCode()==200){
				//需要替换数据
			      if(m_czFrom.equals("Me")){
					PhotosInfo pi=CacheManager.instance().getMyPhotos();
					if(pi!=null){
						// The version is set on the cached object itself even when its photo list
						// is empty, but setMyPhotos is only called when there were photos.
						pi.setVer(msg.getVer());
						if(pi.getPhotos()!=null&&pi.getPhotos().size()>0){
							//删除
							for(int i=0;i<pi.getPhotos().size();i++){
								// Only the first entry whose URL matches is removed, and the loop
								// then stops. If nothing matches, the list is written back
								// unchanged.
								if(url.equals(((UserPhotoInfo)pi.getPhotos().get(i)).getUrl())){
									pi.getPhotos().remove(i);
									break;
								}
							}
							CacheManager.instance().setMyPhotos(pi);
						}
					}
			      }				
				}
				if(listener!=null){
					listener.onDelPhoto(msg.getRespCode()==200, SocialConstants.getErrorMsg(msg.getRespCode()));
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
