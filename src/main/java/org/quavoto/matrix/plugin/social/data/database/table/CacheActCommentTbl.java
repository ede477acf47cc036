/*
 * Holds the column names and the create and drop statements for table_activity_comment_list, with
 * a COLID enum in column order.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

/**
 * 活动评论列表缓存
 */
public class CacheActCommentTbl
{
    
    public static final String TABLE_NAME = "table_activity_comment_list";
    
    public static final String ID = "_id";
    
    public static final String COMMNETID = "commentID";
    
    public static final String ACTIVITYID = "activityid";
    
    public static final String HEADURL = "headurl";
    
    public static final String NIKENAME = "nickname";
    
    public static final String REPLYSKYID = "replyskyid";
    
    public static final String CREATETIME = "createtime";
    
    public static final String CONTENT = "content";
    
    public static final String PARNICKNAME = "parnickname";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * commentID is UNIQUE, so a plain insert rejects a second row with the same comment id, and
     * INSERT OR REPLACE swaps out the old row. activityid has no constraint, so many comments can
     * share one.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + COMMNETID + " INTEGER UNIQUE," + ACTIVITYID + " INTEGER," + HEADURL + " TEXT,"
        + NIKENAME + " TEXT," + REPLYSKYID + " INTEGER," + CREATETIME + " TEXT," + CONTENT + " TEXT," + PARNICKNAME + " TEXT)";
    
    /**
     * COLID.ACTIVITYID.ordinal() is 2, its column index in a SELECT * cursor. Keep this order in
     * step with SQL_CREATE_TABLE.
     */
    public enum COLID
    {
        ID, COMMNETID, ACTIVITYID, HEADURL, NIKENAME, REPLYSKYID, CREATETIME, CONTENT, PARNICKNAME
    }
}
