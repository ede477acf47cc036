/*
 * Holds one process-wide DataSetObservable per ObservableName, so components can signal each other
 * by name, plus a loose string-keyed map for handing objects between them. init fills holders with
 * an observable for every enum value before the instance is published. A component registers a
 * DataSetObserver under a name, and other code later calls notifyChanged with that name. Each
 * observer registered there then has onChanged run on the notifying thread, and it must later be
 * unregistered with the same object.
 */
package org.quavoto.matrix.plugin.social.data;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;

public class ObservableManager {

	private final static String TAG = "ObservableManager";
	private volatile static ObservableManager instance = null;
    /**
     * Written only by init and only read afterwards, so the enum fixes the set of names.
     */
    private HashMap<ObservableName, DataSetObservable> holders = null;
    /**
     * A plain HashMap with no synchronization. addValue and addHashMap share one key space, so
     * writing a key through either replaces what the other stored.
     */
    private HashMap<String, Object> mKeyValue = new HashMap<String, Object>();

    public enum ObservableName {
        NONE,
        USERNOTIFY,
        SYSNOTIFY,
        MESSAGE,
        APPNOTIFY,
        FOLLOWERNOTIFY,
        FRIENDDYNAMIC,
        MES_BELOW_CNT_CHANGED,
        MES_TALK_WITH_CHANGED,
        MES_TALK_WITH_LOCAL_CHANGED,
        MES_MSG_HEAD_CNT_CHANGED,
        MES_TALK_IM_WITH_CHANGED,
        MES_DYNAMIC_WRITE_SELECT_MAP_OK,
        MES_CRETE_CIRCLE_SELECT_MAP_OK,
        MES_CRATE_NIGHTPLACE_SELECT_MAP_OK,
        MES_SELECT_MY_ADD_OK_1,
        MES_SELECT_MY_ADD_OK_2,
        MES_CRATE_ACT_SELECT_ADD_OK_1,
        MES_CRATE_ACT_SELECT_ADD_OK_2,
        MES_ACTEACH_DETAIL_CHANGED,
        MES_ACT_DYNAMIC_EACH_CHANGED,
        MES_LIST_CHANGED,
        MES_LIST_CHANGED_JUST_LOCAL,
        MES_MEPAGE_PHOTO_CHANGED,
        MES_MEPAGE_USERINFO_CHANGED,
        MES_MEPAGE_USERINFO_DETAIL_CHANGED,
        MES_MEPAGE_USERINFO_SIGN_CHANGED,
        MES_MEPAGE_USERINFO_INTEREST_CHANGED,
        MES_MEPAGE_USERINFO_DYNAMIC_CHANGED,
        MES_MEPAGE_USERINFO_ACT_CHANGED,
        MES_MEPAGE_USERINFO_MYPHOTO_CHANGED,
        MES_MEPAGE_USERINFO_NICKNAME_CHANGED,
        MES_MEPAGE_USERINFO_YUE_CHANGED,
        MES_MEINDEXPAGE_USERINFO_CHANGED
    }

    public static ObservableManager i() {
        if (instance == null) {
            synchronized (ObservableManager.class) {
                if (instance == null) {
                    // The instance is fully set up before it goes into the volatile field, so a
                    // thread that sees a non-null instance also sees holders filled.
                    ObservableManager created = new ObservableManager();
                    created.init();
                    instance = created;
                }
            }
        }
        return instance;
    }

    private void init() {
        holders = new HashMap<ObservableName, DataSetObservable>();
        for (ObservableName v : ObservableName.values()) {
            holders.put(v, new DataSetObservable());
        }
    }

    public void registerObserver(ObservableName name, DataSetObserver observer) {
        DataSetObservable ob = holders.get(name);
        // Since init added every enum value, only a null name is skipped here. DataSetObservable
        // throws IllegalArgumentException for a null observer or one already registered under this
        // name.
        if (ob != null) {
            ob.registerObserver(observer);
            AppCommonInfo.LOGI("ObservableManager" + "registerObserver:" + name.name());
        }
    }

    public void unRegisterObserver(ObservableName name, DataSetObserver observer) {
        DataSetObservable ob = holders.get(name);
        if (ob != null) {
            // DataSetObservable throws IllegalStateException if this observer is not registered
            // under this name.
            ob.unregisterObserver(observer);
            AppCommonInfo.LOGI("ObservableManager" + "unregisterObserver:" + name.name());
        }
    }

    public void notifyChanged(ObservableName name) {
        DataSetObservable ob = holders.get(name);
        if (ob != null) {
            // Runs onChanged for each observer under this name before returning; a name with no
            // observers does nothing.
            ob.notifyChanged();
            AppCommonInfo.LOGI("ObservableManager" + "notifyChanged:" + name.name());
        }
    }

    public void addValue(String key, Object value) {
        try {
            mKeyValue.put(key, value);
        } catch (Exception e) {
            AppCommonInfo.LOGE("ObservableManager" + "addValue error :" + e);
        }
    }

    public void removeValue(String key) {
        try {
            mKeyValue.remove(key);
        } catch (Exception e) {
            AppCommonInfo.LOGE("ObservableManager" + "removeValue error :" + e);
        }
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object getValueByKey(String key) {
        Object o = null;
        try {
            o = mKeyValue.get(key);
        } catch (Exception e) {
            AppCommonInfo.LOGE("ObservableManager" + "getValueByKey error :" + e);
        }
        return o;
    }

    public void addHashMap(String key, Object value) {
        try {
            mKeyValue.put(key, value);
        } catch (Exception e) {
            AppCommonInfo.LOGE("ObservableManager" + "addValue error :" + e);
        }
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getHashMap(String key) {
        HashMap<String, Object> hashmap = null;
        try {
            // A value under this key that is not a HashMap makes the cast throw
            // ClassCastException. It is swallowed, so the method returns null, the same as for a
            // missing key.
            hashmap = (HashMap<String, Object>) mKeyValue.get(key);
        } catch (Exception e) {

        }
        return hashmap;
    }

}
