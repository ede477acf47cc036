/*
 * Defines table_edit_night_info_club, which has a skyId plus four groups of left, right and money
 * columns named small, middle, big and rich, all TEXT, with its create and drop SQL and COLID.
 */
package org.quavoto.matrix.plugin.social.data.database.table;

public class EditNightInfoClubTbl
{
    public static final String TABLE_NAME = "table_edit_night_info_club";
    
    public static final String ID = "_id";
    
    public static final String SKY_ID = "skyId";
    
    public static final String SMALL_LEFT = "smallLeft";

    public static final String SMALL_RIGHT = "smallRight";

    public static final String SMALL_MONEY = "smallMoney";

    public static final String MIDDLE_LEFT = "middleLeft";

    public static final String MIDDLE_RIGHT = "middleRight";

    public static final String MIDDLE_MONEY = "middleMoney";

    public static final String BIG_LEFT = "bigLeft";

    public static final String BIG_RIGHT = "bigRight";

    public static final String BIG_MONEY = "bigMoney";

    public static final String RICH_LEFT = "richLeft";

    public static final String RICH_RIGHT = "richRight";

    public static final String RICH_MONEY = "richMoney";
    
    public static final String SQL_DELETE_TABLE = "drop table if exists " + TABLE_NAME;
    
    /**
     * No column is UNIQUE, so a replace never merges rows with the same skyId; each call adds a
     * row with a new _id.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID
        + " INTEGER primary key AUTOINCREMENT," + SKY_ID + " TEXT," + SMALL_LEFT + " TEXT," + SMALL_RIGHT + " TEXT,"
        + SMALL_MONEY + " TEXT," + MIDDLE_LEFT + " TEXT," + MIDDLE_RIGHT + " TEXT," + MIDDLE_MONEY + " TEXT,"
        + BIG_LEFT + " TEXT," + BIG_RIGHT + " TEXT," + BIG_MONEY + " TEXT," + RICH_LEFT + " TEXT," + RICH_RIGHT
        + " TEXT," + RICH_MONEY + " TEXT)";
    
    /**
     * Each group takes three consecutive ordinals, matching the column positions: SMALL runs from
     * 2 to 4, MIDDLE from 5 to 7, BIG from 8 to 10 and RICH from 11 to 13.
     */
    public enum COLID
    {
        ID, SKY_ID, SMALL_LEFT, SMALL_RIGHT, SMALL_MONEY, MIDDLE_LEFT, MIDDLE_RIGHT, MIDDLE_MONEY, BIG_LEFT, BIG_RIGHT, BIG_MONEY, RICH_LEFT, RICH_RIGHT, RICH_MONEY
    }
}
