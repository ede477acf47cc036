/*
 * Defines the SQLite schema of a friend dynamic reply table: its CREATE and DROP statements,
 * column name constants, and an enum of the columns in their declared order.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.FriendDynamic_Mes;

/**
 * 朋友动态回复表
 * 
 */
public class FriendDynamicReplyTbl {

	public final static String TABLE_NAME = "table_frienddynamic_mes_fdyn_rep_list";

	public final static String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME
			+ "(" + "_id INTEGER primary key AUTOINCREMENT"
			+ "," + "id INTEGER UNIQUE"
			+ "," + "readtype INTEGER"
			+ "," + "skyId INTEGER"
			+ "," + "content TEXT"
			+ "," + "createTime TEXT"
			+ "," + "dynamicId INTEGER"
			+ "," + "toSkyId REAL"
			+ "," + "nickName TEXT"
			+ "," + "headUrl TEXT"
			+ "," + "toNickName TEXT"
			+ "," + "dynFirstImg TEXT"
			+ "," + "status INTEGER"
			+ ")";

	public final static String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

	/**
	 * LOCALID names the autoincrement row key _id, while ID names the separate UNIQUE id column,
	 * so the two must not be swapped in queries.
	 */
	public final static String LOCALID = "_id";
	public final static String ID = "id";
	public final static String READTYPE = "readtype";
	public final static String SKYID = "skyId";
	public final static String CONTENT = "content";
	public final static String CREATETIME = "createTime";
	public final static String DYNAMICID = "dynamicId";
	public final static String TOSKYID = "toSkyId";
	public final static String NICKNAME = "nickName";
	public final static String HEADURL = "headUrl";
	public final static String TONICKNAME = "toNickName";
	public final static String DYNFIRSTIMG = "dynFirstImg";
	public final static String STATUS = "status";

	/**
	 * Ordinals follow the CREATE order, with LOCALID at 0, ID at 1 and STATUS at 12.
	 */
	public enum COLID {
		LOCALID, ID, READTYPE, SKYID, CONTENT, CREATETIME, DYNAMICID, TOSKYID, NICKNAME, HEADURL, TONICKNAME, DYNFIRSTIMG, STATUS
	}
}
