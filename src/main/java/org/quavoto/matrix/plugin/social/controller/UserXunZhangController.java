package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserXunZhangRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserXunZhangResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * Paged medal list. A page-1 success replaces the list, and later pages append to it.
 */
public class UserXunZhangController  extends SListController{
    private IUserXunZhangController mListener = null;
    private ArrayList<GetUserXunZhangResponse.OutPut> mShowList=new ArrayList<GetUserXunZhangResponse.OutPut>();
    private long m_toskyid = 0;

    public UserXunZhangController(IUserXunZhangController userXunZhangController,long toSkyId) {
        mListener = userXunZhangController;
        m_toskyid =toSkyId;
    }

    public ArrayList<GetUserXunZhangResponse.OutPut> getShowList() {
        return mShowList;
    }

    @Override
    public void refreshList() {
        GetUserXunZhangRequest msg = new GetUserXunZhangRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        msg.getInput().setPageStart(m_iPageStart);
        msg.getInput().setToyId(m_toskyid);
        NetManager.i().postMsgWithAsync(msg, new NRL<GetUserXunZhangResponse>(GetUserXunZhangResponse.class) {
            @Override
            public void onReceive(GetUserXunZhangResponse getUserXunZhangResponse) {
                if (getUserXunZhangResponse.getRespCode() == 200) {
                    // The list is cleared only when page 1 succeeds, so a failed refresh keeps the
                    // old items on screen.
                    if (m_iPageStart == 1){
                        mShowList.clear();
                    }
                    // A null or empty page means there is nothing more to load, so
                    // onLoadOver(true) fires. onLoadOver(false) means more may follow.
                    if (getUserXunZhangResponse.getGiftList() != null && getUserXunZhangResponse.getGiftList().size() != 0) {
                        mShowList.addAll(getUserXunZhangResponse.getGiftList());
                        if(mListener != null){
                            mListener.onLoadOver(false);
                        }
                    }else {
                        if(mListener != null){
                            mListener.onLoadOver(true);
                        }
                    }
                }else {
                    // Step the page counter back so the next load retries the failed page. Page 1
                    // is never decremented.
                    if(m_iPageStart > 1) m_iPageStart--;
                    if(mListener != null){
                        mListener.onLoadOver(false);
                    }
                }
                // The in-flight flag is cleared on every reply path here and in onNetFailed, so
                // loading is never left stuck.
                m_bGettingData = false;
                if(mListener != null){
                    mListener.onRefreshList(getUserXunZhangResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(getUserXunZhangResponse.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                m_bGettingData = false;
                if(m_iPageStart > 1) m_iPageStart--;
                if(mListener != null){
                    mListener.onNetFailed();
                    mListener.onLoadOver(false);
                }
            }
        });


    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        mListener = null;
    }

    public static interface IUserXunZhangController {
        public void onRefreshList(boolean isOk, final String msg);
        public void onLoadOver(boolean isOver);
        public void onNetFailed();

    }
}
