/*
 * Keeps the social plugin's settings, login details and session values in one private
 * SharedPreferences file, reached through a lazily created singleton. instance() builds the object
 * once and calls init() to open the file from SocialConstants.application, so that field must be
 * set before the first call. Setters write their key and call commit(), and getters return a fixed
 * default when the key is absent. getSqlUseUniqueNum() combines the clock, a persisted counter and
 * the stored last sky id into an id string, and clear() wipes every key at once.
 */
package org.quavoto.matrix.plugin.social.data.preference;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;

/**
 * Preference关系管理类
 */
public final class PrefManager {

    /**
     * Name of the preferences file; changing it leaves values saved under the old name
     * unreachable, because every getter would then read from a new, empty file.
     */
    private static final String FILENAME = "_filename_social_";

    // Key declaration
    @Deprecated
    private static final String KEY_AUTO_LOGIN = "k_auto_login";
    /**
     * Username and password are stored exactly as passed, with no transformation in this class.
     */
    private static final String KEY_LASTLOGIN_USERNAME = "login_username";
    private static final String KEY_LASTLOGIN_PASSWORD = "login_password";
    private static final String KEY_LASTLOGIN_SAVE = "login_savedata";
    private static final String KEY_USERDATA_VALID = "userdata_valid";
    private static final String KEY_CAMERO_PHOTO_LOCAL_URI = "camero_photo_local_uri";
    private static final String KEY_CROP_PHOTO_LOACL_URL = "crop_photo_local_uri";
    /**
     * Prefix only: the full key is this string followed by the fragment name, so each fragment
     * gets its own entry.
     */
    private static final String KEY_FRAGMENT_SVAE_HEAD = "fragment_save_head";
    /**
     * Holds the rolling counter that getSqlUseUniqueNum() advances and persists on every call.
     */
    private static final String KEY_SQL_USE_UNIQUE_NUM = "sql_use_unique_num";
    @Deprecated
    private static final String KEY_PUSH_CIRCLE_TAG = "push_circle_tags";
    @Deprecated
    private static final String KEY_QQ_USER_NICKNAME = "qq_user_nickname";
    @Deprecated
    private static final String KEY_USER_PHONE_NUM = "user_phone_num";
    @Deprecated
    private static final String KEY_KTVTYPE = "ktvtype";
    @Deprecated
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_FIRSTLOGIN = "firstlogin";
    private static final String KEY_ADDRESS_HISTORY = "address_history";
    @Deprecated
    private final static String KEY_LASTRECOMREFRESHTIME = "last_recom_refresh_time";
    @Deprecated
    private final static String KEY_LASTRECOMREFRESHINTERVAL = "last_recom_refresh_interval";
    private final static String KEY_BAIDUUSERID = "baidu_userid";
    /**
     * Read by getSqlUseUniqueNum() as the last part of each generated id, so setLastSkyId()
     * changes later ids.
     */
    private final static String KEY_LASTSKYID = "last_skyid";
    private static final String KEY_ISMANAGER = "ismanager";
    private static final String KEY_SESSION = "session";
    private static final String KEY_WXID = "WXId";
    private static final String KEY_SYSNOTIFY_ONOFF = "notify_sys_onoff";
    private static final String KEY_FOLLOW_ONOFF = "notify_follow_onoff";
    private static final String KEY_MESSAGE_ONOFF = "notify_message_onoff";
    private static final String KEY_SHORTCUT = "shortcut";
    private static final String KEY_SOUND_ONOFF = "sound_onoff";
    private static final String KEY_VIBRATE_ONOFF = "vibrate_onoff";
    private static final String KEY_SEEME_ONOFF = "notify_seeme_onoff";
    private static final String KEY_TEA_KEY = "tea_key";
    private static final String KEY_NEARBY_USER_SEX = "searchUser_sex";
    private static final String KEY_NEARBY_USER_DISTANCE = "searchUser_distance";
    private static final String KEY_NEARBY_USER_MIN_AGE = "searchUser_minAge";
    private static final String KEY_NEARBY_USER_MAX_AGE = "searchUser_maxAge";
    private static final String KEY_NEARBY_USER_OTHER = "searchUser_other";
    private static final String KEY_CHAT_KEYWORD_VERSION = "chat_keyword_version";
    private static final String KEY_SELECT_DATE = "select_date";
    private static final String KEY_SELECT_PART = "select_part";
    private static final String KEY_DATE_DAY = "date_day";
    @Deprecated
    private static final String KEY_QQ_USER_SEX = "qq_user_sex";

