/*
 * Describes one SQLite table of sixteen columns through static strings: the column-name constants,
 * a create statement concatenated from them, and a drop statement. COLID repeats the columns in
 * the same order. Apart from TABLE_NAME and CIRCLEID's spelling "circleid", it is the same schema
 * as CircleTalkTbl.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.AllTalk_Mes;

/**
 * SEQID, TIME, FROMSKYID, SEX, TYPE, CIRCLEID, TALKWITHSKYID and SENDTYPE are INTEGER, and the two
 * coordinates are REAL. The create statement uses "if not exists", so a changed column list
 * reaches an existing database only after SQL_DELETE_TABLE has run, which deletes the stored
 * messages.
 */
public class UserTalkTbl {
    /** 表名 */
    public static final String TABLE_NAME = "table_alltalk_mes_usertalk_list";
    /** 列ID */
    public static final String ID = "_id";
    /** 存储服务器pushmessage表中seq_id */
    public static final String SEQID = "seqid";
    /** 列私信内容*/
    public static final String MESSAGE = "message";
    /** 列信息发送时间*/
    public static final String TIME = "time";
    /** 发送方skyId*/
    public static final String FROMSKYID = "fromSkyId";
    /** 昵称*/
    public static final String NICKNAME = "nickName";
    /** 发送方头像地址*/
    public static final String HEADURL = "headurl";
    /** 性别:1男0女*/
    public static final String SEX = "sex";
    /** 地址*/
    public static final String ADDRESS = "address";
    /** 纬度*/
    public static final String LATITUDE = "latitude";
    /** 经度*/
    public static final String LONGITUDE = "longitude";
    /** 信息类型：0私信，１系统*/
    public static final String TYPE = "type";
    /** 信息群聊ID*/
    public static final String CIRCLEID = "circleid";
    /** 和哪个用户聊天*/
    public static final String TALKWITHSKYID = "talkWithSkyId";
    /** 发送类型:0对方发送，１我方发送*/
    public static final String SENDTYPE = "sendType";
    /** 本地ID*/
    public static final String STRLOCALID = "strLocalId";
    /** 创建表SQL */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID + " INTEGER primary key AUTOINCREMENT," +
            SEQID + " INTEGER," +
            MESSAGE + " TEXT," +
            TIME + " INTEGER," +
            FROMSKYID + " INTEGER," +
            NICKNAME + " TEXT," +
            HEADURL + " TEXT," +
            SEX + " INTEGER," +
            ADDRESS + " TEXT,"+
            LATITUDE + " REAL," +
            LONGITUDE + " REAL," +
            TYPE + " INTEGER," +
            CIRCLEID + " INTEGER," +
            TALKWITHSKYID+" INTEGER," +
            SENDTYPE+" INTEGER," +
            STRLOCALID+" TEXT)";

    /** 删除表SQL */
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

    /**
     * Ordinal equals column position: ID 0, MESSAGE 2, ADDRESS 8, SENDTYPE 14, STRLOCALID 15.
     * Reordering either list breaks that match.
     */
    public static enum COLID {
        /** 列ID */
        ID,
        /** 存储服务器pushmessage表中seq_id */
        SEQID,
        /** 列私信内容*/
        MESSAGE,
        /** 列信息发送时间*/
        TIME,
        /** 发送方skyId*/
        FROMSKYID,
        /** 昵称*/
        NICKNAME,
        /** 发送方头像地址*/
        HEADURL,
        /** 性别:1男0女*/
        SEX,
        /** 地址*/
        ADDRESS,
        /** 纬度*/
        LATITUDE,
        /** 经度*/
        LONGITUDE,
        /** 信息类型：0私信，１系统*/
        TYPE,
        /** 信息群聊ID*/
        CIRCLEID,
        /** 和哪个用户聊天*/
        TALKWITHSKYID,
        /** 发送类型:0对方发送，１我方发送*/
        SENDTYPE,
        /** 信息本地ID*/
        STRLOCALID
    }
}
