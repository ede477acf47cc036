/*
 * Defines a four-column SQLite table through string constants, a create statement built from them
 * and a drop statement. Its schema is identical to XiTongTbl's except for TABLE_NAME.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes;

/**
 * _id is INTEGER primary key AUTOINCREMENT, so SQLite assigns increasing ids itself and does not
 * reuse the ids of deleted rows.
 */
public class XiTongDateTbl {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "table_act_msg_xitong_list_date";

    /**
     * 列ID
     */
    public static final String ID = "_id";
    /**
     * 私信用户的 创建时间
     */
    public static final String CREATETIME = "createtime";
    /**
     * 私信用户的 消息主题
     */
    public static final String CONMESS = "conmess";
    /**
     * 私信用户的 消息type
     */
    public static final String TYPE = "type";

    /**
     * 创建表SQL
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID + " INTEGER primary key AUTOINCREMENT," +
            CREATETIME + " TEXT," +
            CONMESS + " TEXT," +
            TYPE + " INTEGER)";

    /**
     * 删除表SQL
     */
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

    /**
     * Ordinals follow the create statement's order: ID 0, CREATETIME 1, CONMESS 2, TYPE 3.
     */
    public static enum COLID {
        /**
         * 列ID
         */
        ID,
        /**
         * 私信用户的 创建时间
         */
        CREATETIME,
        /**
         * 私信用户的 消息主题
         */
        CONMESS,
        /**
         * 私信用户的 消息type
         */
        TYPE,
    }
}
