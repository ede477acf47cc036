/*
 * Static helpers for the social screens: field-by-field copying and comparison of UserInfo, Ktv,
 * KtvCombo and Circle beans, conversion between millisecond timestamps and display strings,
 * distance, score and money formatting, and small clipboard, screen, call, keyboard and
 * pattern-check utilities. The equality helpers build on each other: CircleEquals and KtvEquals
 * call UserInfoListEquals, which calls UserInfoEquals per element. The public getPublishTime
 * overloads each produce both a millisecond and a string form of their inputs and converge on one
 * private formatter, while getPublishTime2 has its own twin. Two static click timestamps are
 * shared by every caller in the process. Several time methods reset the process default time zone,
 * which then applies to every later formatter built without an explicit zone.
 */
package org.quavoto.matrix.plugin.social.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.Area;
import org.quavoto.matrix.plugin.social.bean.SortUserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvCombo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;

public final class MixHelper {
	/**
	 * Kilometres; getDistanceFromTwoLaLon multiplies by it and by 1000 to get metres.
	 */
	public static final double EARTH_RADIUS = 6378.137;
	private static final String TAG = "MixHelper ";
	
	/**
	 * Only null and the zero-length string count as empty; a string of spaces does not.
	 */
	public static boolean StringIsEmpty(String in){
		if(in == null || "".equals(in)) return true;
		else return false;
	}
	
	public static boolean StringNotEmpty(String in){
		if(in == null || "".equals(in)) return false;
		else return true;
	}

	/**
	 * Time of the previous IsDoubClick call, shared by all callers; it starts at 0, so the first
	 * call returns true.
	 */
	private static long lastTime = 0;

	/**
	 * 距上次调用超过1秒时返回 true
	 */
	public static boolean IsDoubClick() {
		boolean t = false;
		if ((System.currentTimeMillis() - lastTime) > 1000) {
			t = true;
		}
		// Updated on every call, refused ones included, so calls kept less than a second apart
		// keep returning false.
		lastTime = System.currentTimeMillis();
		return t;
	}

	public static void copyUserInfo(UserInfo src, UserInfo dst, boolean bFollow) {
		// Skips when src.equals(dst) as well as on null, and copies follow only when bFollow is
		// set. skyId, age, location and other fields are left untouched, unlike
		// copyUserInfoWithSkyId.
		if (src != null && dst != null && !src.equals(dst)) {
			dst.setBirthday(src.getBirthday());
			dst.setCityId(src.getCityId());
			if (bFollow) {
				dst.setFollow(src.getFollow());
			}
			dst.setHeadUrl(src.getHeadUrl());
			dst.setNickName(src.getNickName());
			dst.setProvinceId(src.getProvinceId());
			dst.setSignature(src.getSignature());
			dst.setSex(src.getSex());
			dst.setKtv(src.getKtv());
			dst.setKtvId(src.getKtvId());
			dst.setPhone(src.getPhone());
			dst.setAuth(src.getAuth());
			dst.setComevaluation(src.getComevaluation());
		}
	}

	public static boolean copyUserInfoSkyIdCom(UserInfo src, UserInfo dst) {
		boolean bRe = false;
		// Copies only when the two skyId values are equal under ==; returns false otherwise.
		if (src != null && dst != null && src.getSkyId() == dst.getSkyId()) {
			bRe = copyUserInfoWithSkyId(src, dst);
		}
		return bRe;
	}

	public static boolean copyUserInfoSkyIdDef(UserInfo src, UserInfo dst) {
		boolean bRe = false;
		// Inverse guard of copyUserInfoSkyIdCom: copies only when the skyId values differ under
		// ==.
		if (src != null && dst != null && src.getSkyId() != dst.getSkyId()) {
			bRe = copyUserInfoWithSkyId(src, dst);
		}
		return bRe;
	}

	public static boolean copyUserInfoWithSkyId(UserInfo src, UserInfo dst) {
		boolean bRe = false;
		// Overwrites every field listed below, skyId included; returns true exactly when both
		// arguments are non-null.
		if (src != null && dst != null) {

			dst.setSkyId(src.getSkyId());
			dst.setNickName(src.getNickName());
			dst.setSex(src.getSex());
			dst.setProvinceId(src.getProvinceId());
			dst.setCityId(src.getCityId());
			dst.setBirthday(src.getBirthday());
			dst.setAge(src.getAge());
			dst.setHeadUrl(src.getHeadUrl());
			dst.setSignature(src.getSignature());
			dst.setHobby(src.getHobby());
			dst.setStatus(src.getStatus());
			dst.setChat(src.getChat());
			dst.setSayHi(src.getSayHi());
			dst.setFollow(src.getFollow());
			dst.setBaiduUserId(src.getBaiduUserId());
			dst.setPhone(src.getPhone());
			dst.setLatitude(src.getLatitude());
			dst.setLongitude(src.getLongitude());
			dst.setChecked(src.getChecked());
			dst.setHeadStatus(src.getHeadStatus());
			dst.setKtvId(src.getKtvId());
			dst.setKtv(src.getKtv());
			dst.setLastLoginTimeMillis(src.getLastLoginTimeMillis());
			dst.setCreateTimeMillis(src.getCreateTimeMillis());
			dst.setDistance(src.getDistance());
			dst.setWeiXinId(src.getWeiXinId());
			dst.setPop(src.getPop());
			dst.setFavorNum(src.getFavorNum());
			dst.setKtvMedals(src.getKtvMedals());
			dst.setSelect(src.isSelect());
			dst.setActivity(src.getActivity());
			dst.setUserdynamic(src.getUserdynamic());
			dst.setAuth(src.getAuth());
			dst.setComevaluation(src.getComevaluation());

			bRe = true;
		}
		return bRe;
	}

