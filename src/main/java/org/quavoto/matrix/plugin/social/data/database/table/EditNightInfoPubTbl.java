/*
 * Defines the SQLite schema for a table of text values keyed by skyId, with left, right and money
 * fields for each of three groups: flash, cassette and box. The constants supply column names and
 * the create and drop statements. COLID mirrors the CREATE column order, so its ordinals match
 * column indexes of a full-row read.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class EditNightInfoPubTbl {
	public static final String TABLE_NAME = "table_edit_night_info_pub";
	
	public static final String ID = "_id";
	public static final String SKY_ID = "skyId";
	
	public static final String FLASH_LEFT = "flashLeft";
	public static final String FLASH_RIGHT = "flashRight";
	public static final String FLASH_MONEY = "flashMoney";
	
	public static final String CASSETTE_LEFT = "cassetteLeft";
	public static final String CASSETTE_RIGHT = "cassetteRight";
	public static final String CASSETTE_MONEY = "cassetteMoney";
	
	public static final String BOX_LEFT = "boxLeft";
	public static final String BOX_RIGHT = "boxRight";
	public static final String BOX_MONEY = "boxMoney";
	
	/**
	 * The money columns are TEXT, so SQL sums or numeric sorts on them need a cast.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("+
			ID + " INTEGER primary key AUTOINCREMENT," + 
			SKY_ID + " TEXT," +
			FLASH_LEFT + " TEXT," +
			FLASH_RIGHT + " TEXT," +
			FLASH_MONEY +" TEXT," +
			CASSETTE_LEFT +" TEXT," +
			CASSETTE_RIGHT +" TEXT," +
			CASSETTE_MONEY +" TEXT,"+
			BOX_LEFT +" TEXT,"+
			BOX_RIGHT +" TEXT,"+
			BOX_MONEY +" TEXT"+
			")";
	
	public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
	
	public enum COLID {
		ID, SKY_ID, 
		FLASH_LEFT, FLASH_RIGHT, FLASH_MONEY,
		CASSETTE_LEFT,CASSETTE_RIGHT, CASSETTE_MONEY,
		BOX_LEFT, BOX_RIGHT, BOX_MONEY
	}
 
}
