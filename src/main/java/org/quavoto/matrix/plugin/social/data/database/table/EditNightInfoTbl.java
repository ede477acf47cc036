/*
 * Defines the SQLite schema for a venue information table keyed by skyId. It holds name, address,
 * map address, coordinates, average spend, phone, opening times, fee ranges, other notes, label
 * ids and a brief. The column constants, the create and drop statements and COLID are used
 * together. COLID lists the columns in CREATE order, so ordinal() gives the column index when a
 * row is read with all columns.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class EditNightInfoTbl {
	public static final String TABLE_NAME = "table_edit_night_info";
	
	public static final String ID = "_id";
	public static final String SKY_ID = "skyId";
	public static final String KTV_NAME = "ktvName";
	public static final String ADDRESS = "address";
	public static final String MAP_ADDRESS = "mapAddress";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String AVG_SPEND = "avgSpend";
	public static final String PHONE = "phone";
	public static final String START_TIME = "startTime";
	public static final String END_TIME = "endTime";
	public static final String START_HOSTESSFEE = "startHostessFee";
	public static final String END_HOSTESSFEE = "endHostessFee";
	public static final String DJ_FEE = "djFee";
	public static final String MOMMY_FEE = "mommyFee";
	public static final String OTHER = "other";
	public static final String LABEL_IDS = "labelIds";
 	public static final String BRIEF = "brief";
	

	/**
	 * Only latitude and longitude are REAL, while times, fees and labelIds are stored as TEXT.
	 * Ordering those TEXT columns in SQL is therefore lexical, so for example "9" sorts after
	 * "10".
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("+
			ID + " INTEGER primary key AUTOINCREMENT," + 
			SKY_ID + " TEXT," +
			KTV_NAME + " TEXT," +
			ADDRESS + " TEXT," +
			MAP_ADDRESS +" TEXT," +
			LATITUDE +" REAL," +
			LONGITUDE +" REAL," +
			AVG_SPEND +" TEXT,"+
			PHONE +" TEXT,"+
			START_TIME +" TEXT,"+
			END_TIME +" TEXT,"+
			START_HOSTESSFEE +" TEXT,"+
			END_HOSTESSFEE +" TEXT,"+
			DJ_FEE +" TEXT,"+
			MOMMY_FEE +" TEXT,"+
			OTHER +" TEXT,"+
			LABEL_IDS +" TEXT,"+
			BRIEF +" TEXT"+
			")";
	
	public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
	
	public enum COLID {
		ID, SKY_ID, KTV_NAME, ADDRESS, MAP_ADDRESS,
		LATITUDE, LONGITUDE, AVG_SPEND, PHONE, 
		START_TIME, END_TIME, START_HOSTESSFEE, END_HOSTESSFEE,
		DJ_FEE, MOMMY_FEE, OTHER, LABEL_IDS, BRIEF
	}
}
