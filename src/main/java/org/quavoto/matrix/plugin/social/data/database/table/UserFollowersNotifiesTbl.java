/*
 * Defines the SQLite schema for follower notifications with sender id, avatar url, nickname, sex,
 * times, type, status and birthday. The class is package-private, so only this package can use its
 * constants. COLID mirrors the CREATE column order for column indexes.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

class UserFollowersNotifiesTbl {
	public static final String TABLE_NAME = "table_followers_notifies";
	
	public static final String ID = "_id";
	public static final String SEQID = "seqid";
	public static final String FROMSKYID = "fromskyid";
	public static final String HEADURL = "headurl";
	public static final String NICKNAME = "nickname";
    public static final String SEX = "sex";
    public static final String NOTIFYTIME = "notifytime";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String CREATETIME = "createtime";
    public static final String BIRTHDAY = "birthday";
	
	/**
	 * A repeated seqid breaks the UNIQUE constraint, so inserts must handle the conflict, for
	 * example by replacing the row.
	 */
	public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "("+
			ID + " INTEGER primary key AUTOINCREMENT," + 
			SEQID + " INTEGER UNIQUE," +
			FROMSKYID + " INTEGER," +
			HEADURL + " TEXT," +
            NICKNAME +" TEXT," +
            SEX +" INTEGER," +
            NOTIFYTIME +" INTEGER,"+
            TYPE +" INTEGER,"+
            STATUS +" INTEGER,"+
            CREATETIME +" INTEGER,"+
            BIRTHDAY +" TEXT"+
			")";
	
	public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
	
	public enum COLID {
		ID, SEQID, FROMSKYID, HEADURL, NICKNAME, SEX,
		NOTIFYTIME, TYPE, STATUS, CREATETIME, BIRTHDAY
	}
}
