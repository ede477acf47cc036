/*
 * Sends a changed nickname to the server and mirrors it locally. The caller's UserInfo is stamped
 * with the logged-in skyId and posted with the session. On a 200 reply the nickname is copied into
 * the cached user, and that user is saved through UserDAO. The listener receives the outcome until
 * onDestroy clears it.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.UserDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 设置用户昵名
 */
public class ChangeNickNameController extends SController {

    private IChangeNickNameController mListener = null;

    public interface IChangeNickNameController {

        void onRefresh(boolean success, String errorMsg);
        void onNetFailed();
    }

    public ChangeNickNameController(IChangeNickNameController listener){
        this.mListener = listener;
    }

    /**
     * 设置用户昵名
     * @param userInfo
     */
    public void refresh(final UserInfo userInfo) {

        SetUserInfoRequest request = new SetUserInfoRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // Overwrites the skyId on the caller's own object, so any skyId the caller set is replaced
        // by the logged-in one.
        userInfo.setSkyId(PrefManager.instance().getLastSkyId());
        request.setUserInfo(userInfo);

        NetManager.i().postMsgWithAsync(request, new NRL<SetUserInfoResponse>(SetUserInfoResponse.class) {

            @Override
            public void onReceive(SetUserInfoResponse response) {

                if (response.getRespCode() == 200) {
                    // Only the nickname is copied into the cached user. Other fields in userInfo
                    // go to the server but are not applied locally.
                    CacheManager.instance().getUser().setNickName(userInfo.getNickName());

                    //更新数据库

                    UserDAO.i().setUserInfo(CacheManager.instance().getUser());
                }

                if (mListener != null) {
                    // Called for every response code, after the cache and database updates.
                    mListener.onRefresh(response.getRespCode() == 200,
                            SocialConstants.getErrorMsg(response.getRespCode()));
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
        // Replies that arrive after this still update the cache and database.
        mListener = null;
    }
}
