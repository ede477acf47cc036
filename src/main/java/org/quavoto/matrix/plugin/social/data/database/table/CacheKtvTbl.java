/*
 * Holds the column names and the create and drop statements for table_ktv_list, which has one row
 * per ktvid, with COLID listing all columns in table order. Scores, distance and coordinates are
 * REAL, while follow, avgSpend, favorNum and type are INTEGER.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class CacheKtvTbl
{
    
    public static final String TABLE_NAME = "table_ktv_list";
    
    public static final String ID = "_id";
    
    public static final String KTVID = "ktvid";
    
    public static final String KTVNAME = "ktvname";
    
    public static final String ADDRESS = "address";
    
    public static final String DISTANCE = "distance";
    
    public static final String COVER = "cover";

    public static final String SMALLCOVER = "smallcover";
    
    public static final String BRIEF = "brief";
    
    public static final String LATITUDE = "latitude";
    
    public static final String LONGITUDE = "longitude";
    
    public static final String PHONE = "phone";
    
    public static final String MANAGERNAME = "managername";
    
    public static final String FOLLOW = "follow";
    
    public static final String AVGSCORE = "avgScore";
    
    public static final String POPSCORE = "popScore";
    
    public static final String SERVERSCORE = "serverScore";
    
    public static final String ENVSCORE = "envScore";
    
    public static final String AVGSPEND = "avgSpend";
    
    public static final String FAVORNUM = "favorNum";

    public static final String TYPE = "type";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * ktvid is UNIQUE, so a replace for a ktvid that is already cached deletes the old row and
     * inserts the new one under a fresh _id.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + KTVID + " INTEGER UNIQUE," + KTVNAME + " TEXT," + ADDRESS + " TEXT,"
        + DISTANCE + " REAL," + COVER + " TEXT," + SMALLCOVER + " TEXT," + BRIEF + " TEXT," + LATITUDE + " REAL," + LONGITUDE + " REAL,"
        + PHONE + " TEXT," + MANAGERNAME + " TEXT," + FOLLOW + " INTEGER," + AVGSCORE + " REAL," + POPSCORE + " REAL,"
        + SERVERSCORE + " REAL," + ENVSCORE + " REAL," + AVGSPEND + " INTEGER," + FAVORNUM + " INTEGER," + TYPE + " INTEGER)";
    
    /**
     * The order matches SQL_CREATE_TABLE: LATITUDE is 8 and LONGITUDE is 9, the reverse of
     * CacheCircleTbl, so indexes must not be copied between the two.
     */
    public enum COLID
    {
        ID, KTVID, KTVNAME, ADDRESS, DISTANCE, COVER, SMALLCOVER, BRIEF, LATITUDE, LONGITUDE, PHONE, MANAGERNAME, FOLLOW, AVGSCORE, POPSCORE, SERVERSCORE, ENVSCORE, AVGSPEND, FAVORNUM, TYPE
    }
}
