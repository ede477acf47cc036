/*
 * Caches one user's profile in the table_user_info table reached through getCacheDB(), mapping its
 * columns to and from a UserInfo with a nested Ktv. Callers take the shared instance from i(),
 * save with setUserInfo, read back with getUserInfo, and empty the table with clearUserData.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.quavoto.matrix.plugin.social.data.database.table.UserInfoTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

public class UserDAO extends All_DataDAO{
	private static final String TAG = "UserDAO ";
	
	/**
	 * Volatile so a thread that skips the lock in i() sees the reference another thread stored.
	 */
	private static volatile UserDAO instance = null;
	
	public static UserDAO i(){
		if(instance == null){
			synchronized(UserDAO.class){
				// The second check inside the lock stops two threads that both saw null from each
				// building an instance; init() runs once, right after construction.
				if(instance == null){
					instance = new UserDAO();
					instance.init();
				}
			}
		}
		return instance;
	}
	
	public UserInfo getUserInfo(){
		UserInfo userInfo = null;
		// A null projection returns every column in table order, and the limit of 1 keeps at most
		// one row. Each UserInfoTbl.COLID ordinal below must therefore equal that column's
		// position in table_user_info. An empty table leaves userInfo null.
		Cursor cursor = this.getCacheDB().query("table_user_info", null, null, null, null, null, null,"1");
		if(cursor != null){
			if(cursor.moveToFirst()){
				userInfo = new UserInfo();
				userInfo.setSkyId(cursor.getLong(UserInfoTbl.COLID.SKYID.ordinal()));
				userInfo.setNickName(cursor.getString(UserInfoTbl.COLID.NICKNAME.ordinal()));
				userInfo.setSex(cursor.getInt(UserInfoTbl.COLID.SEX.ordinal()));
				userInfo.setProvinceId(cursor.getString(UserInfoTbl.COLID.PROVINCEID.ordinal()));
				userInfo.setCityId(cursor.getString(UserInfoTbl.COLID.CITYID.ordinal()));
				userInfo.setBirthday(cursor.getString(UserInfoTbl.COLID.BIRTHDAY.ordinal()));
				userInfo.setHeadUrl(cursor.getString(UserInfoTbl.COLID.HEADURL.ordinal()));
				userInfo.setSignature(cursor.getString(UserInfoTbl.COLID.SIGNATURE.ordinal()));
				userInfo.setStatus(cursor.getInt(UserInfoTbl.COLID.STATUS.ordinal()));
				userInfo.setBaiduUserId(cursor.getString(UserInfoTbl.COLID.BAIDUUSERID.ordinal()));
				userInfo.setKtvId(cursor.getInt(UserInfoTbl.COLID.KTVID.ordinal()));
				userInfo.setPhone(cursor.getString(UserInfoTbl.COLID.PHONE.ordinal()));
				userInfo.setLongitude(cursor.getDouble(UserInfoTbl.COLID.LONGITUDE.ordinal()));
				userInfo.setLatitude(cursor.getDouble(UserInfoTbl.COLID.LATITUDE.ordinal()));
				// A Ktv is always attached on read, built from the address and ktvname columns
				// even when both hold null.
				Ktv ktv = new Ktv();
				ktv.setAddress(cursor.getString(UserInfoTbl.COLID.ADDRESS.ordinal()));
				ktv.setKtvName(cursor.getString(UserInfoTbl.COLID.KTVNAME.ordinal()));
				userInfo.setKtv(ktv);
			}
			cursor.close();
		}
		return userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo){
		ContentValues values = new ContentValues();
		values.put("skyid", userInfo.getSkyId());
		values.put("nickname", userInfo.getNickName());
		values.put("sex", userInfo.getSex());
		values.put("provinceid", userInfo.getProvinceId());
		values.put("cityid", userInfo.getCityId());
		values.put("birthday", userInfo.getBirthday());
		values.put("headurl", userInfo.getHeadUrl());
		values.put("signature", userInfo.getSignature());
		values.put("status", userInfo.getStatus());
		values.put("baiduuserid", userInfo.getBaiduUserId());
		values.put("ktvid", userInfo.getKtvId());
		values.put("phone", userInfo.getPhone());
		values.put("longitude", userInfo.getLongitude());
		values.put("latitude", userInfo.getLatitude());
		// With no Ktv on the profile, address and ktvname are left out of the values rather than
		// written.
		Ktv ktv = userInfo.getKtv();
		if(ktv != null){
			values.put("address", ktv.getAddress());
			values.put("ktvname", ktv.getKtvName());
		}
		// skyid is UNIQUE in table_user_info, so saving the same user twice uses replace where a
		// plain insert would clash.
		this.getCacheDB().replace("table_user_info", null, values, null);
	}
	
	public void clearUserData(){
		this.getCacheDB().delete("table_user_info", null, null, null);
	}

}
