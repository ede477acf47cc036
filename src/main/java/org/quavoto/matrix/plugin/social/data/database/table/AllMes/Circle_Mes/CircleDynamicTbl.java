/*
 * Defines the SQLite schema of a circle dynamic message table: its CREATE and DROP statements, a
 * string constant for each column, and an enum that lists the columns in their declared order.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.Circle_Mes;

/**
 * 圈子动态表
 * 
 */
public class CircleDynamicTbl {

	public final static String TABLE_NAME = "table_circle_mes_dynmsg_list";

	/**
	 * IF NOT EXISTS makes this statement do nothing when the table already exists, so a column
	 * added here reaches an existing database only after the table is dropped and created again.
	 */
	public final static String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME
			+ "(" + "_id INTEGER primary key AUTOINCREMENT"
			+ "," + "circledynmsgid INTEGER UNIQUE"
			+ "," + "circleid INTEGER"
			+ "," + "circlename TEXT"
			+ "," + "circlecover TEXT"
			+ "," + "message TEXT"
			+ "," + "fromskyid INTEGER"
			+ "," + "fromnickname TEXT"
			+ "," + "toskyid INTEGER"
			+ "," + "type INTEGER"
			+ "," + "createtime INTEGER"
			+ "," + "fromHeadUrl TEXT"
			+ "," + "fromSex INTEGER"
			+ ")";

	public final static String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

	public final static String ID = "_id";
	public final static String CIRCLEDYNMSGID = "circledynmsgid";
	public final static String CIRCLEID = "circleid";
	public final static String CIRCLENAME = "circlename";
	public final static String CIRCLECOVER = "circlecover";
	public final static String MESSAGE = "message";
	public final static String FROMSKYID = "fromskyid";
	public final static String FROMNICKNAME = "fromnickname";
	public final static String TOSKYID = "toskyid";
	public final static String TYPE = "type";
	public final static String CREATETIME = "createtime";
	public final static String FROMHEADURL = "fromHeadUrl";
	public final static String FROMSEX = "fromSex";
	
	/**
	 * Ordinals follow the CREATE column order: ID is 0, CIRCLEID is 2 and FROMSEX is 12.
	 */
	public enum COLID {
		ID, CIRCLEDYNMSGID, CIRCLEID, CIRCLENAME, CIRCLECOVER, MESSAGE, FROMSKYID, FROMNICKNAME, TOSKYID, TYPE, CREATETIME, FROMHEADURL, FROMSEX
	}
}
