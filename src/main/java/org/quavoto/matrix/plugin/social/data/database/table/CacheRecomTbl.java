/*
 * Holds the column names and the create and drop statements for table_recom_users, which has one
 * row per skyid, with COLID listing all 22 columns in table order. provinceid, cityid, birthday
 * and status are TEXT. follow, chat, sayhi, _index, createtime, ktvid and pop are INTEGER and sort
 * numerically.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class CacheRecomTbl
{
    
    public static final String TABLE_NAME = "table_recom_users";
    
    public static final String ID = "_id";
    
    public static final String SKYID = "skyid";
    
    public static final String NICKNAME = "nickname";
    
    public static final String SEX = "sex";
    
    public static final String PROVINCEID = "provinceid";
    
    public static final String CITYID = "cityid";

    public static final String BIRTHDAY = "birthday";
    
    public static final String HEADURL = "headurl";
    
    public static final String DYCONTENT = "dycontent";
    
    public static final String SIGNATURE = "signature";
    
    public static final String STATUS = "status";
    
    public static final String BAIDUUSERID = "baiduuserid";
    
    public static final String FOLLOW = "follow";
    
    public static final String CHAT = "chat";
    
    public static final String SAYHI = "sayhi";
    
    public static final String INDEX = "_index";
    
    public static final String CREATETIME = "createtime";
    
    public static final String KTVID = "ktvid";
    
    public static final String PHONE = "phone";
    
    public static final String ADDRESS = "address";
    
    public static final String KTVNAME = "ktvname";
    
    public static final String POP = "pop";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * skyid is UNIQUE, so a replace for a skyid that is already cached deletes the old row and
     * gives the new one a fresh _id.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + SKYID + " INTEGER UNIQUE," + NICKNAME + " TEXT," + SEX + " INTEGER,"
        + PROVINCEID + " TEXT," + CITYID + " TEXT," + BIRTHDAY + " TEXT," + HEADURL + " TEXT," + DYCONTENT + " TEXT,"
        + SIGNATURE + " TEXT," + STATUS + " TEXT," + BAIDUUSERID + " TEXT," + FOLLOW + " INTEGER," + CHAT + " INTEGER,"
        + SAYHI + " INTEGER," + INDEX + " INTEGER," + CREATETIME + " INTEGER," + KTVID + " INTEGER,"
        + PHONE + " TEXT," + ADDRESS + " TEXT," + KTVNAME + " TEXT," + POP + " INTEGER" + ")";
    
    /**
     * Ordinals match the columns: INDEX is 15 and POP is 21, the last column.
     */
    public enum COLID
    {
        ID, SKYID, NICKNAME, SEX, PROVINCEID, CITYID, BIRTHDAY, HEADURL, DYCONTENT, SIGNATURE, STATUS, BAIDUUSERID,
        FOLLOW, CHAT, SAYHI, INDEX, CREATETIME, KTVID, PHONE, ADDRESS, KTVNAME, POP
    }
}
