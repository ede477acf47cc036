/*
 * Defines a ten-column SQLite table through string constants, a create statement built from them
 * with _id as an AUTOINCREMENT key, and a drop statement. COLID lists the columns in declaration
 * order.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes;

/**
 * BUFFERSQLNUM is the only column here with a constraint besides _id. It is TEXT UNIQUE, so
 * inserting a second row with a value already stored fails with a constraint error under SQLite's
 * default conflict handling, while NULL values may repeat. Since the create statement uses "if not
 * exists", dropping or changing that constraint affects an existing table only after
 * SQL_DELETE_TABLE has run.
 */
public class Mes_below_newTbl {
    /** 表名 */
    public static final String TABLE_NAME = "table_act_mes_below_new_list";
    /** 列ID */
    public static final String ID = "_id";
    /** 列未读信息数量*/
    public static final String TOTAL = "total";
    /** 列未读信息类型*/
    public static final String TYPE = "type";
    /** 信息产生的时间*/
    public static final String TIME = "time";
    /** 信息发送者名字*/
    public static final String NAME = "name";
    /** 信息发送者skyid*/
    public static final String FROMSKYID = "fromSkyId";
    /** 信息发送者头像*/
    public static final String HEADURL = "headUrl";
    /** 圈子ID*/
    public static final String CIRCLEID = "circleId";
    /** 信息内容*/
    public static final String MESSAGE = "message";
    /** 缓存sql语句*/
    public static final String BUFFERSQLNUM = "buffersqlnum";
    /** 创建表SQL */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID + " INTEGER primary key AUTOINCREMENT," +
            TOTAL + " INTEGER," +
            TYPE + " INTEGER," +
            TIME + " INTEGER," +
            NAME + " TEXT," +
            FROMSKYID + " INTEGER," +
            HEADURL + " TEXT," +
            CIRCLEID + " INTEGER," +
            MESSAGE + " TEXT,"+
            BUFFERSQLNUM+" TEXT UNIQUE)";

    /** 删除表SQL */
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

    /**
     * Ordinals follow SQL_CREATE_TABLE: ID 0, TOTAL 1, TYPE 2, TIME 3, through to BUFFERSQLNUM 9.
     */
    public static enum COLID {
        /** 列ID */
        ID,
        /** 列未读信息数量*/
        TOTAL,
        /** 列未读信息类型*/
        TYPE,
        /** 信息发送时间*/
        TIME,
        /** 信息发送者名字*/
        NAME,
        /** 信息发送者skyid*/
        FROMSKYID,
        /** 信息发送者头像链接*/
        HEADURL,
        /** 圈子ID*/
        CIRCLEID,
        /** 信息内容*/
        MESSAGE,
        /** 缓存sql语句*/
        BUFFERSQLNUM
    }
}
