/*
 * Defines the SQLite schema of a friend dynamic table that keeps each entry with its author
 * fields, coordinates and counters. It supplies CREATE and DROP statements, one constant per
 * column, and an enum whose ordinals follow the column order.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.FriendDynamic_Mes;

/**
 * 朋友动态表
 * 
 */
public class FriendDynamicTbl {

	public final static String TABLE_NAME = "table_frienddynamic_mes_fdyn_list";

	public final static String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME
			+ "(" + "_id INTEGER primary key AUTOINCREMENT"
			+ "," + "frienddynamicid INTEGER UNIQUE"
			+ "," + "skyid INTEGER"
			+ "," + "content TEXT"
			+ "," + "photos TEXT"
			+ "," + "latitude REAL"
			+ "," + "longitude REAL"
			+ "," + "distance REAL"
			+ "," + "replynum INTEGER"
			+ "," + "createtime TEXT"
			+ "," + "headurl TEXT"
			+ "," + "nickname TEXT"
			+ "," + "sex INTEGER"
			+ "," + "birthday TEXT"
			+ "," + "address TEXT"
			+ "," + "type INTEGER"
			+ "," + "joinid INTEGER"
			+ "," + "countlaud INTEGER"
			+ "," + "laudid INTEGER"
			+ ")";

	public final static String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

	public final static String ID = "_id";
	public final static String FRIENDDYNAMICID = "frienddynamicid";
	public final static String SKYID = "skyid";
	public final static String CONTENT = "content";
	public final static String PHOTOS = "photos";
	public final static String LATITUDE = "latitude";
	public final static String LONGITUDE = "longitude";
	public final static String DISTANCE = "distance";
	public final static String REPLYNUM = "replynum";
	public final static String CREATETIME = "createtime";
	public final static String HEADURL = "headurl";
	public final static String NICKNAME = "nickname";
	public final static String SEX = "sex";
	public final static String BIRTHDAY = "birthday";
	public final static String ADDRESS = "address";
	public final static String TYPE = "type";
	public final static String JOINID = "joinid";
	public final static String COUNTLAUD = "countlaud";   //点赞数
	public final static String LAUDID = "laudid";

	/**
	 * Ordinals follow the CREATE order across all 19 columns; for example LATITUDE is 5 and LAUDID
	 * is 18.
	 */
	public enum COLID {
		ID, FRIENDDYNAMICID, SKYID, CONTENT, PHOTOS, LATITUDE, LONGITUDE, DISTANCE, REPLYNUM, CREATETIME, HEADURL, NICKNAME, SEX, BIRTHDAY, ADDRESS, TYPE, JOINID, COUNTLAUD, LAUDID
	}
}
