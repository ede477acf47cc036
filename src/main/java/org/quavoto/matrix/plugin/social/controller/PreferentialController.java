/*
 * Lists and deletes a manager's red packets, keeping them in CacheManager rather than in this
 * controller. getKtvManFavors fetches one page for the manager sky id given at construction and
 * overwrites the cached list with it. delKtvManFavor asks the server to delete one entry and, on
 * success, removes it from the cached list. Both report through the listener, which onDestroy
 * clears so that late replies are ignored.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.DelKtvManFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DelKtvManFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvManFavorsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvManFavorsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 红包Controller</br>
 *
 */
public class PreferentialController extends SController{
	private IPreferentialControllerListener listener=null;
	
	/**
	 * The manager whose red packets are fetched, which is separate from the logged-in sky id that
	 * PrefManager supplies for each request.
	 */
	private long skyId;
	
	public static interface IPreferentialControllerListener{
		/**
		 * 红包列表
		 * @param isOk
		 * @param msg
		 */
		void onGetKtvManFavors(boolean isOk,String msg);
		/**
		 * 删除红包
		 * @param isOk
		 * @param msg
		 */
		void onDelKtvManFavor(boolean isOk,String msg);
		void onNetFailed();
	}
	
	@Override
	public void onCreate() {
	}
	
	@Override
	public void onDestroy() {
		listener=null;
	}
	
	public PreferentialController(IPreferentialControllerListener listener,long skyId){
		this.listener=listener;
		this.skyId = skyId;
	}
	
	/**
	 * Returns the shared cached list, which the delete path below treats as possibly null.
	 */
	public ArrayList<KtvManFavor> getKtvManFavorList(){
		return CacheManager.instance().getKtvManFavorList();
	}
	/**拉取经理的红包
	 * @param page
	 * @param ktvId
	 */
    public void getKtvManFavors(int page,int ktvId){
    	GetKtvManFavorsRequest request = new GetKtvManFavorsRequest();
    	request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setManagerSkyId(skyId);
		request.setKtvId(ktvId);
		request.setPage(page);
		NetManager.i().postMsgWithAsync(request, new NRL<GetKtvManFavorsResponse>(GetKtvManFavorsResponse.class) {
			@Override
			public void onReceive(GetKtvManFavorsResponse msg) {
				// Each page overwrites the whole cached list rather than adding to it, so after
				// fetching page 2 only page 2's items remain. A null list on a 200 reply keeps the
				// old cache.
				if(msg.getRespCode()==200&&msg.getKtvManFavors()!=null){
					CacheManager.instance().setKtvManFavorList(msg.getKtvManFavors());
				}
				if(listener!=null){
					listener.onGetKtvManFavors(msg.getRespCode()==200, SocialConstants.getErrorMsg(msg.getRespCode()));
				}
			}
			
			@Override
			public void onNetFailed() {
				if(listener!=null)
					listener.onNetFailed();
			}
		});
    }
    /**经理删除红包
     * @param favorId 红包Id
     */
    public void delKtvManFavor(final int favorId){
    	DelKtvManFavorRequest request = new DelKtvManFavorRequest();
    	request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setFavorid(favorId);
		NetManager.i().postMsgWithAsync(request, new NRL<DelKtvManFavorResponse>(DelKtvManFavorResponse.class) {
			@Override
			public void onReceive(DelKtvManFavorResponse msg) {
				if(msg.getRespCode()==200){
					//需要替换数据
					ArrayList<KtvManFavor> ktvManFavorList = CacheManager.instance().getKtvManFavorList();
					// A missing cache becomes an empty list, so the loop finds nothing and an
					// empty list is written back.
					if(ktvManFavorList==null)
						ktvManFavorList=new ArrayList<KtvManFavor>();

					//删除
					for(int i=0;i<ktvManFavorList.size();i++){
						// Only the first entry with the matching id is removed. For example,
						// deleting id 5 from ids [3, 5, 8] leaves [3, 8].
						if(favorId==ktvManFavorList.get(i).getId()){
							ktvManFavorList.remove(i);
							break;
						}
					}
					CacheManager.instance().setKtvManFavorList(ktvManFavorList);
				}
				
				if(listener!=null){
					listener.onDelKtvManFavor(msg.getRespCode()==200, SocialConstants.getErrorMsg(msg.getRespCode()));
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
