/*
 * Defines table_my_photos, with ver, url and createtime per row, plus its create and drop SQL and
 * COLID.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

/**
 * 个人的相册(自己)
 *
 * 警告:字段名称不允许修改
 */
public class CacheMyPhotosTbl {
    
    public static final String TABLE_NAME = "table_my_photos";
    
    public static final String ID = "_id";
    
    public static final String VER = "ver";
    
    public static final String URL = "url";
    
    public static final String CREATETIME = "createtime";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * No column is UNIQUE, so the same url can be stored more than once, with rows told apart only
     * by _id.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + VER + " INTEGER," + URL + " TEXT," + CREATETIME + " INTEGER" + ")";
    
    /**
     * URL.ordinal() is 2, its index in a SELECT * cursor.
     */
    public enum COLID {
        ID, VER, URL, CREATETIME
    }
}
