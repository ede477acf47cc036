/*
 * Loads KTV combos into the shared CacheManager and reports progress to a listener. refresh sends
 * the query using the type fixed at construction. A 200 response with a list replaces the cached
 * list, which getKtvComboList reads back. The listener gets onLoadOver before onRefresh, and
 * onDestroy nulls it so that late responses are ignored.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.List;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvComboRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvComboResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvCombo;

public class NightListController extends SController {
	public interface INightListControllerListener {
		void onRefresh(boolean bSuccess, String err);
		void onLoadOver(boolean bFull);
		void onNetFailed();
	}
	
	private INightListControllerListener listener = null;
	
	private int type = 0;
	
	public NightListController(INightListControllerListener listener, int nType) {
		super();
		this.listener = listener;
		this.type = nType;
	}

	/**
	 * Returns whatever list the CacheManager singleton holds at the moment; refresh replaces it on
	 * each 200 response that carries a list.
	 */
	public List<KtvCombo> getKtvComboList() {
		return CacheManager.instance().getKtvComboList();
	}
	
	public void refresh(String name, int page) {
		// The city id is fixed here rather than supplied by the caller.
		String cityId = "115";
		
		GetKtvComboRequest request = new GetKtvComboRequest();
		request.setCityId(cityId);
		request.setType(type);
		request.setQueryName(name);
		request.setPage(page);
		
		NetManager nt = NetManager.i();
		nt.postMsgWithAsync(request, new NRL<GetKtvComboResponse>(GetKtvComboResponse.class) {
			
			@Override
			public void onReceive(GetKtvComboResponse response) {
				// onLoadOver(true) is sent when the list is empty or missing, and false when it
				// has items. For example, a 200 response with 3 items caches them and calls
				// onLoadOver(false). On a non-200 code no onLoadOver is sent and the cache is left
				// unchanged.
				if(	response.getRespCode() == 200)
				{
					if(response.getKtvs() != null) {
						CacheManager.instance().setKtvComboList(response.getKtvs());
						
						if(listener != null) {
							if(response.getKtvs().size() == 0) {
								listener.onLoadOver(true);
							} else {
								listener.onLoadOver(false);
							}
						}
					} else {
						if(listener != null)
							listener.onLoadOver(true);
					}
				}
				
				if(listener != null)
					listener.onRefresh(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				// On transport failure the listener gets onLoadOver(false) and then onNetFailed;
				// the cache is not touched.
				if(listener != null) {
					listener.onLoadOver(false);
					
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
		listener = null;
	}
}