	public static boolean UserInfoEquals(UserInfo temp, UserInfo src) {
		boolean bRe = false;
		// One or two null arguments yield false. Only the listed fields are compared, so records
		// that differ only in, for example, skyId, age or location still count as equal.
		if (temp != null && src != null) {
			bRe = true;
			if (temp.getFollow() != src.getFollow()
					|| temp.getSayHi() != src.getSayHi()
					|| temp.getSex() != src.getSex()
					|| temp.getStatus() != src.getStatus()
					|| temp.getKtvId() != src.getKtvId()
					|| !TextUtils.equals(temp.getNickName(), src.getNickName())
					|| !TextUtils.equals(temp.getBirthday(), src.getBirthday())
					|| !TextUtils.equals(temp.getHeadUrl(), src.getHeadUrl())
					|| !TextUtils.equals(temp.getCityId(), src.getCityId())
					|| !TextUtils.equals(temp.getPhone(), src.getPhone())) {
				bRe = false;
			}
			// This chain gives the same result as TextUtils.equals on the signatures: both null
			// match, exactly one null is a mismatch.
			if (temp.getSignature() == null && src.getSignature() == null) {
				// 不用管, temp和src的Signature均为null
			} else if (temp.getSignature() == null) {
				// temp的Signature为null
				bRe = false;
			} else if (src.getSignature() == null) {
				// src的Signature为null
				bRe = false;
			} else {
				if (!TextUtils.equals(temp.getSignature(), src.getSignature())) {
					bRe = false;
				}
			}
		}
		return bRe;
	}

	public static boolean KtvComboListEquals(List<KtvCombo> temp,
			List<KtvCombo> src) {
		boolean bRe = false;
		// Null on either side gives false; two empty lists give true. Elements are compared by
		// position on id and ktv name only, so the same combos in another order are unequal.
		if (temp != null && src != null) {
			if (temp.size() == src.size()) {
				bRe = true;
				for (int i = 0; i < temp.size(); i++) {
					if (temp.get(i).getId() == src.get(i).getId()) {
						if (!TextUtils.equals(temp.get(i).getKtvName(), src
								.get(i).getKtvName())) {
							bRe = false;
							break;
						}
					} else {
						bRe = false;
						break;
					}
				}
			}
		}
		return bRe;
	}

	public static boolean KtvEquals(Ktv temp, Ktv src) {
		boolean bRe = false;
		// Latitude, longitude and scores are compared with ==, so any tiny difference counts.
		// Manager lists go through UserInfoListEquals, which returns false when both are null, so
		// two Ktv objects without manager lists compare unequal.
		if (temp != null && src != null) {
			if (temp.getFollow() == src.getFollow()
					&& TextUtils.equals(temp.getKtvName(), src.getKtvName())
					&& TextUtils.equals(temp.getAddress(), src.getAddress())
					&& TextUtils.equals(temp.getCover(), src.getCover())
					&& TextUtils.equals(temp.getBrief(), src.getBrief())
					&& TextUtils.equals(temp.getPhone(), src.getPhone())
					&& UserInfoListEquals(temp.getManagerList(),
							src.getManagerList())
					&& StringListEquals(temp.getKtvPhotos(),
							src.getKtvPhotos())
					&& TextUtils
							.equals(temp.getSmallCover(), src.getSmallCover())
					&& temp.getLatitude() == src.getLatitude()
					&& temp.getLongitude() == src.getLongitude()
					&& TextUtils.equals(temp.getPhone(), src.getPhone())
					&& temp.getAvgScore() == src.getAvgScore()
					&& temp.getPopScore() == src.getPopScore()
					&& temp.getServerScore() == src.getServerScore()
					&& temp.getEnvScore() == src.getEnvScore()
					&& temp.getAvgSpend() == src.getAvgSpend()
					&& temp.getFavorNum() == src.getFavorNum()
					&& temp.getType() == src.getType()) {
				bRe = true;
			}
		}
		return bRe;
	}

	public static boolean CircleEquals(Circle temp, Circle src) {
		boolean bRe = false;
		if (temp != null && src != null) {
			// Owners go through UserInfoEquals and members through UserInfoListEquals, so circles
			// whose owners or member lists are both null compare unequal.
			if (temp.getId() == src.getId() && temp.getStatus() == src.getStatus()
					&& temp.getKtvId() == src.getKtvId() && temp.getSkyId() == src.getSkyId()
					&& temp.getMemberNum() == src.getMemberNum() && temp.getLatitude() == src.getLatitude()
					&& temp.getLongitude() == src.getLongitude() && temp.getMaxNum() == src.getMaxNum()
					&& TextUtils.equals(temp.getCircleName(), src.getCircleName())
					&& TextUtils.equals(temp.getBrief(), src.getBrief())
					&& TextUtils.equals(temp.getCover(), src.getCover())
					&& TextUtils.equals(temp.getKtvName(), src.getKtvName())
					&& UserInfoListEquals(temp.getMembers(), src.getMembers())
					&& UserInfoEquals(temp.getOwner(), src.getOwner())) {
				bRe = true;
			}
		}
		return bRe;
	}

	public static boolean UserInfoListEquals(ArrayList<UserInfo> temp,
			ArrayList<UserInfo> src) {
		boolean bRe = false;
		if (temp != null && src != null) {
			if (temp.size() == src.size()) {
				bRe = true;
				// Position-wise UserInfoEquals; a null element on either side makes the pair
				// unequal.
				for (int i = 0; i < temp.size(); i++) {
					if (!UserInfoEquals(temp.get(i), src.get(i))) {
						bRe = false;
						break;
					}
				}
			}
		}
		return bRe;
	}

	public static boolean StringListEquals(ArrayList<String> temp,
			ArrayList<String> src) {
		boolean bRe = false;
		if (temp != null && src != null) {
			if (temp.size() == src.size()) {
				bRe = true;
				// Position-wise TextUtils.equals, so null elements match each other; null lists
				// still give false.
				for (int i = 0; i < temp.size(); i++) {
					if (!TextUtils.equals(temp.get(i), src.get(i))) {
						bRe = false;
						break;
					}
				}
			}
		}
		return bRe;
	}

