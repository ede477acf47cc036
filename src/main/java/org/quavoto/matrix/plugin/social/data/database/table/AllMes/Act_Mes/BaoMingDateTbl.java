/*
 * Holds the schema of one SQLite table as static strings: a constant for each column name, a
 * create statement concatenated from those constants, and a drop statement. Because
 * SQL_CREATE_TABLE is built from the column constants, changing a constant's text changes the
 * created schema with it. COLID repeats the same sixteen columns in the same order. The columns
 * and their types match BaoMingTbl exactly; only TABLE_NAME differs.
 */
package org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes;

/**
 * All members are static constants. The create statement uses "if not exists", so running it on a
 * database that already has this table leaves the old schema untouched. A column added here only
 * appears after SQL_DELETE_TABLE has run first, and that discards the stored rows.
 */
public class BaoMingDateTbl {
    /** 表名 */
    public static final String TABLE_NAME = "table_act_msg_baoming_list_date";

    /** 列ID */
    public static final String ID = "_id";

    /** 报名用户的ID */
    public static final String REGID = "regid";
    /** 报名用户的头像 */
    public static final String HEADURL = "headurl";
    /** 报名用户的昵称 */
    public static final String NICKNAME = "nickname";
    /** 报名用户的性别 */
    public static final String SEX = "sex";
    /** 报名用户的年龄 */
    public static final String AGE = "age";
    /** 报名用户的距离 */
    public static final String DISTANCE = "distance";
    /** 报名用户的登陆时间 */
    public static final String LOGINTIME = "logintime";
    /** 报名用户的留言 */
    public static final String CONMESS = "conmess";
    /** 报名用户的报名状态标记 */
    public static final String STATE = "state";
    /** 报名用户的报名时间 */
    public static final String CREATETIME = "createtime";
    /** 报名用户的SKyId */
    public static final String SKYID = "skyid";
    /** 报名用户的报名活动ID */
    public static final String ACTIVITYID = "activityid";
    /** 报名活动的开始时间 */
    public static final String STARTTIME = "starttime";
    /** 报名用户的是否支付 */
    public static final String ISPAY = "ispay";
    /** 报名用户的手机号 */
    public static final String PHONE = "phone";
    /** 创建表SQL */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID + " INTEGER primary key AUTOINCREMENT," +
            REGID + " INTEGER," +
            HEADURL + " TEXT," +
            NICKNAME + " TEXT," +
            SEX + " INTEGER," +
            AGE + " INTEGER," +
            DISTANCE + " INTEGER," +
            LOGINTIME + " TEXT," +
            CONMESS + " TEXT," +
            STATE + " INTEGER," +
            CREATETIME + " TEXT," +
            SKYID + " INTEGER," +
            ACTIVITYID + " INTEGER," +
            STARTTIME + " TEXT," +
            ISPAY + " INTEGER," +
            PHONE + " TEXT)";

    /** 删除表SQL */
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

    /**
     * Constants follow the column order of SQL_CREATE_TABLE, so ordinal() equals the declared
     * column position: ID is 0, REGID 1 and PHONE 15. Moving or inserting an entry here or a
     * column there breaks that match.
     */
    public static enum COLID {
        /** 列ID */
        ID,
        /** 报名用户的ID */
        REGID,
        /** 报名用户的头像 */
        HEADURL,
        /** 报名用户的昵称 */
        NICKNAME,
        /** 报名用户的性别 */
        SEX,
        /** 报名用户的年龄 */
        AGE,
        /** 报名用户的距离 */
        DISTANCE,
        /** 报名用户的登陆时间 */
        LOGINTIME,
        /** 报名用户的留言 */
        CONMESS,
        /** 报名用户的报名状态标记 */
        STATE,
        /** 报名用户的报名时间 */
        CREATETIME,
        /** 报名用户的SKyId */
        SKYID,
        /** 报名用户的报名活动ID */
        ACTIVITYID,
        /** 报名活动的开始时间 */
        STARTTIME,
        /** 报名用户的是否支付 */
        ISPAY,
        /** 报名用户的手机号 */
        PHONE,
    }
}
