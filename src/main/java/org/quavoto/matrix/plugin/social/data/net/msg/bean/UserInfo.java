/*
 * A serializable bean for one user's profile as it is exchanged in messages and held in the app's
 * caches, with nested types for the user's latest dynamic, latest activity and join-circle data.
 * Most members are plain fields with accessors. Several String getters return "" instead of null,
 * so callers of those getters need no null check. Two setters also derive values: setBirthday
 * recomputes age from the year part, and setLastlogintime fills lastLoginTimeMillis from a
 * formatted time string only while the millis field is still unset, so the order of setter calls
 * decides which value wins.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UserInfo implements Serializable {

	/***
	 *  相册头像状态
	 */
	public static final int HEAD_NORMAL = 1;
	/**
	 * Equals the -1 that the headStatus field comment gives for a deleted head image.
	 */
	public static final int HEAD_DEL = -1;

	/**
	 * Fixed at 1, so Java serialization keeps accepting stored or sent instances after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String nickName;

	private int favor;
	private float comevaluation;//评价分

	private int sex;

	private String provinceId;

	private String cityId;

	private String manPhone; //经理的手机号

	private String cityName;

	private String startName;

	private String birthday;

	/**
	 * Written by setBirthday as well as setAge; whichever of the two runs last decides the value
	 * getAge returns.
	 */
	private int age;

	private String headUrl;

	private String signature;

	private Integer ktvId;

	private Integer checked;

	private int sayHi;

	public String getManPhone() {
		return manPhone;
	}

	public void setManPhone(String manPhone) {
		this.manPhone = manPhone;
	}

	// 个人简介
	private String introduce;

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getFavor() {
		return favor;
	}

	public void setFavor(int favor) {
		this.favor = favor;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	private double latitude;

	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Integer getChecked() {
		return checked;
	}

	public void setChecked(Integer checked) {
		this.checked = checked;
	}

	private long lastLoginTimeMillis;

	private long createTimeMillis;

	public long getLastLoginTimeMillis() {
		return lastLoginTimeMillis;
	}

	public void setLastLoginTimeMillis(long lastLoginTimeMillis) {
		this.lastLoginTimeMillis = lastLoginTimeMillis;
	}

	public long getCreateTimeMillis() {
		return createTimeMillis;
	}

	public void setCreateTimeMillis(long createTimeMillis) {
		this.createTimeMillis = createTimeMillis;
	}

	private long skyId;

	public long getSkyId() {
		return skyId;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}

	/**
	 * Returns "" for a null name; the provinceId, cityId, birthday, headUrl, phone and weiXinId
	 * getters follow the same rule.
	 */
	public String getNickName() {
		if (nickName == null) {
			return "";
		}
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getProvinceId() {
		if (provinceId == null) {
			return "";
		}
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		if (cityId == null) {
			return "";
		}
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getBirthday() {
		if (birthday == null) {
			return "";
		}
		return birthday;
	}

	/**
	 * Stores the string first, then sets age to the current year minus the text before the first
	 * '-'. Only years are compared, so month and day are ignored. A value such as "abc" fails
	 * Integer.valueOf and leaves age at 0, but the stored birthday stays "abc".
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
		try {
			// Only the four-digit year is formatted, so Integer.valueOf can parse it next to the
			// birthday's year part.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
			String date = sdf.format(new Date());

			// A null birthday gives age 0. A string made only of '-' splits to an empty array and
			// also takes the else branch.
			if (birthday != null && birthday.split("-").length > 0) {
				String birthdayYear = birthday.split("-")[0];
				age = Integer.valueOf(date) - Integer.valueOf(birthdayYear);
			} else {
				age = 0;
			}
		} catch (Exception e) {
			age = 0;
		}
	}

	public String getHeadUrl() {
		if (headUrl == null) {
			return "";
		}
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private String hobby;

	private int status;

	private String baiduUserId;

	private int follow;

	private int chat;

	public String getBaiduUserId() {
		return baiduUserId;
	}

	public void setBaiduUserId(String baiduUserId) {
		this.baiduUserId = baiduUserId;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public int getChat() {
		return chat;
	}

	public void setChat(int chat) {
		this.chat = chat;
	}

	public int getSayHi() {
		return sayHi;
	}

	public void setSayHi(int sayHi) {
		this.sayHi = sayHi;
	}

	public Integer getKtvId() {
		return ktvId;
	}

	public void setKtvId(Integer ktvId) {
		this.ktvId = ktvId;
	}

	private String phone;

	public String getPhone() {
		if (phone == null) {
			return "";
		}
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	private String weiXinId;

	public String getWeiXinId() {
		if (weiXinId == null) {
			return "";
		}
		return weiXinId;
	}

	public void setWeiXinId(String weiXinId) {
		this.weiXinId = weiXinId;
	}

	private Ktv ktv;

	/**
	 * Compare against HEAD_NORMAL and HEAD_DEL above.
	 */
	private int headStatus; // 头像状态，-1为已被删除啦

	public Ktv getKtv() {
		return ktv;
	}

	public void setKtv(Ktv ktv) {
		this.ktv = ktv;
	}

	public int getHeadStatus() {
		return headStatus;
	}

	public void setHeadStatus(int headStatus) {
		this.headStatus = headStatus;
	}

	private double distance;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	private long pop;

	public long getPop() {
		return pop;
	}

	public void setPop(long pop) {
		this.pop = pop;
	}

	private int favorNum;

	public int getFavorNum() {
		return favorNum;
	}

	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}

	// 身份
	private ArrayList<Gift> ktvMedals;

	public ArrayList<Gift> getKtvMedals() {
		return ktvMedals;
	}

	public void setKtvMedals(ArrayList<Gift> ktvMedals) {
		this.ktvMedals = ktvMedals;
	}

	// 是否被选中
	private boolean isSelect = false;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	// 活动
	private UserShowActivity activity;

	public UserShowActivity getActivity() {
		return activity;
	}

	public void setActivity(UserShowActivity activity) {
		this.activity = activity;
	}

	// 入驻的
	private UserShowJoinCircle joinCircle;

	// 动态
	private UserShowDynamic userdynamic;

	public UserShowDynamic getUserdynamic() {
		return userdynamic;
	}

	public void setUserdynamic(UserShowDynamic userdynamic) {
		this.userdynamic = userdynamic;
	}

	/**
	 * String form of the last login time; setLastlogintime may derive lastLoginTimeMillis from it.
	 */
	private String lastlogintime;

	public String getLastlogintime() {
		return lastlogintime;
	}

	/**
	 * Parses only when lastLoginTimeMillis is below 1, so a millis value set earlier is kept.
	 * Calling setLastLoginTimeMillis afterwards still overwrites the parsed value.
	 */
	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
		if (lastLoginTimeMillis < 1) {
			// Parsed in the JVM default time zone; a null or non-matching string throws, and the
			// catch below resets the millis to 0.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			try {
				lastLoginTimeMillis = sdf.parse(lastlogintime).getTime();
			} catch (Exception e) {
				lastLoginTimeMillis = 0;
			}
		}
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	private int auth;

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public float getComevaluation() {
		return comevaluation;
	}

	public void setComevaluation(float comevaluation) {
		this.comevaluation = comevaluation;
	}

	private String rongtoken;//融云

	public String getRongtoken() {
		return rongtoken;
	}

	public void setRongtoken(String rongtoken) {
		this.rongtoken = rongtoken;
	}

	private int recom;

	public int getRecom() {
		return recom;
	}

	public void setRecom(int recom) {
		this.recom = recom;
	}

	// 最新的动态
	public static class UserShowDynamic implements Serializable {

		private String dyurl;
		private String dycontent;
		private double distance;

		public String getDyurl() {
			return dyurl;
		}

		public void setDyurl(String dyurl) {
			this.dyurl = dyurl;
		}

		public String getDycontent() {
			return dycontent;
		}

		public void setDycontent(String dycontent) {
			this.dycontent = dycontent;
		}

		public double getDistance() {
			return distance;
		}

		public void setDistance(double distance) {
			this.distance = distance;
		}

	}

	// 最新的活动
	public static class UserShowActivity implements Serializable {

		private int activitycost;
		private String activityimg;

		private String activitylocale;
		private String starttime;

		public int getActivitycost() {
			return activitycost;
		}

		public void setActivitycost(int activitycost) {
			this.activitycost = activitycost;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public String getActivitylocale() {
			return activitylocale;
		}

		public void setActivitylocale(String activitylocale) {
			this.activitylocale = activitylocale;
		}

		public String getActivityimg() {
			return activityimg;
		}

		public void setActivityimg(String activityimg) {
			this.activityimg = activityimg;
		}
	}

	// 个人入驻的权限
	public static class UserShowJoinCircle implements Serializable {

	}
}
