/*
 * Loads two sets of data for coupon selection. One is a paged list of the user's usable coupons
 * (mShowList), each marked with a select value of -1 when it arrives. The other is a list of
 * coupon types (mCouponList). The list methods advance or reset m_iPageStart, but only while
 * m_bGettingData is false. The reply callbacks clear that flag, roll the page back on failure, and
 * tell the listener through onLoadOver and onRefreshList. A page-1 reply with code 200 clears both
 * the list and the listener's selection through onClearSelect.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponTypeRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponTypeResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCanUseRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCanUseResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class F2FPaySelectCouponController extends SController {
	private IF2FPaySelectCouponController mListener = null;
	/**
	 * This is the 1-based page most recently requested. A failed page moves it back by one, but
	 * never below 1.
	 */
	private int m_iPageStart = 1;
	private boolean m_bGettingData = false;
	private ArrayList<GetUserCouponCanUseResponse.CouponCanUse> mShowList = new ArrayList<GetUserCouponCanUseResponse.CouponCanUse>();
	/**
	 * Stays null until a coupon-type reply with code 200 carries a non-null list.
	 */
	private ArrayList<GetCouponTypeResponse.OutPut> mCouponList = null;
	public interface IF2FPaySelectCouponController{
		void onNetFailed();
		void onLoadOver(boolean over);
		void onRefreshList(boolean success,String errorMsg);
		void onRefreshCouponList(boolean success,String errorMsg);
		void onClearSelect();
	}
	public F2FPaySelectCouponController(IF2FPaySelectCouponController listener){
		mListener = listener;
	}

	public ArrayList<GetCouponTypeResponse.OutPut> getCouponList() {
		return mCouponList;
	}

	public ArrayList<GetUserCouponCanUseResponse.CouponCanUse> getmShowList() {
		return mShowList;
	}
	
	/**
	 * Sets the select value of every loaded coupon back to -1, the same value that newly loaded
	 * coupons get. An empty list is left as it is.
	 */
	public void clearSelectAll(){
		if (mShowList == null|| mShowList.size()==0){
			return;
		}
		for(GetUserCouponCanUseResponse.CouponCanUse info: mShowList){
			info.setIsSelect(-1);
		}
	}

	public void listRefreshData() {
		if (!m_bGettingData) {
			m_iPageStart = 1;
			m_bGettingData = true;
			refreshList();
		}
	}

	/**
	 * Advances the page before the request. If that page fails, the callbacks roll it back so it
	 * is requested again.
	 */
	public void listGetMoreData() {
		if (!m_bGettingData) {
			m_iPageStart = m_iPageStart + 1;
			m_bGettingData = true;
			refreshList();
		}
	}

	public void refreshList(){
		GetUserCouponCanUseRequest msg = new GetUserCouponCanUseRequest();
		msg.setSkyId(PrefManager.instance().getLastSkyId());
		msg.setSession(PrefManager.instance().getSession());
		msg.getInput().setPageStart(m_iPageStart);
		NetManager.i().postMsgWithAsync(msg,new NRL<GetUserCouponCanUseResponse>(GetUserCouponCanUseResponse.class) {

			@Override
			public void onReceive(GetUserCouponCanUseResponse msg) {
				if(msg.getRespCode() == 200){
					// On page 1 the old coupons are dropped, and onClearSelect tells the listener
					// to clear its own selection, since those entries no longer exist.
					if(m_iPageStart == 1){
						mShowList.clear();
						if(mListener!= null)
							mListener.onClearSelect();
					}
					if ((msg.getCouponList() == null)||(msg.getCouponList().size() == 0)){
						if(mListener!= null)
							mListener.onLoadOver(true);										
					}else{
						if(msg.getCouponList().size() != 0){
							for(GetUserCouponCanUseResponse.CouponCanUse info: msg.getCouponList()){
								// Each new coupon starts with a select value of -1, the same value
								// clearSelectAll sets.
								info.setIsSelect(-1);
							}
						}
						mShowList.addAll(msg.getCouponList());
						if(mListener!= null)
							mListener.onLoadOver(false);
					}
				}else{
					// Example: if page 4 fails, the counter returns to 3, so the next
					// listGetMoreData asks for page 4 again.
					if(m_iPageStart > 1)
						m_iPageStart--;

					if(mListener!= null)
						mListener.onLoadOver(false);								
				}

				// The busy flag is released before onRefreshList, whether or not the request
				// succeeded.
				m_bGettingData = false;
				if(mListener!= null)
					mListener.onRefreshList(msg.getRespCode() == 200 ? true: false, SocialConstants.getErrorMsg(msg.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				if(m_iPageStart > 1)
					m_iPageStart--;
				m_bGettingData = false;
				if(mListener!= null){
					mListener.onNetFailed();									
					mListener.onLoadOver(false);
				}

			}

		});
	}
	public void refreshCouponList(){
		GetCouponTypeRequest msg = new GetCouponTypeRequest();
		msg.setSkyId(PrefManager.instance().getLastSkyId());
		msg.setSession(PrefManager.instance().getSession());
		// The type is fixed at 20 for every coupon-type request.
		msg.getInput().setType(20);	
		NetManager.i().postMsgWithAsync(msg,new NRL<GetCouponTypeResponse>(GetCouponTypeResponse.class) {

			@Override
			public void onReceive(GetCouponTypeResponse msg) {
				if(msg.getRespCode() == 200){
					// A reply with code 200 but a null list keeps the previous mCouponList instead
					// of clearing it.
					if((msg.getCouponList()!= null)){
						mCouponList = msg.getCouponList();

					}
				}
				if(mListener != null){
					mListener.onRefreshCouponList(msg.getRespCode()== 200 ? true:false, SocialConstants.getErrorMsg(msg.getRespCode()));
				}					
			}

			@Override
			public void onNetFailed() {
				if(mListener != null){
					mListener.onNetFailed();
				}
			}

		});
	}
	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		// After this call, replies still change the lists and page number but notify nobody.
		mListener = null;
	}

}
