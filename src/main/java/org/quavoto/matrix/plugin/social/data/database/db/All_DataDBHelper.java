/*
 * Defines a per-user SQLite cache. The constructor names the database file after the skyId, initDB
 * creates every cache table with create-if-not-exists statements, and clearDB drops them. Both
 * methods override SDBHelper hooks and act on the SQLiteDatabase passed in. DAOs such as UserDAO
 * reach these tables and columns by literal name, and UserDAO also reads by column position, so
 * renaming or reordering a column here must be matched there.
 */
package org.quavoto.matrix.plugin.social.data.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;

public class All_DataDBHelper extends SDBHelper {
	private static final String TAG = "All_DataDBHelper ";

	/**
	 * Each user gets a separate file: skyId 42 gives social-db-ames-cache-42.db, so one user's
	 * cached rows stay out of another user's file.
	 */
	public All_DataDBHelper(Context context, long skyId) {
		super(context, "social-db-ames-cache-" + skyId + ".db");	
		AppCommonInfo.LOGI(TAG+"---skyId = " + skyId);
	}

	/**
	 * Every statement uses if not exists, so running initDB on a database that already holds some
	 * tables leaves them and their rows untouched. It adds missing tables but never adds columns
	 * to an existing one. UNIQUE columns such as skyid, ktvid, circleid, msgid and seqid reject a
	 * second row with the same value, while tables without one accept duplicates.
	 */
	@Override
	protected void initDB(SQLiteDatabase db) {
		//table_recom_users
		db.execSQL("create table if not exists table_recom_users(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyid INTEGER UNIQUE," +
				"nickname TEXT," +
				"sex INTEGER," +
				"provinceid TEXT," +
				"cityid TEXT," +
				"birthday TEXT," +
				"headurl TEXT," +
				"dycontent TEXT," +
				"signature TEXT," +
				"status TEXT," +
				"baiduuserid TEXT," +
				"follow INTEGER," +
				"chat INTEGER," +
				"sayhi INTEGER," +
				"_index INTEGER," +
				"createtime INTEGER," +
				"ktvid INTEGER," +
				"phone TEXT," +
				"address TEXT," +
				"ktvname TEXT," +
				"pop INTEGER" +
				")");
		
		// Holds only a skyid and a createtime; the UNIQUE skyid lets each user appear at most
		// once.
		db.execSQL("create table if not exists table_chat_users(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyid INTEGER UNIQUE," +
				"createtime INTEGER" +
				")");
		//table_sayhi_users
		db.execSQL("create table if not exists table_sayhi_users(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyid INTEGER UNIQUE," +
				"createtime INTEGER" +
				")");
		//table_my_photos
		db.execSQL("create table if not exists table_my_photos(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"ver INTEGER," +
				"url TEXT," +
				"createtime INTEGER" +
				")");
		//table_ktv_list
		db.execSQL("create table if not exists table_ktv_list(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"ktvid INTEGER UNIQUE," +
				"ktvname TEXT," +
				"address TEXT," +
				"distance REAL," +
				"cover TEXT," +
				"smallcover TEXT," +
				"brief TEXT," +
				"latitude REAL," +
				"longitude REAL," +
				"phone TEXT," +
				"managername TEXT," +
				"follow INTEGER," +
				"avgScore REAL," +
				"popScore REAL," +
				"serverScore REAL," +
				"envScore REAL," +
				"avgSpend INTEGER," +
				"favorNum INTEGER," +
				"type INTEGER" +
				")");
		//table_circle_list
		db.execSQL("create table if not exists table_circle_list(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"circleid INTEGER UNIQUE," +
				"circlename TEXT," +
				"brief TEXT," +
				"cover TEXT," +
				"status INTEGER," +
				"ktvid INTEGER," +
				"skyid INTEGER," +
				"ktvname TEXT," +
				"membernum INTEGER," +
				"distance REAL," +
				"longitude REAL," +
				"latitude REAL," +
				"maxnum INTEGER," +
				"joinint INTEGER" +
				")");
		// Holds just circle ids, each at most once because of the UNIQUE constraint.
		db.execSQL("create table if not exists table_circlemessageoff(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"circleid INTEGER UNIQUE" +
				")");
		// Same single-id shape as the table above, keyed on a unique msgid.
		db.execSQL("create table if not exists table_readbreakmsg_list(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"msgid INTEGER UNIQUE" +
				")");
		// A compact user record that stores age directly, unlike the birthday text kept in the
		// user tables.
		db.execSQL("create table if not exists table_lastuser(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyid INTEGER UNIQUE," +
				"nickname TEXT," +
				"headurl TEXT," +
				"sex INTEGER," +
				"age INTEGER" +
				")");
		
		// Read and written by UserDAO. Its SELECT * column order is what UserInfoTbl.COLID
		// ordinals index into, so adding or moving a column shifts every later position. status
		// has TEXT affinity, so the int UserDAO stores is kept as text and read back with getInt.
		// UserDAO never fills dycontent or createtime.
		db.execSQL("create table if not exists table_user_info(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyid INTEGER UNIQUE," +
				"nickname TEXT," +
				"sex INTEGER," +
				"provinceid TEXT," +
				"cityid TEXT," +
				"birthday TEXT," +
				"headurl TEXT," +
				"dycontent TEXT," +
				"signature TEXT," +
				"status TEXT," +
				"baiduuserid TEXT," +
				"createtime INTEGER," +
				"ktvid INTEGER," +
				"phone TEXT," +
				"address TEXT," +
				"ktvname TEXT," +
				"longitude REAL," +
				"latitude REAL" +
				")");
		
		// None of the four activity message tables has a UNIQUE column, so inserting the same
		// message twice makes two rows; createtime and starttime are TEXT here.
		db.execSQL("create table if not exists table_act_msg_baoming_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "regid INTEGER,"
				+ "headurl TEXT," 
				+ "nickname TEXT," 
				+ "sex INTEGER," 
				+ "age INTEGER," 
				+ "distance INTEGER,"
				+ "logintime TEXT," 
				+ "conmess TEXT,"
				+ "state INTEGER,"
				+ "createtime TEXT," 
				+ "skyid INTEGER,"
				+ "activityid INTEGER,"
				+ "starttime TEXT,"
				+ "ispay INTEGER,"
				+ "phone TEXT" + ")");

		// The column skyId differs in case from skyid elsewhere; SQLite column names are
		// case-insensitive, so either spelling reaches it in queries.
		db.execSQL("create table if not exists table_act_msg_pinglun_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "headurl TEXT," 
				+ "nickname TEXT," 
				+ "conmess TEXT," 
				+ "parconmess TEXT," 
				+ "createtime TEXT," 
				+ "activityid INTEGER,"
				+ "skyId INTEGER," 
				+ "sex INTEGER" 
				+ ")");
		// Each row repeats the activity's name, cost, start time and locale next to the user
		// fields, so showing it needs no join.
		db.execSQL("create table if not exists table_act_msg_qiandao_list("
				+ "_id INTEGER primary key AUTOINCREMENT," 
				+ "skyid INTEGER," 
				+ "headurl TEXT,"
				+ "nickname TEXT," 
				+ "sex INTEGER," 
				+ "age INTEGER," 
				+ "distance INTEGER,"
				+ "logintime TEXT," 
				+ "activityname TEXT," 
				+ "activictynum INTEGER,"
				+ "activitycost INTEGER," 
				+ "starttime TEXT," 
				+ "activitylocale TEXT," 
				+ "target INTEGER," 
				+ "createtime TEXT," 
				+ "activityid INTEGER" 
				+ ")");
		// The smallest message table: only a time, a text and a type.
		db.execSQL("create table if not exists table_act_msg_xitong_list("
				+ "_id INTEGER primary key AUTOINCREMENT," 
				+ "createtime TEXT," 
				+ "conmess TEXT," 
				+ "type INTEGER"
				+ ")");
		
		

		// Same columns as table_act_msg_baoming_list. clearDB leaves this table and the other two
		// _date tables in place, so their rows outlive a clear.
		db.execSQL("create table if not exists table_act_msg_baoming_list_date(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "regid INTEGER,"
				+ "headurl TEXT," 
				+ "nickname TEXT," 
				+ "sex INTEGER," 
				+ "age INTEGER," 
				+ "distance INTEGER,"
				+ "logintime TEXT," 
				+ "conmess TEXT,"
				+ "state INTEGER,"
				+ "createtime TEXT," 
				+ "skyid INTEGER,"
				+ "activityid INTEGER,"
				+ "starttime TEXT,"
				+ "ispay INTEGER,"
				+ "phone TEXT" + ")");

		// Column-for-column copy of table_act_msg_pinglun_list.
		db.execSQL("create table if not exists table_act_msg_pinglun_list_date(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "headurl TEXT," 
				+ "nickname TEXT," 
				+ "conmess TEXT," 
				+ "parconmess TEXT," 
				+ "createtime TEXT," 
				+ "activityid INTEGER,"
				+ "skyId INTEGER," 
				+ "sex INTEGER" 
				+ ")");
		
		// Column-for-column copy of table_act_msg_xitong_list.
		db.execSQL("create table if not exists table_act_msg_xitong_list_date("
				+ "_id INTEGER primary key AUTOINCREMENT," 
				+ "createtime TEXT," 
				+ "conmess TEXT," 
				+ "type INTEGER"
				+ ")");

		

		// buffersqlnum, a TEXT UNIQUE column, is the only dedup key; every other field may repeat
		// across rows.
		db.execSQL("create table if not exists table_act_mes_below_new_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "total INTEGER," 
				+ "type INTEGER," 
				+ "time INTEGER,"
				+ "name TEXT,"
				+ "fromSkyId INTEGER,"
				+ "headUrl TEXT,"
				+ "circleId INTEGER,"
				+ "message TEXT,"
				+ "buffersqlnum TEXT UNIQUE"
				+")");
		
		// seqid is UNIQUE, so each sequence id is stored once; time and notifytime are both kept
		// as INTEGER.
		db.execSQL("create table if not exists table_followme_mes_fm_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "seqid INTEGER UNIQUE," 
				+ "type INTEGER," 
				+ "time INTEGER,"
				+ "fromskyid INTEGER,"
				+ "nickname TEXT,"
				+ "headurl TEXT,"
				+ "sex INTEGER,"
				+ "birthday TEXT,"
				+ "notifytime INTEGER,"
				+ "status INTEGER"
				+")");
		
		// Identical column set to table_followme_mes_fm_list.
		db.execSQL("create table if not exists table_mynotify_mes_seeme_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "seqid INTEGER UNIQUE," 
				+ "type INTEGER," 
				+ "time INTEGER,"
				+ "fromskyid INTEGER,"
				+ "nickname TEXT,"
				+ "headurl TEXT,"
				+ "sex INTEGER,"
				+ "birthday TEXT,"
				+ "notifytime INTEGER,"
				+ "status INTEGER"
				+")");
		
		// seqid is not UNIQUE here, unlike in the notify tables above, so the same seqid can
		// appear in several rows.
		db.execSQL("create table if not exists table_alltalk_mes_usertalk_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "seqid INTEGER,"
				+ "message TEXT,"
				+ "time INTEGER,"
				+ "fromSkyId INTEGER,"
				+ "nickName TEXT,"
				+ "headurl TEXT,"
				+ "sex INTEGER,"
				+ "address TEXT,"
				+ "latitude REAL,"
				+ "longitude REAL,"
				+ "type INTEGER,"
				+ "circleid INTEGER,"
				+ "talkWithSkyId INTEGER,"
				+ "sendType INTEGER,"
				+ "strLocalId TEXT"
				+")");
		
		// Same columns as the user talk table, except that circleid is spelled circleId, which
		// SQLite treats as the same name.
		db.execSQL("create table if not exists table_alltalk_mes_circletalk_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "seqid INTEGER,"
				+ "message TEXT,"
				+ "time INTEGER,"
				+ "fromSkyId INTEGER,"
				+ "nickName TEXT,"
				+ "headurl TEXT,"
				+ "sex INTEGER,"
				+ "address TEXT,"
				+ "latitude REAL,"
				+ "longitude REAL,"
				+ "type INTEGER,"
				+ "circleId INTEGER,"
				+ "talkWithSkyId INTEGER,"
				+ "sendType INTEGER,"
				+ "strLocalId TEXT"
				+")");

		// frienddynamicid is UNIQUE. photos is a single TEXT column, so any list of photos has to
		// be packed into one string.
		db.execSQL("create table if not exists table_frienddynamic_mes_fdyn_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "frienddynamicid INTEGER UNIQUE," 
				+ "skyid INTEGER," 
				+ "content TEXT,"
				+ "photos TEXT,"
				+ "latitude REAL,"
				+ "longitude REAL,"
				+ "distance REAL,"
				+ "replynum INTEGER,"
				+ "createtime TEXT,"
				+ "headurl TEXT,"
				+ "nickname TEXT,"
				+ "sex INTEGER,"
				+ "birthday TEXT,"
				+ "address TEXT,"
				+ "type INTEGER,"
				+ "joinid INTEGER,"
				+ "countlaud INTEGER,"
				+ "laudid INTEGER"
				+")");
		// The unique key is the column named id, which is separate from the AUTOINCREMENT _id row
		// key.
		db.execSQL("create table if not exists table_frienddynamic_mes_fdyn_rep_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "id INTEGER UNIQUE," 
				+ "readtype INTEGER," 
				+ "skyId INTEGER,"
				+ "content TEXT,"
				+ "createTime TEXT,"
				+ "dynamicId INTEGER,"
				+ "toSkyId REAL,"
				+ "nickName TEXT,"
				+ "headUrl TEXT,"
				+ "toNickName TEXT,"
				+ "dynFirstImg TEXT,"
				+ "status INTEGER"
				+")");
		
		// circledynmsgid is UNIQUE; createtime is INTEGER here, while several other tables keep it
		// as TEXT.
		db.execSQL("create table if not exists table_circle_mes_dynmsg_list(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "circledynmsgid INTEGER UNIQUE," 
				+ "circleid INTEGER," 
				+ "circlename TEXT,"
				+ "circlecover TEXT,"
				+ "message TEXT,"
				+ "fromskyid INTEGER,"
				+ "fromnickname TEXT,"
				+ "toskyid INTEGER,"
				+ "type INTEGER,"
				+ "createtime INTEGER,"
				+ "fromHeadUrl TEXT,"
				+ "fromSex INTEGER"
				+")");
		// seqid is UNIQUE; rows hold only the message, its status and createtime.
		db.execSQL("create table if not exists table_sys_notifies(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "seqid INTEGER UNIQUE," 
				+ "message TEXT,"
				+ "status INTEGER,"
				+ "createtime INTEGER"
				+")");
		
		// 增加夜店需要的数据库表  start **********************
		db.execSQL("CREATE TABLE IF NOT EXISTS table_add_ktv_favor(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyId TEXT," +
				"title TEXT," +
				"money TEXT," +
				"couponMoney TEXT," +
				"startTime TEXT," +
				"endTime TEXT," +
				"useStartTime TEXT," +
				"useEndTime TEXT," +
				"details TEXT," +
				"book TEXT," +
				"range TEXT," +
				"peopleNumber TEXT," +
				"overlay TEXT" +
				")");
		// ktvId and avgSpend are TEXT while the scores are REAL. No column is UNIQUE, so one ktvId
		// can have many rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_night_comment(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"ktvId TEXT," +
				"commentText TEXT," +
				"popScore REAL," +
				"serverScore REAL," +
				"envScore REAL," +
				"avgSpend TEXT" +
				")");
		// Holds only a skyId, stored as TEXT, unlike the INTEGER skyid columns in the tables
		// above.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_talk_keyword(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyId TEXT" +
				")");
		// All fee and time fields are TEXT; only latitude and longitude are REAL.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_edit_night_info(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyId TEXT," +
				"ktvName TEXT," +
				"address TEXT," +
				"mapAddress TEXT," +
				"latitude REAL," +
				"longitude REAL," +
				"avgSpend TEXT," +
				"phone TEXT," +
				"startTime TEXT," +
				"endTime TEXT," +
				"startHostessFee TEXT," +
				"endHostessFee TEXT," +
				"djFee TEXT," +
				"mommyFee TEXT," +
				"other TEXT," +
				"labelIds TEXT," +
				"brief TEXT" +
				")");
		// Every value column is TEXT, so numbers are stored and read back as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_edit_night_info_ktv(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyId TEXT," +
				"weekLeft TEXT," +
				"weekRight TEXT," +
				"boxSmallLeftLeft TEXT," +
				"boxSmallLeftRight TEXT," +
				"boxMiddleLeftLeft TEXT," +
				"boxMiddleLeftRight TEXT," +
				"boxBigLeftLeft TEXT," +
				"boxBigLeftRight TEXT," +
				"boxSmallRightLeft TEXT," +
				"boxSmallRightRight TEXT," +
				"boxMiddleRightLeft TEXT," +
				"boxMiddleRightRight TEXT," +
				"boxBigRightLeft TEXT," +
				"boxBigRightRight TEXT" +
				")");
		// Three groups of left, right and money columns, all TEXT.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_edit_night_info_pub(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyId TEXT," +
				"flashLeft TEXT," +
				"flashRight TEXT," +
				"flashMoney TEXT," +
				"cassetteLeft TEXT," +
				"cassetteRight TEXT," +
				"cassetteMoney TEXT," +
				"boxLeft TEXT," +
				"boxRight TEXT," +
				"boxMoney TEXT" +
				")");
		// Four groups of left, right and money columns, all TEXT.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_edit_night_info_club(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"skyId TEXT," +
				"smallLeft TEXT," +
				"smallRight TEXT," +
				"smallMoney TEXT," +
				"middleLeft TEXT," +
				"middleRight TEXT," +
				"middleMoney TEXT," +
				"bigLeft TEXT," +
				"bigRight TEXT," +
				"bigMoney TEXT," +
				"richLeft TEXT," +
				"richRight TEXT," +
				"richMoney TEXT" +
				")");
		// Rows are keyed by timesId rather than skyId, and no column is UNIQUE.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_edit_night_info_box_times(" +
				"_id INTEGER primary key AUTOINCREMENT," +
				"timesId TEXT," +
				"startTime TEXT," +
				"endTime TEXT," +
				"cost TEXT" +
				")");
		// end***************************************************************

	}

	/**
	 * Each drop uses if exists, so a missing table raises no error. The three _date tables are the
	 * exception: their create-if-not-exists statements run here instead, so they keep their rows,
	 * or are created if absent. A table dropped here stays gone until initDB runs again.
	 */
	@Override
	protected void clearDB(SQLiteDatabase db) {

		db.execSQL("drop table if exists table_recom_users");
		
		db.execSQL("drop table if exists table_chat_users");
		db.execSQL("drop table if exists table_sayhi_users");
		db.execSQL("drop table if exists table_my_photos");

		db.execSQL("drop table if exists table_ktv_list");
		db.execSQL("drop table if exists table_circle_list");
		db.execSQL("drop table if exists table_circlemessageoff");
		db.execSQL("drop table if exists table_readbreakmsg_list");
		
		db.execSQL("drop table if exists table_lastuser");

		// Removes the table UserDAO uses; it comes back only when initDB runs again.
		db.execSQL("drop table if exists table_user_info");
		
		db.execSQL("drop table if exists table_act_msg_baoming_list");
		db.execSQL("drop table if exists table_act_msg_pinglun_list");
		db.execSQL("drop table if exists table_act_msg_qiandao_list");
		db.execSQL("drop table if exists table_act_msg_xitong_list");
		
		// Creates rather than drops, with the same statement as initDB, so an existing table is
		// kept unchanged.
		db.execSQL("create table if not exists table_act_msg_baoming_list_date(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "regid INTEGER,"
				+ "headurl TEXT," 
				+ "nickname TEXT," 
				+ "sex INTEGER," 
				+ "age INTEGER," 
				+ "distance INTEGER,"
				+ "logintime TEXT," 
				+ "conmess TEXT,"
				+ "state INTEGER,"
				+ "createtime TEXT," 
				+ "skyid INTEGER,"
				+ "activityid INTEGER,"
				+ "starttime TEXT,"
				+ "ispay INTEGER,"
				+ "phone TEXT" + ")");

		db.execSQL("create table if not exists table_act_msg_pinglun_list_date(" 
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "headurl TEXT," 
				+ "nickname TEXT," 
				+ "conmess TEXT," 
				+ "parconmess TEXT," 
				+ "createtime TEXT," 
				+ "activityid INTEGER,"
				+ "skyId INTEGER," 
				+ "sex INTEGER" 
				+ ")");
		
		db.execSQL("create table if not exists table_act_msg_xitong_list_date("
				+ "_id INTEGER primary key AUTOINCREMENT," 
				+ "createtime TEXT," 
				+ "conmess TEXT," 
				+ "type INTEGER"
				+ ")");
		
		// The remaining message and notify tables are dropped in the same order initDB creates
		// them.
		db.execSQL("drop table if exists table_act_mes_below_new_list");

		db.execSQL("drop table if exists table_followme_mes_fm_list");

		db.execSQL("drop table if exists table_mynotify_mes_seeme_list");

		db.execSQL("drop table if exists table_alltalk_mes_usertalk_list");

		db.execSQL("drop table if exists table_alltalk_mes_circletalk_list");

		db.execSQL("drop table if exists table_frienddynamic_mes_fdyn_list");

		db.execSQL("drop table if exists table_frienddynamic_mes_fdyn_rep_list");
		
		db.execSQL("drop table if exists table_circle_mes_dynmsg_list");
		
		db.execSQL("drop table if exists table_sys_notifies");
		// 夜店
		db.execSQL("drop table if exists table_add_ktv_favor");
		db.execSQL("drop table if exists table_night_comment");
		db.execSQL("drop table if exists table_talk_keyword");
		db.execSQL("drop table if exists table_edit_night_info");
		db.execSQL("drop table if exists table_edit_night_info_ktv");
		db.execSQL("drop table if exists table_edit_night_info_pub");
		db.execSQL("drop table if exists table_edit_night_info_club");
		// This is the last of the night-club group. Every table initDB creates has a matching drop
		// above except the three _date tables.
		db.execSQL("drop table if exists table_edit_night_info_box_times");
	}

}
