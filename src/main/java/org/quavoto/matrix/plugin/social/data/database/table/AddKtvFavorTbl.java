/*
 * Holds the column names and the create and drop statements for table_add_ktv_favor, plus a COLID
 * enum that follows the column order. Every column except _id is TEXT, so amounts and times
 * compare as strings: ORDER BY money puts "100" before "20".
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class AddKtvFavorTbl
{
    public static final String TABLE_NAME = "table_add_ktv_favor";

    public static final String ID = "_id";

    public static final String SKYID = "skyId"; //ktv id

    public static final String TITLE = "title"; //标题

    public static final String MONEY = "money"; //消费金额

    public static final String COUPON_MONEY = "couponMoney"; //消费后可得优惠券金额

    public static final String START_TIME = "startTime"; //上墙时间段起始时间

    public static final String END_TIME = "endTime"; //上墙时间段结束时间

    public static final String USE_START_TIME = "useStartTime"; //使用优惠券起始时间

    public static final String USE_END_TIME = "useEndTime"; //使用优惠券结束时间

    public static final String DETAILS = "details"; //活动详情

    public static final String BOOK = "book"; //订房

    public static final String RANGE = "range"; //是否可和其他优惠一起用

    public static final String PEOPLE_NUMBER = "peopleNumber"; //参与人数

    public static final String OVERLAY = "overlay"; //是否可叠加

    /**
     * "if exists" lets the drop succeed even when the table was never created.
     */
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;

    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID
            + " INTEGER primary key AUTOINCREMENT," + SKYID + " TEXT," + TITLE + " TEXT," + MONEY + " TEXT," + COUPON_MONEY
            + " TEXT," + START_TIME + " TEXT," + END_TIME + " TEXT," + USE_START_TIME + " TEXT," + USE_END_TIME + " TEXT,"
            + DETAILS + " TEXT," + BOOK + " TEXT," + RANGE + " TEXT," + PEOPLE_NUMBER + " TEXT," + OVERLAY + " TEXT" + ")";

    /**
     * Ordinals match the column order in SQL_CREATE_TABLE, so in a SELECT * cursor
     * COLID.MONEY.ordinal() is 3, which is MONEY's column index. A new column must be added at the
     * same position in both places.
     */
    public enum COLID
    {
        ID, SKYID, TITLE, MONEY, COUPON_MONEY, START_TIME, END_TIME, USE_START_TIME, USE_END_TIME, DETAILS, BOOK, RANGE, PEOPLE_NUMBER, OVERLAY,
    }
}
