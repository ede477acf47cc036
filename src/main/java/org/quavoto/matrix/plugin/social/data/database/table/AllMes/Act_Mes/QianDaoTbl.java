/*
 * Describes one SQLite table of sixteen columns as static strings: a constant per column name,
 * SQL_CREATE_TABLE concatenated from them with _id as an AUTOINCREMENT key, and SQL_DELETE_TABLE.
 * COLID repeats the columns in the order the create statement declares them. Besides per-user
 * fields such as head image, nickname, sex, age and distance, it holds activity name, count, cost
 * and place columns. No other table here declares those four columns.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes;

/**
 * Three constants store column text that differs from their names: LONGINTIME is "logintime",
 * ACTIVITYNUM is "activictynum" and TARTGE is "target". Always go through the constant, because a
 * hand-typed name that copies the Java identifier would not find the column. The create statement
 * uses "if not exists", so editing it changes nothing for a table already present until
 * SQL_DELETE_TABLE is run first, which also drops the stored rows.
 */
public class QianDaoTbl {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "table_act_msg_qiandao_list";

    /**
     * 列ID
     */
    public static final String ID = "_id";
    /**
     * 报名用户的 skyId
     */
    public static final String SKYID = "skyid";
    /**
     * 报名用户的 头像
     */
    public static final String HEADURL = "headurl";
    /**
     * 报名用户的 昵称
     */
    public static final String NICKNAME = "nickname";
    /**
     * 报名用户的 性别
     */
    public static final String SEX = "sex";
    /**
     * 报名用户的 年龄
     */
    public static final String AGE = "age";
    /**
     * 报名用户的 距离
     */
    public static final String DISTANCE = "distance";
    /**
     * 报名用户的 签到时间
     */
    public static final String LONGINTIME = "logintime";
    /**
     * 报名用户的 报名活动名称
     */
    public static final String ACTIVITYNAME = "activityname";
    /**
     * 报名用户的 报名活动人数
     */
    public static final String ACTIVITYNUM = "activictynum";
    /**
     * 报名用户的 报名活动费用
     */
    public static final String ACTIVITYCOST = "activitycost";
    /**
     * 报名用户的 报名活动开始时间
     */
    public static final String STARTTIME = "starttime";
    /**
     * 报名用户的 报名活动地点
     */
    public static final String ACTIVITYLOCALE = "activitylocale";
    /**
     * 报名用户的 是否签到
     */
    public static final String TARTGE = "target";
    /**
     * 报名用户的 创建时间
     */
    public static final String CREATETIME = "createtime";
    /**
     * 报名ID
     */
    public static final String ACTIVITYID = "activityid";


    /**
     * 创建表SQL
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID + " INTEGER primary key AUTOINCREMENT," +
            SKYID + " INTEGER," +
            HEADURL + " TEXT," +
            NICKNAME + " TEXT," +
            SEX + " INTEGER," +
            AGE + " INTEGER," +
            DISTANCE + " INTEGER," +
            LONGINTIME + " TEXT," +
            ACTIVITYNAME + " TEXT," +
            ACTIVITYNUM + " INTEGER," +
            ACTIVITYCOST + " INTEGER," +
            STARTTIME + " TEXT," +
            ACTIVITYLOCALE + " TEXT," +
            TARTGE + " INTEGER," +
            CREATETIME + " TEXT," +
            ACTIVITYID + " INTEGER)";

    /**
     * 删除表SQL
     */
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

    /**
     * Ordinals match the declared column positions: ID 0, SKYID 1, LONGINTIME 7, TARTGE 13 and
     * ACTIVITYID 15.
     */
    public static enum COLID {
        /**
         * 列ID
         */
        ID,
        /**
         * 报名用户的 skyId
         */
        SKYID,
        /**
         * 报名用户的 头像
         */
        HEADURL,
        /**
         * 报名用户的 昵称
         */
        NICKNAME,
        /**
         * 报名用户的 性别
         */
        SEX,
        /**
         * 报名用户的 年龄
         */
        AGE,
        /**
         * 报名用户的 距离
         */
        DISTANCE,
        /**
         * 报名用户的 签到时间
         */
        LONGINTIME,
        /**
         * 报名用户的 报名活动名称
         */
        ACTIVITYNAME,
        /**
         * 报名用户的 报名活动人数
         */
        ACTIVITYNUM,
        /**
         * 报名用户的 报名活动费用
         */
        ACTIVITYCOST,
        /**
         * 报名用户的 报名活动开始时间
         */
        STARTTIME,
        /**
         * 报名用户的 报名活动地点
         */
        ACTIVITYLOCALE,
        /**
         * 报名用户的 是否签到
         */
        TARTGE,
        /**
         * 报名用户的 创建时间
         */
        CREATETIME,
        /**
         * 报名ID
         */
        ACTIVITYID,
    }
}
