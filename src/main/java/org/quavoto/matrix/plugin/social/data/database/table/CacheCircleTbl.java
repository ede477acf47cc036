/*
 * Holds the column names and the create and drop statements for table_circle_list, which has one
 * row per circleid, with COLID listing the columns in table order. Counts and ids are INTEGER, and
 * distance, longitude and latitude are REAL, so they sort and compare as numbers.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class CacheCircleTbl
{
    
    public static final String TABLE_NAME = "table_circle_list";
    
    public static final String ID = "_id";
    
    public static final String CIRCLEID = "circleid";
    
    public static final String CIRCLENAME = "circlename";
    
    public static final String BRIEF = "brief";
    
    public static final String COVER = "cover";
    
    public static final String STATUS = "status";
    
    public static final String KTVID = "ktvid";
    
    public static final String SKYID = "skyid";
    
    public static final String KTVNAME = "ktvname";
    
    public static final String MEMBERNUM = "membernum";
    
    public static final String DISTANCE = "distance";
    
    public static final String LONGITUDE = "longitude";
    
    public static final String LATITUDE = "latitude";
    
    public static final String MAXNUM = "maxnum";

    public static final String JOININT = "joinint";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * Here longitude comes before latitude, the reverse of table_ktv_list, so the column indexes
     * of the two tables differ.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + CIRCLEID + " INTEGER UNIQUE," + CIRCLENAME + " TEXT," + BRIEF + " TEXT,"
        + COVER + " TEXT," + STATUS + " INTEGER," + KTVID + " INTEGER," + SKYID + " INTEGER," + KTVNAME + " TEXT,"
        + MEMBERNUM + " INTEGER," + DISTANCE + " REAL," + LONGITUDE + " REAL," + LATITUDE + " REAL," + MAXNUM + " INTEGER," + JOININT + " INTEGER" + ")";
    
    /**
     * Ordinals follow the column positions: LONGITUDE is 11 and LATITUDE is 12 in a SELECT *
     * cursor.
     */
    public enum COLID
    {
        ID, CIRCLEID, CIRCLENAME, BRIEF, COVER, STATUS, KTVID, SKYID, KTVNAME, MEMBERNUM, DISTANCE, LONGITUDE, LATITUDE, MAXNUM, JOININT
    }
}
