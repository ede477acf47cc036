/*
 * Defines table_sayhi_users, which stores one row per skyid with a creation time, plus its create
 * and drop SQL and COLID.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

/*
 * 打招呼列表
 */
public class CacheSayHiTbl
{
    
    public static final String TABLE_NAME = "table_sayhi_users";
    
    public static final String ID = "_id";
    
    public static final String SKYID = "skyid";
    
    public static final String CREATETIME = "createtime";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * skyid is UNIQUE, so each skyid appears once. createtime is INTEGER, so ordering by it is
     * numeric.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + SKYID + " INTEGER UNIQUE," + CREATETIME + " INTEGER" + ")";
    
    public enum COLID
    {
        ID, SKYID, CREATETIME
    }
}
