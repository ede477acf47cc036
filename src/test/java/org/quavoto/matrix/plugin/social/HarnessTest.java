package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.plugin.social.data.database.db.DBHelper;
import org.robolectric.RuntimeEnvironment;

@RunWith(SocialTestRunner.class)
public class HarnessTest {
	@Test
	public void dbHelperCreatesTables() {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), "t").getWritableDatabase();
		Cursor c = db.rawQuery("select count(*) from sqlite_master where name='table_talk_keyword'", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
	}
}
