/*
 * Defines table_circlemessageoff, which holds one circleid per row, with its create and drop SQL
 * and COLID.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

/*
 * 圈聊不接收圈消息的屏蔽列表
 */
public class CacheCircleMessageOffTbl
{
    
    public static final String TABLE_NAME = "table_circlemessageoff";
    
    public static final String ID = "_id";
    
    public static final String CIRCLEID = "circleid";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * The UNIQUE constraint on circleid means a repeated circleid is stored only once.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + CIRCLEID + " INTEGER UNIQUE" + ")";
    
    public enum COLID
    {
        ID, CIRCLEID
    }
}