	// 判断APP是否在前台运行
	public static boolean isForeground(Context context) {
		// Looks for a running process of this package whose importance is foreground. A null
		// process list counts as not in front.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo p : procs) {
			if (p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					|| p.pkgList == null) {
				continue;
			}
			// One process can host several packages, so each pkgList entry is checked against this
			// app's package name.
			for (String pkg : p.pkgList) {
				if (context.getPackageName().equals(pkg)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String cityIdToCity(Context context, String mCityId) {
		String cityName = "";
		try {
			Area area = AreaDBManager.queryArea(context, mCityId);
			if (area != null) {
				// Areas whose PID is "0" are shown by their own name; otherwise the parent is
				// looked up and the result is "parent-child".
				if ("0".equals(area.getPID())) {
					cityName = area.getAreaName();
				} else {
					Area provincearea = AreaDBManager.queryArea(context,
							area.getPID());
					// If the parent lookup returns null, this throws, and the catch below turns it
					// into an empty string.
					String provinceName = provincearea.getAreaName();
					cityName = provinceName + "-" + area.getAreaName();
				}
			} else {
				cityName = "";
			}
		} catch (Exception e) {
			cityName = "";
		}
		return cityName;
	}

	public static String cityToCityId(Context context, String mCityId) {
		String cityid = "";
		try {
			// The argument is looked up as an area name; an unknown name or any exception leaves
			// the empty string.
			Area area = AreaDBManager.queryAreaByName(context, mCityId);
			if (area != null) {
				cityid = area.getAreaID();
			}
		} catch (Exception e) {
		}
		return cityid;
	}
	
	/***
	 * 时间转换 type 为 1 时：一天内显示 时：分：秒，同年显示 MM月dd日 时：分，否则显示 yyyy年MM月dd日
	 * 其他 type：超过一天显示 yyyy-MM-dd，否则显示 时：分
	 **/
	public static String paserTime(long times, int type) {

		// These steps replace the process-wide default time zone, so every later SimpleDateFormat
		// built without an explicit zone, here or elsewhere, uses it.
		System.setProperty("user.timezone", "Asia/Shanghai");

		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");

		TimeZone.setDefault(tz);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Formatting now and parsing it back drops the milliseconds, so timNow is the current
		// whole second.
		String tim = simpleDateFormat.format(new Date());
		try {
			long timNow = simpleDateFormat.parse(tim).getTime();
			SimpleDateFormat myDateformatter = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);

			if (type == 1) {

				// Type 1 uses a strict less-than and other types a strict greater-than, so a gap
				// of exactly 86400000 ms shows a date here but HH:mm below. Future times give
				// negative gaps and take the within-a-day branch in both. E.g. three hours ago
				// gives HH:mm:ss; two days ago in the same year gives MM月dd日 HH:mm.
				if (timNow - times < 86400000) {
					myDateformatter = new SimpleDateFormat("HH:mm:ss",
							Locale.CHINA);

				} else {
					SimpleDateFormat format = new SimpleDateFormat("yyyy",
							Locale.CHINA);
					try {
						// The year check compares formatted year strings, so a time from the
						// previous calendar year gets the full-year form even if it is only hours
						// past a day old.
						String time = format.format(new Date(times));
						String timenow = format.format(new Date(timNow));
						if (time.equals(timenow)) {
							myDateformatter = new SimpleDateFormat(
									"MM月dd日 HH:mm", Locale.CHINA);
						} else {
							myDateformatter = new SimpleDateFormat(
									"yyyy年MM月dd日", Locale.CHINA);
						}
					} catch (Exception e) {
						Log.e("lzy", "MixHelper---line.329---paserTime---" + e);
					}

				}
			} else {
				if (timNow - times > 86400000) {
					myDateformatter = new SimpleDateFormat("yyyy-MM-dd");
				} else {
					myDateformatter = new SimpleDateFormat("HH:mm");
				}
			}

			// If parsing now fails, the outer catch returns an empty string.
			String sDateTime = myDateformatter.format(new Date(times));
			return sDateTime;
		} catch (Exception e) {
			Log.e("lzy", "MixHelper---line.342---paserTime---" + e);
			return "";
		}

	}
	
	/***
	 * 时间转换 时：分
	 * */
	public static String paserTimeHour(long times) {
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		// Uses the zone just set as default; hour and minute only.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		String times2 = simpleDateFormat.format(new Date(times));
		return times2;
	}
	
	
	/**
	 * 将毫秒转换为字符串  如2014-11-11 11:45:00
	 * */
	public static String paserMilTimeToHMS(long times) {

		// Follows whatever default zone is in force, which paserTime, paserTimeHour, paserTimeYear
		// and isOneDay reset.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String times2 = simpleDateFormat.format(new Date(times));
		return times2;
	}
	
	/**
	 * 将毫秒转换为字符串  如2014-11-11 11:45
	 * */
	public static String paserMilTimeToHM(long times) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String times2 = simpleDateFormat.format(new Date(times));
		return times2;
	}
	/**
	 * 将毫秒转换为字符串  如2014-11-11
	 * */
	public static String paserMilTimeToDay(long times) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		String times2 = simpleDateFormat.format(new Date(times));
		return times2;
	}
	
	public static String paserTimeYear(long times) {
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String times2 = simpleDateFormat.format(new Date(times));
		String tim = simpleDateFormat.format(new Date());
		try {
			// timNow is midnight at the start of today in the default zone, so "今天" covers times
			// from that midnight up to, but not including, the next one. A time 30 minutes after
			// today's midnight gives 1800000 and returns "今天"; yesterday's times keep the
			// yyyy-MM-dd text.
			long timNow = simpleDateFormat.parse(tim).getTime();
			if (times - timNow < 86400000 && times - timNow >=0) {
				times2 = "今天";
			}
		} catch (Exception e) {
			Log.e("lzy", "MixHelper---paserTimeHour---" + e);
			times2 = "";
		}
		return times2;
	}

