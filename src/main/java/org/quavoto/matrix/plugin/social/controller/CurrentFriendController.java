/*
 * Lists and appends recent-user records held by CacheDAO; its listener interface has no methods,
 * so the controller only stores the listener and clears it in onDestroy.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.data.database.bean.LastUserInfo;
import org.quavoto.matrix.plugin.social.data.database.dao.CacheDAO;

public class CurrentFriendController extends SController{
    public interface ICurrentFriendControllerListener{

    }

    private ICurrentFriendControllerListener listener=null;

    public CurrentFriendController(ICurrentFriendControllerListener listener) {
        this.listener=listener;
    }

    public ArrayList<LastUserInfo> getLastUserInfoList(){
        // Never returns null: a null from CacheDAO becomes a new empty list; otherwise the result
        // of a second DAO call is returned.
        return CacheDAO.instance().getLastUserInfoList()==null?new ArrayList<LastUserInfo>():CacheDAO.instance().getLastUserInfoList();
    }

    public void addLastUserInfo(LastUserInfo lastUserInfo){
        CacheDAO.instance().addLastUserInfoList(lastUserInfo);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        listener=null;
    }
}
