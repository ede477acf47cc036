/*
 * Defines the SQLite schema for venue comments linked by ktvId, each with text, three scores and
 * an average spend. COLID follows the CREATE column order, so its ordinals match column indexes of
 * a full-row read.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class NightCommentTbl {
	public static final String TABLE_NAME = "table_night_comment";
	
	public static final String ID = "_id";
	public static final String KTVID = "ktvId";
	public static final String COMMENT_TEXT = "commentText";
	public static final String POPSCORE = "popScore";
	public static final String SERVERSCORE = "serverScore";
	public static final String ENVSCORE = "envScore";
	public static final String AVGSPEND = "avgSpend";
	
	/**
	 * The three scores are REAL, so SQL can average or sort them numerically.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("+
			ID + " INTEGER primary key AUTOINCREMENT," + 
			KTVID + " TEXT," +
			COMMENT_TEXT + " TEXT," +
			POPSCORE + " REAL," +
			SERVERSCORE +" REAL," +
			ENVSCORE +" REAL," +
			AVGSPEND +" TEXT"+
			")";
	
	public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
	
	public enum COLID {
		ID, KTVID, COMMENT_TEXT, POPSCORE, SERVERSCORE, ENVSCORE, AVGSPEND
	}	
}
