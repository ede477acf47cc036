/*
 * Keeps per-user club settings in table_edit_night_info_club, one row per skyId. Each row holds
 * four tiers (small, middle, big and rich), each with a left, right and money string. Reads happen
 * directly on the calling thread, while add and update are wrapped in a Runnable for
 * getCacheDB().excute and end by notifying the caller. Clear deletes all rows directly. i()
 * creates the one instance lazily and calls init() on it before returning it.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoClubBean;
import org.quavoto.matrix.plugin.social.data.database.table.EditNightInfoClubTbl;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class EditNightInfoClubDAO extends All_DataDAO {

	private static volatile EditNightInfoClubDAO instance = null;

	/**
	 * The volatile field and the locked second null check keep two threads from each constructing
	 * and initialising an instance.
	 */
	public static EditNightInfoClubDAO i() {
		if (instance == null) {
			synchronized (EditNightInfoClubDAO.class) {
				if (instance == null) {
					instance = new EditNightInfoClubDAO();
					instance.init();
				}
			}
		}
		return instance;
	}

	/**
	 * Looks up the settings for skyId and returns null when nothing matches. If several rows
	 * shared a skyId, only the first one the cursor returns would be read.
	 */
	public EditNightInfoClubBean queryEditNightInfoClub(String skyId) {
		EditNightInfoClubBean bean = null;

		Cursor cursor = getCacheDB().query("table_edit_night_info_club", null,
				"skyId=?", new String[] { skyId }, null, null, null, null);
		if (cursor != null) {
			// Each of the thirteen columns is read by its COLID ordinal, so the enum must list
			// them in the table's column order; all of them are read as strings.
			if (cursor.moveToNext()) {
				bean = new EditNightInfoClubBean();
				bean.setSkyId(cursor.getString(EditNightInfoClubTbl.COLID.SKY_ID.ordinal()));
				bean.setSmallLeft(cursor.getString(EditNightInfoClubTbl.COLID.SMALL_LEFT.ordinal()));
				bean.setSmallRight(cursor.getString(EditNightInfoClubTbl.COLID.SMALL_RIGHT.ordinal()));
				bean.setSmallMoney(cursor.getString(EditNightInfoClubTbl.COLID.SMALL_MONEY.ordinal()));

				bean.setMiddleLeft(cursor.getString(EditNightInfoClubTbl.COLID.MIDDLE_LEFT.ordinal()));
				bean.setMiddleRight(cursor.getString(EditNightInfoClubTbl.COLID.MIDDLE_RIGHT.ordinal()));
				bean.setMiddleMoney(cursor.getString(EditNightInfoClubTbl.COLID.MIDDLE_MONEY.ordinal()));

				bean.setBigLeft(cursor.getString(EditNightInfoClubTbl.COLID.BIG_LEFT.ordinal()));
				bean.setBigRight(cursor.getString(EditNightInfoClubTbl.COLID.BIG_RIGHT.ordinal()));
				bean.setBigMoney(cursor.getString(EditNightInfoClubTbl.COLID.BIG_MONEY.ordinal()));

				bean.setRichLeft(cursor.getString(EditNightInfoClubTbl.COLID.RICH_LEFT.ordinal()));
				bean.setRichRight(cursor.getString(EditNightInfoClubTbl.COLID.RICH_RIGHT.ordinal()));
				bean.setRichMoney(cursor.getString(EditNightInfoClubTbl.COLID.RICH_MONEY.ordinal()));
			}
			cursor.close();
		}
		return bean;
	}

	/**
	 * Inserts all thirteen columns for bean in one transaction and then posts notify to the UI
	 * thread. For a null bean, notify is posted straight away and nothing is written.
	 */
	public void addNightInfoClub(final EditNightInfoClubBean bean, final Runnable notify) {
		if (bean == null) {
			if (notify != null)
				UiThreadHelper.runOnUiThread(notify);
			return;
		}
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// endTransaction in finally closes the transaction even if building the values or
				// inserting throws. The insert is committed only when setTransactionSuccessful has
				// been reached.
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					ContentValues values = new ContentValues();
					values.put("skyId", bean.getSkyId());
					values.put("smallLeft", bean.getSmallLeft());
					values.put("smallRight", bean.getSmallRight());
					values.put("smallMoney", bean.getSmallMoney());

					values.put("middleLeft", bean.getMiddleLeft());
					values.put("middleRight", bean.getMiddleRight());
					values.put("middleMoney", bean.getMiddleMoney());

					values.put("bigLeft", bean.getBigLeft());
					values.put("bigRight", bean.getBigRight());
					values.put("bigMoney", bean.getBigMoney());

					values.put("richLeft", bean.getRichLeft());
					values.put("richRight", bean.getRichRight());
					values.put("richMoney", bean.getRichMoney());
					getCacheDB().getWritableDatabase().insert("table_edit_night_info_club", null, values);

					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				if (notify != null) {
					UiThreadHelper.runOnUiThread(notify);
				}

			}
		});
	}

	/**
	 * Writes every column, skyId included, onto the row whose skyId matches bean.getSkyId().
	 * Unlike add, this runs without an explicit transaction and leaves notify to the cache's
	 * update call.
	 */
	public void updataEditNightInfoClub(final EditNightInfoClubBean bean, final Runnable notify) {
		if (bean == null) {
			if (notify != null)
				UiThreadHelper.runOnUiThread(notify);
			return;
		}
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("skyId", bean.getSkyId());
				values.put("smallLeft", bean.getSmallLeft());
				values.put("smallRight", bean.getSmallRight());
				values.put("smallMoney", bean.getSmallMoney());

				values.put("middleLeft", bean.getMiddleLeft());
				values.put("middleRight", bean.getMiddleRight());
				values.put("middleMoney", bean.getMiddleMoney());

				values.put("bigLeft", bean.getBigLeft());
				values.put("bigRight", bean.getBigRight());
				values.put("bigMoney", bean.getBigMoney());

				values.put("richLeft", bean.getRichLeft());
				values.put("richRight", bean.getRichRight());
				values.put("richMoney", bean.getRichMoney());

				String whereClause = "skyId=?";
				// String.valueOf turns a null skyId into the text "null", which is then matched as
				// a literal value.
				String whereArgs[] = { String.valueOf(bean.getSkyId()) };
				getCacheDB().update("table_edit_night_info_club", values, whereClause, whereArgs, notify);
			}
		});
	}

	/**
	 * Deletes every row synchronously on the calling thread, with no notify callback.
	 */
	public void clearEditNightInfoClub() {
		getCacheDB().delete("table_edit_night_info_club", null, null, null);
	}
}
