/*
 * Defines one SQLite table through string constants: nine column names, a create statement built
 * from them with _id as an AUTOINCREMENT key, and a drop statement. COLID lists the same nine
 * columns in declaration order. The schema is identical to PingLunTbl's apart from TABLE_NAME.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes;

/**
 * SKYID's text is "skyId", while most other names are lower case. SQLite matches column names
 * without regard to case, so a query written with skyid still finds this column.
 */
public class PingLunDateTbl {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "table_act_msg_pinglun_list_date";

    /**
     * 列ID
     */
    public static final String ID = "_id";
    /**
     * 评论用户的 头像
     */
    public static final String HEADURL = "headurl";
    /**
     * 评论用户的 昵称
     */
    public static final String NICKNAME = "nickname";
    /**
     * 评论用户的 消息主题
     */
    public static final String CONMESS = "conmess";
    /**
     * 被评论用户的 消息主题
     */
    public static final String PARCONMESS = "parconmess";
    /**
     * 评论用户的 时间
     */
    public static final String CREATETIME = "createtime";
    /** 报名活动的ID */
    public static final String ACTIVITYID = "activityid";
    /** 报名用户的SkyID */
    public static final String SKYID = "skyId";
    /**
     * 评论用户的 性别
     */
    public static final String SEX = "sex";
    /**
     * 创建表SQL
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID + " INTEGER primary key AUTOINCREMENT," +
            HEADURL + " TEXT," +
            NICKNAME + " TEXT," +
            CONMESS + " TEXT," +
            PARCONMESS + " TEXT," +
            CREATETIME + " TEXT,"+
            ACTIVITYID + " INTEGER," +
            SKYID + " INTEGER," +
            SEX + " INTEGER)";

    /**
     * 删除表SQL
     */
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

    /**
     * Ordinals follow the column order of SQL_CREATE_TABLE: ID is 0, ACTIVITYID 6, SKYID 7 and SEX
     * 8.
     */
    public static enum COLID {
        /**
         * 列ID
         */
        ID,
        /**
         * 评论用户的 头像
         */
        HEADURL,
        /**
         * 评论用户的 昵称
         */
        NICKNAME,
        /**
         * 评论用户的 消息主题
         */
        CONMESS,
        /**
         * 被评论用户的 消息主题
         */
        PARCONMESS,
        /**
         * 评论用户的 时间
         */
        CREATETIME,
        /** 报名活动的ID */
        ACTIVITYID,
        /** 报名用户的SkyID */
        SKYID,
        /**
         * 评论用户的 性别
         */
        SEX,
    }
}
