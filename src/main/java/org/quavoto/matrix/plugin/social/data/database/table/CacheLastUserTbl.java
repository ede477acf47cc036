/*
 * Defines table_lastuser, which stores one row per skyid with nickname, head url, sex and age,
 * plus its create and drop SQL and COLID.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

/**
 * 缓存访问我最近的人的用户数据
 *
 * 警告：字段名称不允许修改
 */
public class CacheLastUserTbl
{
    
    public static final String TABLE_NAME = "table_lastuser";
    
    public static final String ID = "_id";
    
    public static final String SKYID = "skyid";
    
    public static final String NICKNAME = "nickname";
    
    public static final String HEADURL = "headurl";
    
    public static final String SEX = "sex";
    
    public static final String AGE = "age";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * skyid is UNIQUE, so a replace for a returning skyid refreshes that user's single row instead
     * of adding another.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + SKYID + " INTEGER UNIQUE," + NICKNAME + " TEXT," + HEADURL + " TEXT," + SEX
        + " INTEGER," + AGE + " INTEGER" + ")";
    
    /**
     * Ordinals follow the column order, for example AGE is 5.
     */
    public enum COLID
    {
        ID, SKYID, NICKNAME, HEADURL, SEX, AGE
    }
}
