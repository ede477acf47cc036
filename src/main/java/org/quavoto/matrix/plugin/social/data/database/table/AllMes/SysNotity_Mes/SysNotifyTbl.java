/*
 * Defines the SQLite schema of a five-column system notification table: its CREATE and DROP
 * statements, column constants and a column enum.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.SysNotity_Mes;

/**
 * 系统通知表
 * 
 */
public class SysNotifyTbl {

    public final static String TABLE_NAME = "table_sys_notifies";

    public final static String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME
            + "("
            + "_id INTEGER primary key AUTOINCREMENT"
            + "," + "seqid INTEGER UNIQUE"
            + "," + "message TEXT"
            + "," + "status INTEGER"
            + "," + "createtime INTEGER"
            + ")";

    public final static String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

    public final static String ID = "_id";
    public final static String SEQID = "seqid";
    public final static String MESSAGE = "message";
    public final static String STATUS = "status";
    /**
     * The constant is named TIME but holds the column name createtime, so queries must use this
     * value rather than the constant's name.
     */
    public final static String TIME = "createtime";

    /**
     * Ordinals follow the CREATE order, so TIME is 4 and stands for the createtime column.
     */
    public enum COLID {

	ID,

	SEQID,

	MESSAGE,

	STATUS,

	TIME;
    }
}
