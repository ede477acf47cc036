/*
 * Defines a SQLite table holding only an autoincrement _id and a skyId text column, with create
 * and drop statements and a COLID enum in column order.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class TalkKeywordTbl {
	public static final String TABLE_NAME = "table_talk_keyword";
	
	public static final String ID = "_id";
	public static final String SKYID = "skyId";

	
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("+
			ID + " INTEGER primary key AUTOINCREMENT," + 
			SKYID + " TEXT" +
			")";
	
	public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

	public enum COLID {
		ID, SKYID
	}
}
