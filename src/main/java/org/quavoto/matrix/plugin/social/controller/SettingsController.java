/*
 * Exposes the user's on/off preferences as paired getters and setters: sound, vibrate, message,
 * follow, see-me and system notifications. Each one reads or writes PrefManager directly, and the
 * class keeps no state of its own. It also reads and writes the BindInfo held by CacheManager and
 * can drop the cached user.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.bean.BindInfo;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class SettingsController extends SController {

    public SettingsController() {
    }

    public boolean getSoundOnOff() {
        return PrefManager.instance().getSoundOnOff();
    }

    public void setSoundOnOff(boolean b) {
        PrefManager.instance().setSoundOnOff(b);
    }

    public boolean getVibrateOnOff() {
        return PrefManager.instance().getVibrateOnOff();
    }

    public void setVibrateOnOff(boolean b) {
        PrefManager.instance().setVibrateOnOff(b);
    }

    public boolean getMessageOnOff() {
        return PrefManager.instance().getMessageOnOff();
    }

    public void setMessageOnOff(boolean b) {
        PrefManager.instance().setMessageOnOff(b);
    }

    public boolean getFollowOnOff() {
        return PrefManager.instance().getFollowOnOff();
    }

    public void setFollowOnOff(boolean b) {
        PrefManager.instance().setFollowOnOff(b);
    }

    public boolean getSeeMeOnOff() {
        return PrefManager.instance().getSeeMeOnOff();
    }

    public void setSeeMeOnOff(boolean b) {
        PrefManager.instance().setSeeMeOnOff(b);
    }
    
    public void setSysNotifyOnOff(boolean b) {
    	PrefManager.instance().setSysNotifyOnOff(b);
    }
    
    public boolean getSysNotifyOnOff() {
    	return PrefManager.instance().getSysNotifyOnOff();
    }

    public void clearUser() {
        // Clears the cached user by storing null in CacheManager; the preferences and the bind
        // info are left as they are.
        CacheManager.instance().setUser(null);
    }

    public BindInfo getBindInfo() {
        return CacheManager.instance().getBindInfo();
    }

    public void setBindInfo(BindInfo bi) {
        CacheManager.instance().setBindInfo(bi);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


}
