/*
 * Holds the state of the balance page. refreshYuE loads the total, withdrawable and frozen
 * amounts, and checkUserAuth loads the auth status into mAuthType. listRefreshData and
 * listGetMoreData page through cost records into mShowList by way of refreshList. m_bGettingData
 * lets only one list load run at a time through those two entry points; refreshList itself does
 * not check it. Pages start at 1: page 1 replaces the list and later pages append to it.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserAuthRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserAuthResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMyAmountRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMyAmountResponseDecode;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCostListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCostListResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class MeYuEController extends SController {
	public interface IMeYuEController {
		public void loadDataFailed();
		public void onRefresh(boolean isSuccess,String msg);
		public void onCheckAuth(boolean isSuccess,String msg);
		public void onLoadOver(boolean isLastPage);
		public void onRefreshList(boolean isSuccess,String msg);
		public void onNetFailed();
	}

	private IMeYuEController mListener = null;
	
	/**
	 * -1 until an auth check returns 200 with an auth body.
	 */
	private int mAuthType = -1;
	/**
	 * Becomes true after the first successful amount fetch and is never reset here.
	 */
	private boolean mYueInit = false;
	private float m_fTotalMoney = 0;
	private float m_fFreezeMoney = 0;
	private float m_fCanOutMoney = 0;
	private int m_iPageId = 1;
	private boolean m_bGettingData = false;
	/**
	 * The getter hands out this live list, so callers see later appends and the clear done on page
	 * 1.
	 */
	private ArrayList<GetUserCostListResponse.OutPut> mShowList = new ArrayList<GetUserCostListResponse.OutPut>();
	public ArrayList<GetUserCostListResponse.OutPut> getmShowList() {
		return mShowList;
	}
	public int getmAuthType() {
		return mAuthType;
	}
	public void setmAuthType(int mAuthType) {
		this.mAuthType = mAuthType;
	}
	public boolean getmYueInit() {
		return mYueInit;
	}
	public void setmYueInit(boolean mYueInit) {
		this.mYueInit = mYueInit;
	}
	public float getmTotalMoney() {
		return m_fTotalMoney;
	}
	public void setmTotalMoney(float mTotalMoney) {
		this.m_fTotalMoney = mTotalMoney;
	}
	public float getmFreezeMoney() {
		return m_fFreezeMoney;
	}
	public void setmFreezeMoney(float mFreezeMoney) {
		this.m_fFreezeMoney = mFreezeMoney;
	}
	
	public float getCanOutMoney() {
		return m_fCanOutMoney;
	}
	public void setCanOutMoney(float dataInfo){
		m_fCanOutMoney = dataInfo;
	}
	
	public MeYuEController(IMeYuEController l) {
		mListener = l;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		this.mListener = null;
	}
	
	/**
	 * Ignored while a load is in flight; otherwise it restarts from page 1.
	 */
	public void listRefreshData() {
		if(m_bGettingData){
			return;
		}else{
			m_iPageId = 1;
			m_bGettingData = true;
			refreshList();
		}
	}
	
	public void listGetMoreData() {
		if(m_bGettingData){
			return;
		}else{
			// The page number advances before the request; a failed load rolls it back, so
			// the next call asks for the same page again.
			m_iPageId ++;
			m_bGettingData = true;
			refreshList();
		}
	}
	
	public void checkUserAuth(){
		CheckUserAuthRequest request = new CheckUserAuthRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		NetManager.i().postMsgWithAsync(request,
				new NRL<CheckUserAuthResponse>(CheckUserAuthResponse.class) {
					@Override
					public void onReceive(CheckUserAuthResponse t) {
						// Success needs both code 200 and an auth body. onCheckAuth's flag tests
						// only the code, so a 200 without a body calls loadDataFailed and then
						// onCheckAuth(true, ...).
						boolean isSuccess = (t.getRespCode() == 200) && t.getAuth() != null;
						if(isSuccess)
						{
							mAuthType = t.getAuth().getStatus();
						}else{
							if(mListener != null)mListener.loadDataFailed();
						}
						if(mListener != null){
							mListener.onCheckAuth(t.getRespCode() == 200, SocialConstants.getErrorMsg(t.getRespCode()));
						}
					}
					@Override
					public void onNetFailed() {
						if(mListener != null)mListener.loadDataFailed();
					}
		});
	}

	public void refreshYuE() {
		GetMyAmountRequest request = new GetMyAmountRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetMyAmountResponseDecode>(GetMyAmountResponseDecode.class) {
					@Override
					public void onReceive(GetMyAmountResponseDecode t) {
						// The amounts change only when the response has code 200 and an amount
						// body; the listener's flag again looks at the code alone.
						boolean isSuccess = (t.getRespCode() == 200) && t.getPresentAmount() != null;
						if(isSuccess)
						{
							mYueInit = true;
							m_fTotalMoney = t.getPresentAmount().getMoney();
							m_fCanOutMoney = t.getPresentAmount().getWithdrawmoney();
							m_fFreezeMoney = t.getPresentAmount().getFrozenmoney();
						}else{
							if(mListener != null)mListener.loadDataFailed();
						}
						
						if(mListener != null){
							mListener.onRefresh(t.getRespCode() == 200, SocialConstants.getErrorMsg(t.getRespCode()));
						}
					}
					@Override
					public void onNetFailed() {
						if(mListener != null)mListener.loadDataFailed();
					}
		});
	}
	
	public void refreshList() {
		GetUserCostListRequest request = new GetUserCostListRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		// Requests whichever page m_iPageId currently names, set by the two entry points above.
		request.getInput().setPageStart(m_iPageId);
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetUserCostListResponse>(GetUserCostListResponse.class) {
					@Override
					public void onReceive(GetUserCostListResponse t) {
						// Cleared first, so a listener callback below can start the next load.
						m_bGettingData = false;
						boolean isSuccess = (t.getRespCode() == 200) ;
						boolean tempBoolean_isLastPage = false;
						if(isSuccess)
						{
							// Example: after three pages are shown, a pull-to-refresh sets page 1,
							// and the list is cleared before the new records are added.
							if(m_iPageId == 1){
								mShowList.clear();
							}
							// Only a null or empty page marks the end; a full page is never
							// treated as last.
							if(t.getRecordList() == null || t.getRecordList().size() == 0){
								tempBoolean_isLastPage = true;
							}else{
								mShowList.addAll(t.getRecordList());
								tempBoolean_isLastPage = false;
							}
							if(mListener != null)mListener.onLoadOver(tempBoolean_isLastPage);
						}else{
							// Undoes the advance from listGetMoreData. Example: page 2 to 3, the
							// load fails, and it goes back to 2. Page 1 never drops below 1.
							if(m_iPageId > 1)m_iPageId --;
							if(mListener != null)mListener.onLoadOver(tempBoolean_isLastPage);
						}
						
						if(mListener != null){
							mListener.onRefreshList(isSuccess, SocialConstants.getErrorMsg(t.getRespCode()));
						}
					}
					@Override
					public void onNetFailed() {
						m_bGettingData = false;
						// Same rollback on network failure, and the listener is told loading ended
						// without reaching the last page.
						if(m_iPageId > 1)m_iPageId --;
						if(mListener != null){
							mListener.onLoadOver(false);
							mListener.onNetFailed();
						}
					}
		});
	}
}
