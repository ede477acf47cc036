/*
 * Defines the SQLite schema for cached user profiles keyed by a unique skyid. It covers nickname,
 * sex, region ids, birthday, avatar url, dycontent, signature, status, baiduuserid, creation time,
 * a linked ktvid with its phone, address and name, and coordinates. The column constants feed
 * queries, and the create and drop statements manage the table. COLID mirrors the CREATE column
 * order, so its ordinals give column indexes of a full-row read.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class UserInfoTbl {
	public static final String TABLE_NAME = "table_user_info";
	
	public static final String ID = "_id";
	public static final String SKYID = "skyid";
	public static final String NICKNAME = "nickname";
	public static final String SEX = "sex";
	public static final String PROVINCEID = "provinceid";
	public static final String CITYID = "cityid";
    public static final String BIRTHDAY = "birthday";
    public static final String HEADURL = "headurl";
    public static final String DYCOTENT = "dycontent";
    public static final String SIGNATURE = "signature";
    public static final String STATUS = "status";
    public static final String BAIDUUSERID = "baiduuserid";
    public static final String CREATETIME = "createtime";
    public static final String KTVID = "ktvid";
    public static final String PHONE = "phone";
    public static final String ADDRESS = "address";
    public static final String KTVNAME = "ktvname";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
	
	/**
	 * skyid is INTEGER UNIQUE, so a second insert for the same user fails unless it replaces the
	 * row. Since IF NOT EXISTS skips an existing table, schema changes need SQL_DELETE_TABLE to
	 * run first.
	 */
	public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "("+
			ID + " INTEGER primary key AUTOINCREMENT," + 
			SKYID + " INTEGER UNIQUE," +
			NICKNAME + " TEXT," +
            SEX +" INTEGER," +
            PROVINCEID +" TEXT," +
            CITYID +" TEXT,"+
            BIRTHDAY +" TEXT,"+
            HEADURL +" TEXT,"+
            DYCOTENT +" TEXT,"+
            SIGNATURE +" TEXT,"+
            STATUS +" TEXT,"+
            BAIDUUSERID +" TEXT,"+
            CREATETIME +" INTEGER,"+
            KTVID +" INTEGER,"+
            PHONE +" TEXT,"+
            ADDRESS +" TEXT,"+
            KTVNAME +" TEXT,"+
            LONGITUDE +" REAL,"+
            LATITUDE +" REAL"+
			")";
	
	public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
	
	public enum COLID {
		ID, SKYID, NICKNAME, SEX, PROVINCEID, CITYID,
		BIRTHDAY, HEADURL, DYCOTENT, SIGNATURE, STATUS, 
		BAIDUUSERID, CREATETIME, KTVID, PHONE, 
		ADDRESS, KTVNAME, LONGITUDE, LATITUDE
	}
}
