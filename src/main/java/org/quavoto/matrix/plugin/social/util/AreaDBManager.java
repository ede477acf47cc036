/*
 * Supplies province, city and area records from a SQLite database that ships as a raw resource. On
 * the first call the resource is copied into the app's files directory. Each query method calls
 * initDB first so that path is set, then opens the file once into the static db that all queries
 * share. Rows map to Area(AreaID, AreaName, PID) in that column order. Failures are logged and
 * give an empty list or null instead of an exception.
 */
package org.quavoto.matrix.plugin.social.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.Area;

/**
 * 省市区 数据库管理器
 * 
 */
public class AreaDBManager {
	/**
	 * Used both by openFileOutput and by the path built in initDB, so both point at the same file.
	 */
	private static final String AreaDBName = "social_area.db";
	private static final String TableNameArea = "Area";

	/**
	 * Set by initDB on every call, so initDB must run before the first openOrCreateDatabase that
	 * reads it.
	 */
	private static String path;

	/**
	 * Shared by all query methods: once true, the same db handle is reused and this class never
	 * closes it.
	 */
	private static boolean isOpenDB = false;
	private static SQLiteDatabase db = null;
	
	// 首次使用时把 raw 资源中的数据库复制到应用文件目录
	private static void initDB(Context context) {
		path = context.getFilesDir().getPath() + "/" + AreaDBName;
		File file = new File(path);

		// The copy only happens when the file is absent, so an existing copy is kept as it is.
		if (!file.exists()) {
			try {
				FileOutputStream fos = context.openFileOutput(AreaDBName,
						Context.MODE_PRIVATE);
				InputStream is = context.getResources().openRawResource(
						R.raw.area);
				// The resource is read in chunks and each chunk is written until the end is reached.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				Log.e("dev", "initDB---" + e);
				// Removes a partly written file so that the next call tries the copy again instead
				// of opening a truncated database.
				file.delete();
			}
		}
	}
	
	/**
	 * 获取省份城市列表
	 * @param context
	 * @return
	 */
	public static ArrayList<Area> queryProvince(Context context) {
		initDB(context);
		ArrayList<Area> list = new ArrayList<Area>();
		try {
			// Layer '1' selects the top-level rows, whatever their PID.
			String sql="select AreaID,AreaName,PID from "+TableNameArea+" where Layer ='1'";
			if (!isOpenDB) {
				db = SQLiteDatabase.openOrCreateDatabase(path, null);
				isOpenDB = true;
			}
			Cursor cursor = db.rawQuery(sql, null);
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Area item = new Area(cursor.getString(0),cursor.getString(1),cursor.getString(2));
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("dev", "queryProvince---"+e);
		}
		return list;
	}
	
	/**
	 * 获取城市列表
	 * @param context
	 * @param provinceid 省份ID
	 * @return
	 */
	public static ArrayList<Area> queryCity(Context context,String provinceid) {
			initDB(context);
			ArrayList<Area> list = new ArrayList<Area>();
			try {

			// provinceid is bound as a parameter and matched against PID, so only second-layer
			// children of that row come back.
			String sql="select AreaID,AreaName,PID from "+TableNameArea+" where Layer ='2' and PID = ?";
			if (!isOpenDB) {
				db = SQLiteDatabase.openOrCreateDatabase(path, null);
				isOpenDB = true;
			}
			Cursor cursor = db.rawQuery(sql, new String[]{provinceid});
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Area item = new Area(cursor.getString(0),cursor.getString(1),cursor.getString(2));
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("dev", "queryCity :: ---" +e);
		}

		return list;
	}

	/**
	 * 根据ID获取区域
	 * @param context
	 * @param cityid
	 * @return
	 */
	public static Area queryArea(Context context, String cityid) {
		initDB(context);
		Area item = null;
			try {
			String sql="select AreaID,AreaName,PID from "+TableNameArea+" where AreaID = ?";
			if (!isOpenDB) {
				db = SQLiteDatabase.openOrCreateDatabase(path, null);
				isOpenDB = true;
			}
			Cursor cursor = db.rawQuery(sql, new String[]{cityid});
			// The result of moveToFirst is not checked: with no matching row getString throws, the
			// catch below logs it, and null is returned.
			cursor.moveToFirst();
			item = new Area(cursor.getString(0),cursor.getString(1),cursor.getString(2));
			cursor.close();
		} catch (Exception e) {
			Log.e("dev", "AreaDBManager :: queryArea :: ---" +e);
		}

		return item;
	}
	
	/**
	 * 根据行政区名称
	 * @param context
	 * @param addr
	 * @return
	 */
	public static Area queryAreaByName(Context context, String addr) {
		initDB(context);
		Area item = null;
		try {
			// A null addr makes indexOf throw, and the catch returns null.
			String prvName = addr;
			ArrayList<String > sList = new ArrayList<String>();
			// "A-B-C" is split into [A, B, C]; a name without '-' is looked up on its own.
			if(prvName.indexOf("-") >=0){
				String[] s = prvName.split("-");
				for(String ss:s){
					sList.add(ss);
				}
			} else{
				sList.add(prvName);
			}
			// 从最后一级名称开始查找
			for(int i=sList.size()-1;i>=0;i--){
				String sql="select AreaID,AreaName,PID from "+TableNameArea+" where AreaName = ?";
				if (!isOpenDB) {
					db = SQLiteDatabase.openOrCreateDatabase(path, null);
					isOpenDB = true;
				}
				// For [A, B, C], C is tried first, then B, then A. The first name with a row wins,
				// and if several rows share that name the first row of the cursor is taken. If no
				// name matches, null is returned.
				Cursor cursor = db.rawQuery(sql, new String[]{sList.get(i)});
				if(cursor.moveToFirst()){
					item = new Area(cursor.getString(0),cursor.getString(1),cursor.getString(2));
					cursor.close();
					break;
				}
				cursor.close();
			}

		} catch (Exception e) {
			Log.e("dev", "AreaDBManager :: queryArea :: ---" +e);
		}

		return item;
	}

}
