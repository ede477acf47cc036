/*
 * Defines table_edit_night_info_box_times, with timesId, startTime, endTime and cost, plus its
 * create and drop SQL and COLID in column order.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class EditNightInfoBoxTimesTbl
{
    public static final String TABLE_NAME = "table_edit_night_info_box_times";
    
    public static final String ID = "_id";

    public static final String TIMES_ID = "timesId";
    
    public static final String START_TIME = "startTime";

    public static final String END_TIME = "endTime";

    public static final String COST = "cost";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * There is no UNIQUE constraint, so rows with the same timesId can coexist. Every value is
     * TEXT, so cost "90" sorts after "100".
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + TIMES_ID + " TEXT," + START_TIME + " TEXT," + END_TIME + " TEXT,"
        + COST + " TEXT" + ")";
    
    public enum COLID
    {
        ID, TIMES_ID, START_TIME, END_TIME, COST
    }
}
