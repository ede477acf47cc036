/*
 * Base for the DAOs: lazily opens one All_DataDBHelper per process for the last sky id stored in
 * PrefManager, and shares it through a static field.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.db.All_DataDBHelper;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class All_DataDAO {

	private static final String TAG = "All_MesDAO ";
	private static volatile All_DataDBHelper cacheDB = null;

	protected All_DataDAO() {
	};

	/**
	 * Double-checked creation of the shared helper. The sky id is read once, at creation, so the
	 * helper keeps it until cleanDB clears it.
	 */
	protected All_DataDBHelper getCacheDB() {
		if (cacheDB == null) {
			synchronized (All_DataDAO.class) {
				if (cacheDB == null) {
                    AppCommonInfo.LOGI(TAG + "---skyId = " + PrefManager.instance().getLastSkyId());
					cacheDB = new All_DataDBHelper(SocialConstants.application,PrefManager.instance().getLastSkyId());
				}
			}
		}
		return cacheDB;
	}

	public void init() {
		getCacheDB();
	}
	
	/**
	 * Drops the shared reference; the next getCacheDB builds a new helper for the last sky id
	 * current at that time.
	 */
	public void cleanDB(){
		cacheDB = null;
	}
	
	public static boolean cacheDBIsNull(){
		return cacheDB == null;
	}
}