	/***
	 * 转换年日期
	 * 
	 * @param time
	 * @return
	 */
	public static long paserYearTime(String time) {
		// Failures, a null argument included, return 0, which callers can't tell apart from the
		// epoch instant.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		long ti = 0;
		try {
			ti = simpleDateFormat.parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
		return ti;
	}
	
	   
    //将时间如2014-03-09 12:00:00转成毫秒数
    public static long parseYearToMills(String time) {
    	// Same as paserYearTime but expects a time with seconds, read in the default zone; 0 on
    	// any failure.
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
    	long ti = 0;
    	try {
			ti = simpleDateFormat.parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
    	return ti;
	}

	/***
	 * 从当前时开始计算时间
	 * */
	public static String paserTimeFromNow(long times) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Both instants are formatted and parsed back by getPublishTime(String, String), so the
		// comparison works at whole-second precision and the strings drive the year check.
		String nowTim = simpleDateFormat.format(new Date());
		String time = simpleDateFormat.format(new Date(times));
		return getPublishTime(time, nowTim);
	}

	public static String paserTimeFromNow2(long times) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Same round trip as paserTimeFromNow, but times older than four days get the numeric
		// forms of getPublishTime2.
		String nowTim = simpleDateFormat.format(new Date());
		String time = simpleDateFormat.format(new Date(times));
		return getPublishTime2(time, nowTim);
	}

