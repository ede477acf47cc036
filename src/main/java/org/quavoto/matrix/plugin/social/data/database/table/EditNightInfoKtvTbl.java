/*
 * Defines the SQLite schema for a table of per-venue text values keyed by skyId. The values are
 * grouped as week and box settings, with left and right fields for small, middle and big boxes on
 * each side. Callers use the column name constants to build queries and content values,
 * SQL_CREATE_TABLE to create the table and SQL_DELETE_TABLE to drop it. COLID lists the columns in
 * the same order as the CREATE statement, so an enum ordinal equals the column index when a row is
 * read with all columns in table order.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class EditNightInfoKtvTbl {
	public static final String TABLE_NAME = "table_edit_night_info_ktv";
	
	public static final String ID = "_id";
	public static final String SKY_ID = "skyId";
	public static final String WEEK_LEFT = "weekLeft";
	public static final String WEEK_RIGHT = "weekRight";
	public static final String BOX_SMALL_LEFT_LEFT = "boxSmallLeftLeft";
	public static final String BOX_SMALL_LEFT_RIGHT = "boxSmallLeftRight";
	public static final String BOX_MIDDLE_LEFT_LEFT = "boxMiddleLeftLeft";
	public static final String BOX_MIDDLE_LEFT_RIGHT = "boxMiddleLeftRight";
	public static final String BOX_BIG_LEFT_LEFT = "boxBigLeftLeft";
	public static final String BOX_BIG_LEFT_RIGHT = "boxBigLeftRight";
	
	public static final String BOX_SMALL_RIGHT_LEFT = "boxSmallRightLeft";
	public static final String BOX_SMALL_RIGHT_RIGHT = "boxSmallRightRight";
	public static final String BOX_MIDDLE_RIGHT_LEFT = "boxMiddleRightLeft";
	public static final String BOX_MIDDLE_RIGHT_RIGHT = "boxMiddleRightRight";
	public static final String BOX_BIG_RIGHT_LEFT = "boxBigRightLeft";
	public static final String BOX_BIG_RIGHT_RIGHT = "boxBigRightRight";
	
	/**
	 * Every column except _id is TEXT, so numeric-looking values compare as strings in SQL.
	 * Because of IF NOT EXISTS, running this against an existing table leaves its columns
	 * unchanged, so adding a column here needs a drop and recreate.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("+
			ID + " INTEGER primary key AUTOINCREMENT," + 
			SKY_ID + " TEXT," +
			WEEK_LEFT + " TEXT," +
			WEEK_RIGHT + " TEXT," +
			BOX_SMALL_LEFT_LEFT +" TEXT," +
			BOX_SMALL_LEFT_RIGHT +" TEXT," +
			BOX_MIDDLE_LEFT_LEFT +" TEXT,"+
			BOX_MIDDLE_LEFT_RIGHT +" TEXT,"+
			BOX_BIG_LEFT_LEFT +" TEXT,"+
			BOX_BIG_LEFT_RIGHT +" TEXT,"+
			BOX_SMALL_RIGHT_LEFT +" TEXT,"+
			BOX_SMALL_RIGHT_RIGHT +" TEXT,"+
			BOX_MIDDLE_RIGHT_LEFT +" TEXT,"+
			BOX_MIDDLE_RIGHT_RIGHT +" TEXT,"+
			BOX_BIG_RIGHT_LEFT +" TEXT,"+
			BOX_BIG_RIGHT_RIGHT +" TEXT"+
			")";
	
	public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
	
	public enum COLID {
		ID, SKY_ID, WEEK_LEFT, WEEK_RIGHT, 
		BOX_SMALL_LEFT_LEFT, BOX_SMALL_LEFT_RIGHT,
		BOX_MIDDLE_LEFT_LEFT, BOX_MIDDLE_LEFT_RIGHT,
		BOX_BIG_LEFT_LEFT, BOX_BIG_LEFT_RIGHT,
		BOX_SMALL_RIGHT_LEFT, BOX_SMALL_RIGHT_RIGHT,
		BOX_MIDDLE_RIGHT_LEFT, BOX_MIDDLE_RIGHT_RIGHT,
		BOX_BIG_RIGHT_LEFT, BOX_BIG_RIGHT_RIGHT
	}
}
