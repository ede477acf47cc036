/*
 * Loads the user's withdrawable balance and payout details, submits a cash-out amount, and looks
 * up a system contact's sky id. Each is an asynchronous NetManager post signed with PrefManager's
 * last sky id and session. refreshYuE copies the balance record into the fields behind the getters
 * and into CacheManager, so those getters return defaults until a refresh succeeds. Each result
 * reaches the single listener, which onDestroy clears; every callback that uses the listener
 * checks it for null. A 200 response code counts as success, with the message text from
 * SocialConstants.getErrorMsg.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CashOutRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CashOutResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMyAmountRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMyAmountResponseDecode;
import org.quavoto.matrix.plugin.social.data.net.msg.GetSysTalkSkyIdsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetSysTalkSkyIdsResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class UserCashOutController extends SController {
    public interface IUserCashOutController {
        public void onRefreshYuE(boolean success,String erro);
        public void  onRefresh(boolean success,String erro);
        public void onNetFailed();
        public void onGetSysSkyId(boolean success,String errorMsg);
    }

    /**
     * Filled from the balance record's withdraw money; 0 until refreshYuE succeeds or
     * setM_fCanUseMoney is called.
     */
    private float m_fCanUseMoney = 0;
    /**
     * These three keep their empty-string defaults until a successful refreshYuE fills them from
     * the record's alipay, alipayname and phone.
     */
    private String m_czZhangHao = "";
    private String m_czName = "";
    private String m_czPhone = "";
    private IUserCashOutController mListener = null;
    /**
     * Stays 0 until getSysTalkSkyId receives a non-empty list.
     */
    private long mSysSkyId = 0;
    
    public UserCashOutController(IUserCashOutController listener) {
        this.mListener=listener;
    }

    public float getM_fCanUseMoney() {
        return m_fCanUseMoney;
    }

    public void setM_fCanUseMoney(float m_fCanUseMoney) {
        this.m_fCanUseMoney = m_fCanUseMoney;
    }

    public String getM_czZhangHao() {
        return m_czZhangHao;
    }

    public String getM_czName() {
        return m_czName;
    }

    public String getM_czPhone() {
        return m_czPhone;
    }
    
    public long getmSysSkyId() {
    	return mSysSkyId;
    }
    
    public void setmSysSkyId(long sysSkyId) {
    	mSysSkyId = sysSkyId;
    }

    public void refreshYuE() {
        GetMyAmountRequest request = new GetMyAmountRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        NetManager.i().postMsgWithAsync(request, new NRL<GetMyAmountResponseDecode>(GetMyAmountResponseDecode.class) {
			@Override
			public void onReceive(GetMyAmountResponseDecode msg) {
                // Success needs both a 200 code and a present record. For example, a 200 response
                // with no record leaves every field as it was.
                boolean ret = false;
                if (msg.getRespCode() == 200) {
                    if (msg.getPresentAmount() != null) {
                        ret = true;
                    }
                } else {
                    ret = false;
                }
                if (ret) {
                    //success
                    m_fCanUseMoney=msg.getPresentAmount().getWithdrawmoney();
                    m_czZhangHao=msg.getPresentAmount().getAlipay();
                    m_czName=msg.getPresentAmount().getAlipayname();
                    m_czPhone=msg.getPresentAmount().getPhone();
                    CacheManager.instance().setmMyYuEInfo(msg.getPresentAmount());
                } 
                if(mListener!=null) {
                	// The listener's flag follows only the code, so it can be true while the
                	// fields stayed unchanged.
                	mListener.onRefreshYuE(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
                }
		    }
		
		    // A network failure during the balance refresh reaches no listener.
		    @Override
		    public void onNetFailed() {
		
		    }
        });
    }

    public void refresh(float money) {
        CashOutRequest request = new CashOutRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // The amount is set on the request's own input object, and nothing here checks it against
        // m_fCanUseMoney.
        request.getInput().setMoney(money);
        NetManager.i().postMsgWithAsync(request, new NRL<CashOutResponse>(CashOutResponse.class) {
			@Override
			public void onReceive(CashOutResponse msg) {
				if (mListener != null) {
					// Only the outcome is reported; the balance fields are not refreshed by this
					// call.
					mListener.onRefresh(msg.getRespCode() == 200,
										SocialConstants.getErrorMsg(msg.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				if (mListener != null) {
					mListener.onNetFailed();
				}
			}
        });
    }
    
    public void getSysTalkSkyId() {
    	GetSysTalkSkyIdsRequest r = new GetSysTalkSkyIdsRequest();
    	r.setSkyId(PrefManager.instance().getLastSkyId());
    	r.setSession(PrefManager.instance().getSession());
    	r.getInput().setType(1);
    	
    	NetManager.i().postMsgWithAsync(r, new NRL<GetSysTalkSkyIdsResponse>(GetSysTalkSkyIdsResponse.class) {

			@Override
			public void onReceive(GetSysTalkSkyIdsResponse msg) {
				if (msg.getRespCode() == 200) {
					if (msg.getCustomList() != null && msg.getCustomList().size() != 0) {
						// Only the first entry of the list is used, and a 200 response with an
						// empty list keeps the previous id.
						setmSysSkyId(msg.getCustomList().get(0).getSkyid());
					}
				}
				if (mListener != null) {
					mListener.onGetSysSkyId(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				if (mListener != null) {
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
        this.mListener=null;
    }
}
