/*
 * Defines the SQLite schema of a follow notification table: its CREATE and DROP statements, column
 * name constants that must match the CREATE text, and an enum of the columns.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.FollowMe_Mes;

/**
 * 有人关注我表
 * 
 */
public class FollowMeTbl {

	public final static String TABLE_NAME = "table_followme_mes_fm_list";

	public final static String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" +
			"_id INTEGER primary key AUTOINCREMENT," +
			"seqid INTEGER UNIQUE," +
			"type INTEGER," +
			"time INTEGER," +
			"fromskyid INTEGER," +
			"nickname TEXT," +
			"headurl TEXT," +
			"sex INTEGER," +
			"birthday TEXT," +
			"notifytime INTEGER," +
			"status INTEGER" +
			")";

	public final static String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

	public final static String ID = "_id";
	public final static String SEQID = "seqid";
	public final static String TYPE = "type";
	public final static String TIME = "time";
	public final static String FROMSKYID = "fromskyid";
	public final static String NICKNAME = "nickname";
	public final static String HEADURL = "headurl";
	public final static String SEX = "sex";
	public final static String BIRTHDAY = "birthday";
	public final static String NOTIFYTIME = "notifytime";
	public final static String STATUS = "status";

	/**
	 * Ordinals follow the CREATE column order, so STATUS is 10, the last of eleven columns.
	 */
	public enum COLID {
		ID, SEQID, TYPE, TIME, FROMSKYID, NICKNAME, HEADURL, SEX, BIRTHDAY, NOTIFYTIME, STATUS
	}
}