    // Property declaration
    private static volatile PrefManager instance = null;
    /**
     * Stays null until init() runs, so every accessor depends on the object having been built
     * through instance().
     */
    private SharedPreferences sp = null;

    /**
     * 得到单例实例
     *
     * @return 单例实例
     */
    public static PrefManager instance() {
        // Double-checked locking: the unlocked check keeps later calls cheap, and the second check
        // inside the lock stops two threads that both saw null from building two objects. The
        // field is volatile and is assigned only after init(), so another thread never sees an
        // instance whose sp is still null.
        if (instance == null) {
            synchronized (PrefManager.class) {
                if (instance == null) {
                    PrefManager manager = new PrefManager();
                    manager.init();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * 请不要手工调用这个方法
     */
    private void init() {
        // Requires SocialConstants.application to be set already; MODE_PRIVATE keeps the file
        // readable only by this app.
        sp = SocialConstants.application.getSharedPreferences(FILENAME, Activity.MODE_PRIVATE);
    }

    /**
     * Get auto login time
     */
    @Deprecated
    public int getAutoLogin() {
        return sp.getInt(KEY_AUTO_LOGIN, 0);
    }

    /**
     * set auto login time
     */
    @Deprecated
    public void setAutoLogin(int autoTime) {
        // commit() writes to disk synchronously and returns a success flag, which every setter
        // here ignores.
        sp.edit().putInt(KEY_AUTO_LOGIN, autoTime).commit();
    }

    /**
     * Get last login username
     */
    public String getLoginUserName() {
        return sp.getString(KEY_LASTLOGIN_USERNAME, "");
    }

    /**
     * Set last login username.
     * @param name login username
     */
    public void setLoginUserName(String name) {
        sp.edit().putString(KEY_LASTLOGIN_USERNAME, name).commit();
    }

    /**
     * Get last login password
     */
    public String getLoginPassword() {
        return sp.getString(KEY_LASTLOGIN_PASSWORD, "");
    }

    /**
     * Set last login password
     * @param password login password
     */
    public void setLoginPassword(String password) {
        sp.edit().putString(KEY_LASTLOGIN_PASSWORD, password).commit();
    }

    /**
     * Get whether the user's login data should be saved
     * @return boolean value.
     */
    public boolean getLoginSaveData() {
        // Defaults to true, so login data counts as savable until something explicitly stores
        // false.
        return sp.getBoolean(KEY_LASTLOGIN_SAVE, true);
    }

    /**
     * Set whether the user's login data should be saved
     */
    public void setLoginSaveData(boolean vaild) {
        sp.edit().putBoolean(KEY_LASTLOGIN_SAVE, vaild).commit();
    }

    /**
     * User Data valid or invalid
     */
    public boolean getUserDataVaild() {
        // Defaults to false, so user data counts as invalid until setUserDataValid(true) has been
        // called.
        return sp.getBoolean(KEY_USERDATA_VALID, false);
    }

    /**
     * Set the UserData is valid or invalid
     */
    public void setUserDataValid(boolean vaild) {
        sp.edit().putBoolean(KEY_USERDATA_VALID, vaild).commit();
    }

    /**
     * Get camero local uri
     */
    public String getCameroLocalUri() {
        return sp.getString(KEY_CAMERO_PHOTO_LOCAL_URI, "");
    }

    /**
     * Set camero local uri
     */
    public void setCameroLocalUri(String uri) {
        sp.edit().putString(KEY_CAMERO_PHOTO_LOCAL_URI, uri).commit();
    }

    /**
     * Get crop photo local uri
     */
    public String getCropLocalUri() {
        return sp.getString(KEY_CROP_PHOTO_LOACL_URL, "");
    }

    /**
     * Set crop photo local uri
     */
    public void setCropLocalUri(String uri) {
        sp.edit().putString(KEY_CROP_PHOTO_LOACL_URL, uri).commit();
    }

    /**
     * Get fragment saved data.
     * @param fragName fragment name.
     */
    public String getFragmentSaveData(String fragName) {
        // With fragName "home" the key is "fragment_save_headhome"; a null fragName yields the key
        // "fragment_save_headnull". An unknown fragment returns "".
        String key = KEY_FRAGMENT_SVAE_HEAD + fragName;
        return sp.getString(key, "");
    }

    /**
     * set fragment data
     */
    public void setFragmentSaveData(String fragName, String data) {
        String key = KEY_FRAGMENT_SVAE_HEAD + fragName;
        sp.edit().putString(key, data).commit();
    }

    /**
     * Build a unique id from the current time, a stored rolling counter and the last sky id,
     * then persist the advanced counter.
     */
    public String getSqlUseUniqueNum() {
        // -1 marks a counter that has never been stored, because a persisted counter is always 1
        // or more.
        long l = sp.getLong(KEY_SQL_USE_UNIQUE_NUM, -1);
        long curTime = System.currentTimeMillis();
        // First call yields 1, and each later call yields the stored value plus one.
        if (l < 0) {
            l = 1;
        } else {
            l++;
        }

        // Resets to 1 a hundred below Long.MAX_VALUE, so the increment above can never overflow
        // into negative values.
        if (l >= 9223372036854775707L) {
            l = 1;
        }

        long skyid = getLastSkyId();
        // Plain concatenation with "0" between the parts; for example, curTime 12345, counter 7
        // and sky id 42 give "12345070042".
        String s = curTime + "0" + l + "0" + skyid;
        // The advanced counter is persisted before returning, so the next call continues from it
        // rather than repeating it.
        sp.edit().putLong(KEY_SQL_USE_UNIQUE_NUM, l).commit();
        return s;
    }

    @Deprecated
    public ArrayList<String> getPushCircleTags() {
        // Tags are kept as one comma-joined string under a single key.
        String tags = sp.getString(KEY_PUSH_CIRCLE_TAG, "");
        ArrayList<String> tList = new ArrayList<String>();
        // A missing or empty value yields an empty list, never null.
        if (tags == null || "".equals(tags)) {
        } else {
            // "a,b" becomes [a, b]; String.split drops trailing empty pieces, so "a,b," also gives
            // [a, b].
            String [] tagArray = tags.split(",");
            for (String c : tagArray) {
                tList.add(c);
            }
        }
        AppCommonInfo.LOGI("getPushCircleTags = " + tList);
        return tList;
    }

    @Deprecated
    public void setPushCircleTags(ArrayList<String> tags) {
        // A null or empty list is stored as "", which getPushCircleTags() reads back as an empty
        // list.
        String cTags = "";
        if (tags == null || tags.size() == 0) {
        } else {
            for (String c : tags) {
                cTags += c;
                cTags += ",";
            }
            // The loop leaves a trailing comma, so [a, b] first builds "a,b," and this cut makes
            // it "a,b".
            cTags = cTags.substring(0, cTags.length() - 1);
        }
        AppCommonInfo.LOGI("getPushCircleTags = " + cTags);
        sp.edit().putString(KEY_PUSH_CIRCLE_TAG, cTags).commit();
    }

    @Deprecated
    public String getQQUserNickname() {
        String nickName = sp.getString(KEY_QQ_USER_NICKNAME, "");
        return nickName;
    }
    @Deprecated
    public void setQQUserNickname(String nickName) {
        sp.edit().putString(KEY_QQ_USER_NICKNAME, nickName).commit();
    }
    @Deprecated
    public String getUserPhone() {
        return sp.getString(KEY_USER_PHONE_NUM, "");
    }

    @Deprecated
    public void setUserPhone(String phone) {
        sp.edit().putString(KEY_USER_PHONE_NUM, phone).commit();
    }

    @Deprecated
    public String getKtvType() {
        return sp.getString(KEY_KTVTYPE, "");
    }
    @Deprecated
    public void setKtvType(String ktvtype) {
        sp.edit().putString(KEY_KTVTYPE, ktvtype).commit();
    }
    @Deprecated
    public String getAccessToken() {
        return sp.getString(KEY_ACCESS_TOKEN, "");
    }
    @Deprecated
    public void setAccessToken(String accessToken) {
        sp.edit().putString(KEY_ACCESS_TOKEN, accessToken).commit();
    }

    public boolean getFirstLogin() {
        // Defaults to true, so the flag reads as a first login until setFirstLogin(false) is
        // stored or after clear().
        return sp.getBoolean(KEY_FIRSTLOGIN, true);
    }
    public void setFirstLogin(boolean flag) {
        sp.edit().putBoolean(KEY_FIRSTLOGIN, flag).commit();
    }
    public String getHistoryAddress() {
        return sp.getString(KEY_ADDRESS_HISTORY, "");
    }
    public void setHistoryAddress(String data) {
        sp.edit().putString(KEY_ADDRESS_HISTORY, data).commit();
    }

    @Deprecated
    public long getLastRecomRefreshTime() {
        return sp.getLong(KEY_LASTRECOMREFRESHTIME, 0);
    }
    @Deprecated
    public void setLastRecomRefreshTime(long mills) {
        sp.edit().putLong(KEY_LASTRECOMREFRESHTIME, mills).commit();
    }
    @Deprecated
    public long getRecomRefreshInterval() {
        // Default is 5 hours: 5 * 60 * 60 * 1000 = 18,000,000 ms, which fits in an int before it
        // is widened to long.
        return sp.getLong(KEY_LASTRECOMREFRESHINTERVAL, 5 * 60 * 60 * 1000);
    }
    @Deprecated
    public void setRecomRefreshInterval(long mills) {
        sp.edit().putLong(KEY_LASTRECOMREFRESHINTERVAL, mills).commit();
    }

    public String getBaiduUserId() {
        // Default is null rather than "", so callers must check for null when no id has been
        // stored.
        return sp.getString(KEY_BAIDUUSERID,
                null);
    }
    public void setBaiduUserId(String userId) {
        sp.edit().putString(KEY_BAIDUUSERID, userId).commit();
    }

    public long getLastSkyId() {
        // Returns 0 when no sky id has been stored, which then appears as the last part of
        // generated ids.
        return sp.getLong(KEY_LASTSKYID, 0);
    }
    public void setLastSkyId(long skyId) {
        sp.edit().putLong(KEY_LASTSKYID, skyId).commit();
    }
    public boolean getIsManager() {
        return sp.getBoolean(KEY_ISMANAGER, false);
    }

    public void setIsManager(boolean isManager) {
        sp.edit().putBoolean(KEY_ISMANAGER, isManager).commit();
    }

    public String getSession() {
        // Returns null when no session is stored, for example after clear().
        return sp.getString(KEY_SESSION, null);
    }
    public void setSession(String session) {
        sp.edit().putString(KEY_SESSION, session).commit();
    }

    public String getWXId() {
        // Also defaults to null rather than "".
        return sp.getString(KEY_WXID, null);
    }
    public void setWXId(String WXId) {
        sp.edit().putString(KEY_WXID, WXId).commit();
    }


    public boolean getSoundOnOff() {
        // The sound, vibrate, message, follow, see-me and system notification switches all default
        // to on.
        return sp.getBoolean(KEY_SOUND_ONOFF, true);
    }
    public void setSoundOnOff(boolean on) {
        sp.edit().putBoolean(KEY_SOUND_ONOFF, on).commit();
    }

    public boolean getVibrateOnOff() {
        return sp.getBoolean(KEY_VIBRATE_ONOFF, true);
    }
    public void setVibrateOnOff(boolean on) {
        sp.edit().putBoolean(KEY_VIBRATE_ONOFF, on).commit();
    }

    public boolean getMessageOnOff() {
        return sp.getBoolean(KEY_MESSAGE_ONOFF, true);
    }
    public void setMessageOnOff(boolean on) {
        sp.edit().putBoolean(KEY_MESSAGE_ONOFF, on).commit();
    }
    public boolean getFollowOnOff() {
        return sp.getBoolean(KEY_FOLLOW_ONOFF, true);
    }
    public void setFollowOnOff(boolean on) {
        sp.edit().putBoolean(KEY_FOLLOW_ONOFF, on).commit();
    }
    public boolean getSeeMeOnOff() {
        return sp.getBoolean(KEY_SEEME_ONOFF, true);
    }
    public void setSeeMeOnOff(boolean on) {
        sp.edit().putBoolean(KEY_SEEME_ONOFF, on).commit();

    }

    public boolean getSysNotifyOnOff() {
        return sp.getBoolean(KEY_SYSNOTIFY_ONOFF, true);
    }
    public void setSysNotifyOnOff(boolean on) {
        sp.edit().putBoolean(KEY_SYSNOTIFY_ONOFF, on).commit();
    }

    /**
     * Only ever stores true; once the flag is set, clear() is the only call here that makes it
     * read false again.
     */
    public void setCreateShortcut() {
        sp.edit().putBoolean(KEY_SHORTCUT, true).commit();
    }
    public boolean getCreateShortcup() {
        return sp.getBoolean(KEY_SHORTCUT, false);
    }

    public String getTeaPassword() {
        // Returns null until a value is stored.
        return sp.getString(KEY_TEA_KEY,
                null);
    }
    public void setTeaPassword(String teaPassword) {
        sp.edit().putString(KEY_TEA_KEY, teaPassword).commit();
    }

    public void setSearchUserSex(int sex) {
        sp.edit().putInt(KEY_NEARBY_USER_SEX, sex).commit();
    }
    public int getSearchUserSex() {
        // Defaults to 0 when no value has been saved.
        return sp.getInt(KEY_NEARBY_USER_SEX, 0);
    }

    public void setSearchUserDistance(int distance) {
        sp.edit().putInt(KEY_NEARBY_USER_DISTANCE, distance).commit();
    }
    public int getSearchUserDistance() {
        // Defaults to 30 when no distance has been saved.
        return sp.getInt(KEY_NEARBY_USER_DISTANCE, 30);
    }
    public void setSearchUserMinAge(int minAge) {
        sp.edit().putInt(KEY_NEARBY_USER_MIN_AGE, minAge).commit();
    }
    public int getSearchUserMinAge() {
        // Defaults of 0 here and 100 in getSearchUserMaxAge() give an initial age range of 0 to
        // 100.
        return sp.getInt(KEY_NEARBY_USER_MIN_AGE, 0);
    }
    public void setSearchUserMaxAge(int maxAge) {
        sp.edit().putInt(KEY_NEARBY_USER_MAX_AGE, maxAge).commit();
    }
    public int getSearchUserMaxAge() {
        return sp.getInt(KEY_NEARBY_USER_MAX_AGE, 100);
    }
    public void setSearchUserOther(int other) {
        sp.edit().putInt(KEY_NEARBY_USER_OTHER, other).commit();
    }
    public int getSearchUserOther() {
        // Defaults to 1, unlike the other search filters.
        return sp.getInt(KEY_NEARBY_USER_OTHER, 1);
    }


    public void setVersion(String version) {
        // Stored under the chat keyword version key, so getVersion() reads the same entry.
        sp.edit().putString(KEY_CHAT_KEYWORD_VERSION, version).commit();
    }
    public String getVersion() {
        return sp.getString(KEY_CHAT_KEYWORD_VERSION, "");
    }


    public void setSelectDate(String data) {
        // Stored as a raw string with no format check; getSelectDate() returns "" when nothing is
        // saved.
        sp.edit().putString(KEY_SELECT_DATE, data).commit();
    }

    public String getSelectDate() {
        return sp.getString(KEY_SELECT_DATE, "");
    }


    public void setSelectPart(String data) {
        // Same pattern as the date: a raw string, read back as "" when absent.
        sp.edit().putString(KEY_SELECT_PART, data).commit();
    }

    public String getSelectPart() {
        return sp.getString(KEY_SELECT_PART, "");
    }

    public void setDateDay(String day) {
        // Saved as a string; getDateDay() returns "" when nothing has been stored.
        sp.edit().putString(KEY_DATE_DAY, day).commit();
    }

    public String getDateDay() {
        return sp.getString(KEY_DATE_DAY, "");
    }
    /**
     * Clear all the configurations.
     */
    public void clear() {
        // Removes every key in the file, including credentials, the session and the id counter.
        // Afterwards getSqlUseUniqueNum() restarts at 1, getLastSkyId() returns 0, and every
        // getter falls back to its default, such as true for getFirstLogin().
        sp.edit().clear().commit();
    }
}
