/*
 * Checks the account's real-name authentication state and submits new authentication data.
 * checkUserAuth copies the server's auth record into fields, and the getters read those fields
 * afterwards. They stay at their defaults (-1 and empty strings) until a check has finished.
 * refreshAuthCommit only posts data and reports the result, without changing any field. Both
 * requests identify the user by the preference skyId and session.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddUserAuthRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddUserAuthResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserAuthRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserAuthResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class AuthController extends SController {

    private IAuthController mListener = null;
    /**
     * -1 means unknown: it is the start value and is set again after any response other than 200.
     * The value 3 is set when a 200 reply carries no auth record. Any other value is the status
     * from the server's record.
     */
    private int mAuthType = -1;
    private String mAuthName = "";
    private String mAuthID = "";
    private String mfailreason = "";
    public interface IAuthController {

        void onCommitAuth(boolean success, String errorMsg);

        void onRefresh(boolean success, String errorMsg);
        void onNetFailed();

        void onReload();
    }

    public AuthController(IAuthController listener) {
        this.mListener = listener;
    }


    /**
     * Lets the caller overwrite the status held here, for example before the next checkUserAuth
     * replaces it.
     */
    public void setmAuthType(int auth) {
        mAuthType = auth;
    }

    public int getmAuthType() {
        return mAuthType;
    }

    public String getmAuthName() {
        return mAuthName;
    }

    public String getmAuthID() {
        return mAuthID;
    }

    public String getMfailreason() {
        return mfailreason;
    }
    /**
     * 判断实名认证是否通过
     */
    public void checkUserAuth() {

        CheckUserAuthRequest request = new CheckUserAuthRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());

        NetManager.i().postMsgWithAsync(request, new NRL<CheckUserAuthResponse>(CheckUserAuthResponse.class) {

            @Override
            public void onReceive(CheckUserAuthResponse response) {

                if (response.getRespCode() == 200) {
                    // Example: a 200 reply with an auth record stores its status, name, identity
                    // card and fail reason. A 200 reply without a record sets only mAuthType to 3,
                    // leaving the other fields at their earlier values.
                    if (response.getAuth() != null) {
                        mAuthType = response.getAuth().getStatus();
                        mAuthName = response.getAuth().getAuthname();
                        mAuthID  =  response.getAuth().getIdentitycard();
                        mfailreason = response.getAuth().getFailreason();
                    } else {
                        mAuthType = 3;
                    }

                }else {
                      // Only the type is reset. The name, id and fail reason keep whatever the
                      // last successful check stored.
                      mAuthType = -1;
                }

                if (mListener != null) {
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

    /**
     * 实名认证提交
     */
    public void refreshAuthCommit(String userName,String cardId,String phone,String zfbName,String zfbZhH,int type){

        AddUserAuthRequest request = new AddUserAuthRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());

        // Mapping from parameters to request fields: zfbZhH goes to alipay, zfbName to alipayname,
        // userName to authname, and cardId to identitycard. phone and type are passed through
        // unchanged.
        request.getInput().setAlipay(zfbZhH);
        request.getInput().setAlipayname(zfbName);
        request.getInput().setAuthname(userName);
        request.getInput().setIdentitycard(cardId);
        request.getInput().setPhone(phone);
        request.getInput().setType(type);

        NetManager.i().postMsgWithAsync(request, new NRL<AddUserAuthResponse>(AddUserAuthResponse.class) {

            @Override
            public void onReceive(AddUserAuthResponse response) {

                // A successful commit does not update mAuthType or the other fields. The caller
                // has to run checkUserAuth again to see the new state.
                if (mListener != null) {
                    mListener.onCommitAuth(response.getRespCode() == 200,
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
        // Clears the listener so late replies are dropped. The stored auth fields are kept.
        mListener = null;
    }
}