	/**
	 * 
	 * @param actTimeStart
	 *            = 2015-05-06 14:30:00
	 * @return 05月06日 14:30
	 */
	public static String getActStartTime(String actTimeStart) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA);
		// An unparsable argument makes parseYearToMills return 0, so the epoch instant is
		// formatted instead of an error being raised.
		return format.format(new Date(parseYearToMills(actTimeStart))).toString();
	}

	/**
	 * 
	 * @param actTimeStart
	 *            = 2015-05-06 14:30
	 * @return 05月06日 14:30
	 */
	public static String getActStartTimeEx(String actTimeStart,String nowTime) {
		// actTimeStart must be non-null, since matches() runs outside the try.
		String reTime = actTimeStart;
		SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
		// Inputs not in yyyy-MM-dd HH:mm or yyyy-MM-dd HH:mm:ss form come back unchanged; the
		// 16-character form without seconds gets ":00" appended so parseYearToMills can read it.
		if (reTime.matches("^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?$")) {
			if (reTime.length() < 17) {
				reTime += ":00";
			}
			try {
				SimpleDateFormat format1 = null;
				// A "yyyy" parse reads only the leading year and ignores the rest, so d1 and d2
				// are each the start of their year and match exactly when the years do; nowTime
				// must therefore begin with a four-digit year.
				Date d2 = format.parse(nowTime);
				Date d1 = format.parse(reTime);
				if (d1.toString().equals(d2.toString())) {
					format1 = new SimpleDateFormat("MM月dd日 HH:mm",
							Locale.CHINA);

				} else {
					format1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
							Locale.CHINA);
				}
				reTime = format1.format(new Date(parseYearToMills(reTime))).toString();
			} catch (Exception e) {
				// On a parse failure the trace is printed and the string, possibly with ":00"
				// added, is returned.
				e.printStackTrace();
			}
		}
		return reTime;
	}

	public static String getActStartTimeExReturn__(String actTimeStart,String nowTime) {
		String reTime = actTimeStart;
		// Unlike getActStartTimeEx, null inputs are returned as they are, and the output uses the
		// numeric MM-dd HH:mm or yyyy-MM-dd HH:mm forms.
		if(reTime != null && nowTime !=  null){
			SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
			if (reTime.matches("^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?$")) {
				if (reTime.length() < 17) {
					reTime += ":00";
				}
				try {
					SimpleDateFormat format1 = null;
					Date d2 = format.parse(nowTime);
					Date d1 = format.parse(reTime);
					if (d1.toString().equals(d2.toString())) {
						format1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
					} else {
						format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
					}
					reTime = format1.format(new Date(parseYearToMills(reTime))).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return reTime;
	}

	/**
	 * 显示时间的公用方法，像网易新闻，腾讯微博那样显示时间
	 * */
	public static String getPublishTime(String sTime, long lNowTime) {

		// Each overload fills in the form it lacks: the millis drive the elapsed-time buckets, the
		// strings drive the same-year check.
		long lTime = parseYearToMills(sTime);
		String sNowTime = paserMilTimeToHMS(lNowTime);

		return getPublishTime(lTime, lNowTime, sTime, sNowTime);
	}

	public static String getPublishTime(long lTime, String sNowTime) {

		String sTime = paserMilTimeToHMS(lTime);
		long lNowTime = parseYearToMills(sNowTime);

		return getPublishTime(lTime, lNowTime, sTime, sNowTime);
	}

	/**
	 * 显示时间的公用方法，像网易新闻，腾讯微博那样显示时间
	 * */
	public static String getPublishTime(long lTime, long lNowTime) {

		String sTime = paserMilTimeToHMS(lTime);
		String sNowTime = paserMilTimeToHMS(lNowTime);

		return getPublishTime(lTime, lNowTime, sTime, sNowTime);
	}

	/**
	 * 显示时间的公用方法，像网易新闻，腾讯微博那样显示时间
	 * */
	public static String getPublishTime(String sTime, String sNowTime) {

		long lTime = parseYearToMills(sTime);
		long lNowTime = parseYearToMills(sNowTime);

		return getPublishTime(lTime, lNowTime, sTime, sNowTime);
	}

	/**
	 * 显示时间的公用方法，像网易新闻，腾讯微博那样显示时间
	 * */
	public static String getPublishTime(String sTime) {
		// Which overload this reaches depends on the static type that
		// AppCommonInfo.getCurrentTime() returns.
		return getPublishTime(sTime, AppCommonInfo.getCurrentTime());
	}

	/**
	 * 显示时间的公用方法，像网易新闻，腾讯微博那样显示时间
	 * */
	public static String getPublishTime(long iTime) {
		// As above, the type of AppCommonInfo.getCurrentTime() picks the two-argument overload.
		return getPublishTime(iTime, AppCommonInfo.getCurrentTime());
	}

	public static String getPublishTime2(String sTime, String sNowTime) {

		long lTime = parseYearToMills(sTime);
		long lNowTime = parseYearToMills(sNowTime);

		return getPublishTime2(lTime, lNowTime, sTime, sNowTime);
	}

	/**
	 * 显示时间的公用方法，像网易新闻，腾讯微博那样显示时间
	 * */
	private static String getPublishTime2(long lTime, long lNowTime,
			String sTime, String sNowTime) {
		// Equal or future times give "刚刚". Buckets: under 10 minutes "刚刚", under an hour whole
		// minutes, under a day whole hours, under four days whole days. E.g. 7500 s gives
		// 7500/3600 = 2, "2小时前", and 90000 s gives "1天前". Older times show MM-dd in the same year
		// and yy-MM-dd otherwise.
		if (lTime >= lNowTime) {
			return "刚刚";

		}
		String rTime = "刚刚";

		// Integer division truncates to whole seconds, and each bucket below truncates again, so
		// 119 minutes still reads as 1 hour.
		long lTemp = (lNowTime - lTime) / 1000;

		if (lTemp < 10 * 60) {
			rTime = "刚刚";
		} else if (lTemp < 60 * 60) { // 某分钟前
			int iTemp = (int) (lTemp / 60);
			rTime = iTemp + "分钟前";
		} else if (lTemp < 24 * 60 * 60) { // 某小时前
			int iTemp = (int) (lTemp / (60 * 60));
			rTime = iTemp + "小时前";
		} else if (lTemp < 4 * 24 * 60 * 60) { // 某天前
			int iTemp = (int) (lTemp / (24 * 60 * 60));
			rTime = iTemp + "天前";
		} else {
			// xx-xx 或 xx-xx-xx
			SimpleDateFormat format1 = null;
			SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
			try {

				// Both strings must start with a four-digit year; if either fails to parse, the
				// error is logged and rTime stays "刚刚".
				Date d2 = format.parse(sNowTime);
				Date d1 = format.parse(sTime);

				if (d1.toString().equals(d2.toString())) {
					format1 = new SimpleDateFormat("MM-dd", Locale.CHINA);

				} else {
					format1 = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
				}
				rTime = format1.format(new Date(lTime)).toString();
			} catch (Exception e) {
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = "
						+ e);
			}
		}

		return rTime;
	}

	/**
	 * Same buckets as getPublishTime2; only times older than four days differ, giving MM月dd日 in
	 * the same year and yyyy年MM月dd日 otherwise.
	 */
	private static String getPublishTime(long lTime, long lNowTime,
			String sTime, String sNowTime) {

		if (lTime >= lNowTime) {
			return "刚刚";

		}
		String rTime = "刚刚";

		long lTemp = (lNowTime - lTime) / 1000;

		if (lTemp < 10 * 60) {
			rTime = "刚刚";
		} else if (lTemp < 60 * 60) { // 某分钟前
			int iTemp = (int) (lTemp / 60);
			rTime = iTemp + "分钟前";
		} else if (lTemp < 24 * 60 * 60) { // 某小时前
			int iTemp = (int) (lTemp / (60 * 60));
			rTime = iTemp + "小时前";
		} else if (lTemp < 4 * 24 * 60 * 60) { // 某天前
			int iTemp = (int) (lTemp / (24 * 60 * 60));
			rTime = iTemp + "天前";
		} else {
			// xx月xx日 或 xxxx年xx月xx日
			SimpleDateFormat format1 = null;
			SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
			try {
				Date d2 = format.parse(sNowTime);
				Date d1 = format.parse(sTime);

				if (d1.toString().equals(d2.toString())) {
					format1 = new SimpleDateFormat("MM月dd日", Locale.CHINA);
				} else {
					format1 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
				}

				rTime = format1.format(new Date(lTime)).toString();
			} catch (Exception e) {
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = "
						+ e);
			}
		}
		return rTime;
	}
	
	
	public static boolean isOneDay(long right, long left) {
		/***是否为同一天
		 *right,left为毫秒数*/
		System.setProperty("user.timezone", "Asia/Shanghai");

		// Resets the process default zone like paserTime, then calls the instants the same day
		// when their yyyy-MM-dd strings in that zone match, so 23:59 and 00:01 of the next day
		// differ.
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");

		TimeZone.setDefault(tz);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		String time2 = simpleDateFormat.format(new Date(right));
		String timeNow = simpleDateFormat.format(new Date(left));
		return timeNow.equals(time2);//time2=timeNow同天
	}
	

	
	/**
	 * Expects a dash-separated date with month and day as the second and third parts. The star
	 * string holds two characters per entry, 26 in all, and arr gives a per-month day threshold:
	 * the result is characters [2m, 2m+2) when day >= arr[m-1], otherwise [2m-2, 2m). E.g. month
	 * 1, day 25 against arr[0] = 20 gives 2 to 4; day 5 gives 0 to 2; month 12, day 25 against 22
	 * gives 24 to 26. Any parse or index error yields "".
	 */
	public static String dataToStar(String data) {
		if (data != null) {
			int month, day;
			String star = "魔羯水瓶双鱼牡羊金牛双子巨蟹狮子处女天秤天蝎射手魔羯";
			int[] arr = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
			try {
				if ("".equals(data)) {
					return "";
				}
				month = Integer.valueOf(data.split("-")[1]);
				day = Integer.valueOf(data.split("-")[2]);
				if (month < 1 || month > 12) {
					return "";
				}

				try {
					return star.substring(month * 2 - (day < arr[month - 1] ? 2
							: 0), month * 2 - (day >= arr[month - 1] ? 0 : 2)
							+ 2);
				} catch (Exception e) {

				}
			} catch (Exception e) {

			}
			return "";
		} else {
			return "";
		}

	}

	/**
	 * Age is the plain difference of calendar years, ignoring month and day, so it rises on the
	 * first day of each year. A null, empty or non-numeric year gives an empty string; otherwise
	 * the 岁 suffix is appended.
	 */
	public static String getAge(String birthday) {
		String age = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
			String nowTime = format.format(new Date());
			if (birthday != null && birthday.split("-").length > 0) {
				String birthday1 = birthday.split("-")[0];
				age = (Integer.valueOf(nowTime) - Integer.valueOf(birthday1))
						+ "岁";
			} else {
				age = "";
			}

		} catch (Exception e) {
			age = "";
		}
		return age;
	}
	
	/**
	 * Same year subtraction as getAge, returning 0 on null or bad input.
	 */
	public static int getAgeForInt(String birthday) {
		int age =0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
			String nowTime = format.format(new Date());
			if (birthday != null && birthday.split("-").length > 0) {
				String birthday1 = birthday.split("-")[0];
				age = Integer.valueOf(nowTime) - Integer.valueOf(birthday1);
			} 

		} catch (Exception e) {

		}
		return age;
	}
	

	/**
	 * 复制文本到剪贴板
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String c, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// The clip has no label and replaces any previous primary clip.
		cmb.setPrimaryClip(ClipData.newPlainText(null, c));
	}
	
	/**
	 * 读取剪贴板中的文本，失败时返回空字符串
	 */
	@SuppressWarnings("deprecation")
	public static String paste(Context context) {
		String tempText = "";
		try {
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// An empty clipboard, a null clip or an item without text makes this throw, and the
			// catch leaves the empty string.
			tempText = cmb.getPrimaryClip().getItemAt(0).getText().toString();
		} catch (Exception e) {
		}
		return tempText;
	}

	/**
	 * 功 能： 四舍五入保留median位小数 参 数：@param num 参 数：@param median 参 数：@return 结
	 * 果：double
	 */
	public static double roundingNum(double num, int median) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below,
		// rounds to 2.67 at two places, whereas formatDistanceToString goes through
		// Double.toString and rounds the text 2.675 to 2.68.
		BigDecimal b = new BigDecimal(num);
		return b.setScale(median, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 功 能： 四舍五入保留median位小数, 返回 String 类型 参 数：@param num 参 数：@param median 参
	 * 数：@return 结 果：String
	 */
	public static String roundingNumToString(double num, int median) {
		BigDecimal b = new BigDecimal(num);
		// Same exact-binary rounding as roundingNum, but the string keeps trailing zeros, e.g. 1.5
		// at two places gives "1.50".
		return b.setScale(median, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	public static String getFormatYuE(double num, boolean showYuanSymbol) {
		BigDecimal b = new BigDecimal(num);
		String rs = "";
		if(showYuanSymbol) {
			rs += "¥";
		}
		// Always two decimals with half-up rounding of the exact binary value; e.g. 12.5 gives
		// "¥12.50" with the symbol and "12.50" without.
		rs += b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		return rs;
	}
	public static String getFormatYuE(double num) {
		return getFormatYuE(num, true);
	}

	/**
	 * 功 能： 距离转换为字符串，超过1000米时转化为千米并保留median位小数 参 数：@param distance 距离，单位为米
	 * 
	 * @param median
	 *            千米时保留小数点位数
	 * @return 结 果：String distance
	 */
	public static String formatDistanceToString(double distance, int median) {
		String czDs = "m"; // 距离单位
		int e = 0;

		// Values up to and including 1000 stay in metres with no decimals; above that they become
		// kilometres with median decimals. E.g. 999.6 gives "1000m", and 2675 with median 2 gives
		// 2.675, then "2.68km".
		if (distance > 1000) {
			distance /= 1000;
			czDs = "km";
			e = median;
		}
		BigDecimal b = new BigDecimal(Double.valueOf(distance).toString());
		return b.setScale(e, BigDecimal.ROUND_HALF_UP).toString() + czDs;
	}

	/**
	 * 功 能： 获取距离的真实值，如果返回值为 -1 则表示获取失败 参 数：@param distance 参 数：@return
	 * 结 果：double
	 */
	public static double getTrueValueOfDistance(double distance) {
		double trueDis = 0;
		// 100000000 is the value getDistanceFromTwoLaLon returns for unusable coordinates; at or
		// above it this maps to -1.
		if (distance >= 100000000) {
			trueDis = -1;
		} else {
			trueDis = distance;
		}
		return trueDis;
	}

	/**
	 * 角度转弧度
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 计算两点经纬度之间的距离，单位为米；坐标无效时返回 100000000
	 */
	public static double getDistanceFromTwoLaLon(double firstLa,
			double firstLon, double secondLa, double secondLon) {
		double distance = 100000000;
		// A point counts as unset when both its latitude and longitude are below 0.000001, which
		// also catches points with both coordinates negative.
		if ((firstLa < 0.000001 && firstLon < 0.000001)
				|| (secondLa < 0.000001 && secondLon < 0.000001)) {
			distance = 100000000;
		} else {
			double radLat1 = rad(firstLa);
			double radLat2 = rad(secondLa);
			double a = radLat1 - radLat2;
			double b = rad(firstLon) - rad(secondLon);

			try {
				// Haversine central angle in radians; times the radius in kilometres and 1000
				// gives metres. E.g. one degree of latitude apart on one meridian gives s =
				// pi/180, about 0.017453, so about 111319 m.
				double s = 2 * Math
						.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
								+ Math.cos(radLat1) * Math.cos(radLat2)
								* Math.pow(Math.sin(b / 2), 2)));

				distance = s * MixHelper.EARTH_RADIUS * 1000;
			} catch (Exception e) {
				distance = 100000000;
			}

		}
		return distance;
	}
	
	
	/**
	 * 功 能： 获取屏幕密度 参 数：@return 结 果：float
	 */
	public static float getDensity(Context m_context) {
		// The Context must be an Activity or the cast throws ClassCastException; the metrics are
		// those of the default display.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) m_context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		return metric.density; // 屏幕密度
	}
	
	/**
	 * 功 能： 宽度像素 参 数：@return 结 果：int
	 */
	public static int getWPX(Context m_context) {
		// Same Activity requirement as getDensity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) m_context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 功 能： 高度像素 参 数：@return 结 果：int
	 */
	public static int getHPX(Context m_context) {
		// Same Activity requirement as getDensity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) m_context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.heightPixels;
	}
	
	/**
	    * 功 能： 直接拨打电话
	    * 
	    * @param num
	    */
	public static void callPhone(Context m_context, String num) {
			// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission;
			// num is appended to tel: as given.
			Intent call = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:" + num));
			m_context.startActivity(call);
	}
	
	public static  List<UserNotify> sqitMyNotifyInfo(List<UserNotify> myNotifyInfoList,int type){
		// Builds a new list with the matching notifications in their original order; the input
		// list must not be null and is not modified.
		List<UserNotify> sqitMyNotifyInfoList=new ArrayList<UserNotify>();
	    for (UserNotify myNotifyInfo : myNotifyInfoList) {
			if (myNotifyInfo.getType() ==type) {
				sqitMyNotifyInfoList.add(myNotifyInfo);
			}
		}
	    return sqitMyNotifyInfoList;
	}
	
	/**
	 * 排序：choicetype=1、2 最近登录，3 人气最高，4 最新注册
	 */   
	public static ArrayList<SortUserInfo> sequenceUserInfoList(int choicetype,ArrayList<SortUserInfo> sortUserInfoL) {
		boolean bb=true;
		if(!bb){
			ArrayList<SortUserInfo> sortUserInfoList=new ArrayList<SortUserInfo>();
			sortUserInfoList.addAll(sortUserInfoL);
			SortUserInfo stempTemp = new SortUserInfo();
			for (int i = 0; i < sortUserInfoList.size(); i++)// 交换排序  
			{  
	            for (int j = i + 1; j <= sortUserInfoList.size() - 1; j++)  
	            {  
	            	if(choicetype==1){
	            				if(sortUserInfoList.get(i).getUserInfo().getLastLoginTimeMillis()<sortUserInfoList.get(j).getUserInfo().getLastLoginTimeMillis()){
	            					stempTemp = sortUserInfoList.get(i);   
	            					sortUserInfoList.set(i, sortUserInfoList.get(j));   
	                                sortUserInfoList.set(j, stempTemp);  
	            				}
	            		
					 }else 	if(choicetype==2){
	            				if(sortUserInfoList.get(i).getUserInfo().getLastLoginTimeMillis()<sortUserInfoList.get(j).getUserInfo().getLastLoginTimeMillis()){
	            					stempTemp = sortUserInfoList.get(i);   
	            					sortUserInfoList.set(i, sortUserInfoList.get(j));   
	                                sortUserInfoList.set(j, stempTemp);  
	            				}
						 }else if(choicetype==3){
    						if(sortUserInfoList.get(i).getUserInfo().getPop()<sortUserInfoList.get(j).getUserInfo().getPop()){
    							stempTemp = sortUserInfoList.get(i);   
    							sortUserInfoList.set(i, sortUserInfoList.get(j));   
                                sortUserInfoList.set(j, stempTemp);  
    						}
	            		 }else if(choicetype==4){
    						if(sortUserInfoList.get(i).getUserInfo().getCreateTimeMillis()<sortUserInfoList.get(j).getUserInfo().getCreateTimeMillis()){
    							stempTemp = sortUserInfoList.get(i);   
    							sortUserInfoList.set(i, sortUserInfoList.get(j));   
                                sortUserInfoList.set(j, stempTemp);  
    						}
	            		 }
	            }  
	        }
			return sortUserInfoList;
		}else{
			// The caller's own list object is returned, not a copy.
			return sortUserInfoL;
		}

	}
	/**
	 * Time of the last accepted click; unlike lastTime, it moves only when a click is accepted.
	 */
	private static long mLaskClickTime = 0;
	private static final long TWO_CLICK_DELAY = 500;
	public static boolean checkCanClick(String msg) {
		boolean rb = true;
		long cur = System.currentTimeMillis();

		// A click within 500 ms of the last accepted one is refused, and refusals don't extend the
		// window: clicks at t, t+300 and t+600 give true, false, true.
		if ((mLaskClickTime + TWO_CLICK_DELAY) > cur) {
			rb = false;
		} else {
			mLaskClickTime = cur;
		}

		return rb;
	}
	
	/**
	 * Returns null when obj is null or not a HashMap, whereas the HashMap overload returns an
	 * empty map for null.
	 */
	public static <K, V> HashMap<K, V> checkHashMap(Serializable obj,
			Class<K> clazzKey, Class<V> clazzValue) {
		HashMap<K, V> map = null;
		if (obj instanceof HashMap<?, ?>) {
			// The cast makes this call resolve to the HashMap overload below rather than to this
			// method.
			map = checkHashMap((HashMap<?, ?>) obj, clazzKey, clazzValue);
		}
		return map;
	}

	/**
	 * Safely maps an untyped HashMap into a typed HashMap instance. If any
	 * element of the map fails to be typed correctly, an AssertionError will
	 * be thrown.
	 * 
	 * @param clazzKey
	 * @param clazzValue
	 * @param unchecked
	 * 
	 * @return a correctly typed HashMap<K,V> (which can be empty if unchecked
	 *         is empty or null)
	 */
	public static <K, V> HashMap<K, V> checkHashMap(HashMap<?, ?> unchecked,
			Class<K> clazzKey, Class<V> clazzValue) {

		HashMap<K, V> result = new HashMap<K, V>();

		if (unchecked != null) {

			// Keys are copied to an array first, then each value is fetched by its key.
			Object [] keys = unchecked.keySet().toArray();

			for (Object k : keys) {
				// isAssignableFrom accepts subclasses of the requested types; null keys and values
				// skip the checks and are stored as null.
				if (k != null && !clazzKey.isAssignableFrom(k.getClass())) {
					// Any mismatch aborts with AssertionError and drops the partly built result.
					throw new AssertionError("Cannot cast to HashMap<"
							+ clazzKey.getSimpleName() + ", "
							+ clazzValue.getSimpleName() + ">, key " + k
							+ " is not a " + clazzKey.getSimpleName());
				}

				Object v = unchecked.get(k);

				if (v != null && !clazzValue.isAssignableFrom(v.getClass())) {
					throw new AssertionError("Cannot cast to HashMap<"
							+ clazzKey.getSimpleName() + ", "
							+ clazzValue.getSimpleName() + ">, value " + v
							+ " is not a " + clazzValue.getSimpleName());
				}

				final K kc = clazzKey.cast(k);
				final V vc = clazzValue.cast(v);
				result.put(kc, vc);
			}
		}
		return result;
	}
	
	/**
	 * 功能：获取该留言的显示内容
	 * 参数：@param content
	 * 结果：SpannableString
	 */
	public static SpannableString getUserComment(Context content, String nickName, String contentS, int color){

		String czCommentN = "";
		// {-1, -1} means no name colouring; with a name, the span starts at 2, right after the
		// two-character 回复 prefix, and ends before the colon, e.g. "Tom" gives indices 2 to 5.
		int[] intStartEnd = new int[] { -1, -1 };// 默认为没有昵称着色
		if(nickName!=null&&!"".equals(nickName)){
			czCommentN = "回复"+nickName+": ";
			intStartEnd[0] = 2;
			intStartEnd[1] = (intStartEnd[0] + nickName.length());
		}
		SpannableString spannableString;
		if(contentS==null){
			contentS = "";
		}
		if(AppCommonInfo.getUserNameCanShowAppPic()){
			czCommentN = czCommentN+contentS;
			spannableString = FaceConversionUtil.getInstace().getExpressionString(
					content, czCommentN);
		}else
		{

			// Here the length of the reply prefix is passed along with the full text as a start
			// offset.
			int start = czCommentN.length();
			czCommentN = czCommentN+contentS;
			spannableString = FaceConversionUtil.getInstace().getExpressionStringWithStart(
					content, czCommentN,start);
		}
		// color is a resource id, not a colour value; a negative id skips the span.
		// SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the name's start take the colour but not
		// text at its end.
		if(intStartEnd[0]>=0&&color>=0){
			int addColor = content.getResources().getColor(color);

			ForegroundColorSpan greenSpan = new ForegroundColorSpan(addColor);
			spannableString.setSpan(greenSpan, intStartEnd[0], intStartEnd[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
	
	/**
	 * 功能：延时 time 毫秒后自动弹出软键盘
	 * 参数：@param inputEdit
	 * 结果：void
	 */
	public static void popEditAuto(final EditText inputEdit,long time){
		// Each call starts a new Timer with its own background thread; the task runs once after
		// time milliseconds, and showSoftInput is called from that thread.
		Timer timer = new Timer();
		 timer.schedule(new TimerTask() {
		 public void run() {
		 if(inputEdit != null && inputEdit.getContext()!=null){
		 InputMethodManager inputManager = (InputMethodManager)inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		 inputManager.showSoftInput(inputEdit,0);
		 }
		 }
		 }, time);
	}
	
	/**
	 * 方法名：checkIsPhone
	 * 功	   能：判断是否为手机号（只检测是否以13、14、15、17、18开头，加上9位数字）
	 * 参数：@param phone
	 * 参数：@return 
	 * 结	   果：boolean
	 */
	public static boolean checkIsPhone(String phone){
		boolean b = false;
		// Exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits, with no
		// country code, spaces or separators.
		if(phone != null && phone.matches("^1[34578]\\d{9}$")){
			b = true;
		}
		return b;
	}
	
	public static boolean checkPersonId(String personId){
		boolean b = false;
		if(personId != null){
			// The pattern admits 15 or 18 characters (14 digits followed by 1, 4, or 3 plus one
			// more character), and the length check keeps only the 18-character form.
			if(personId.matches("^([0-9]{14})([0-9]|[0-9]{4}|[0-9]{3}[0-9,x,X])$") && personId.length() >= 17){
				b = true;
			}
		}
		return b;
	}
	
	/**
	 * 方法名：checkIsHttp
	 * 功	   能：判断是否以 http:// 或 https:// 开头
	 * 参数：@param str
	 * 参数：@return 
	 * 结	   果：boolean
	 */
	public static boolean checkIsHttp(String str){
		boolean b = false;
		if(str != null){
			if(str.matches("^http://.+$") || str.matches("^https://.+$")){
				b = true;
			}
		}
		return b;
	}
	
	/**
	 * 方法名：getShowAvgScore
	 * 功	   能：获取显示的评价分数
	 * 参数：@param avg  传入的分数
	 * 参数：@param picWidth  用来显示评价进度图的宽 单位：dp
	 * 参数：@param showWidth  传入的分数所占的宽 单位：dp
	 * 参数：@return 结
	 * 	    果：float
	 */
	public static float getShowAvgScore(float avg,int picWidth,int showWidth) {
		// Keeps the integer part and rescales only the fraction by showWidth/picWidth: 3.5 with 35
		// and 28 gives 0.5*28/35 = 0.4, so 3.4. A picWidth of 0 makes the float division give
		// infinity or NaN rather than throw.
		float nAvg = avg;
		int iAvg = (int) nAvg;
		nAvg -= iAvg;

		nAvg = (nAvg) * showWidth / picWidth;
		nAvg += iAvg;
		return nAvg;
	}
	public static float getShowAvgScore(double avg,int picWidth,int showWidth) {
		return getShowAvgScore((float)avg,picWidth,showWidth);
	}
	public static float getShowAvgScore(float avg) {
		// Defaults picWidth to 35 and showWidth to 28, so the fraction shrinks to four fifths.
		return getShowAvgScore((float)avg,35,28);
	}
	public static float getShowAvgScore(double avg) {
		return getShowAvgScore((float)avg);
	}
	
	public static String getResString(Activity context,int id){
		return context.getResources().getString(id);
	}
	
}
