/*
 * Defines table_readbreakmsg_list, which holds one msgid per row, with its create and drop SQL and
 * COLID.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class CacheReadBreakMsgTbl
{
    
    public static final String TABLE_NAME = "table_readbreakmsg_list";
    
    public static final String ID = "_id";
    
    public static final String MSGID = "msgid";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * msgid is UNIQUE, so each message id is recorded at most once.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + MSGID + " INTEGER UNIQUE)";
    
    public enum COLID
    {
        ID, MSGID,
    }
    
}
