/*
 * Describes one activity in full for its detail view: organiser, activity, pricing, registration
 * and location fields, the bound circle and the list of registrants. Values arrive through setters
 * and leave through getters unchanged. The only logic is compareTo, which sorts lists of these
 * beans nearest first and, on equal distance, earliest start first. The ACT_STATUS constants name
 * nine integer codes, 1 through 9, as public statics.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.util.MixHelper;

// 活动详情的bean
public class ActDetailSingle implements Comparable<ActDetailSingle>{
	/**
	 * The status codes run from 1 to 9 with no gaps, so a new one needs 10 or higher to stay
	 * distinct from the existing values.
	 */
	public static final int ACT_STATUS_BAOMINGING = 1; //报名中
	public static final int ACT_STATUS_SAOMA = 2;     //扫码
	public static final int ACT_STATUS_PINGJIA = 3; 	//评价
	public static final int ACT_STATUS_SQ_TUIKUAN = 4; //申请退款
	public static final int ACT_STATUS_TUIKUANING = 5; //退款中
	public static final int ACT_STATUS_IS_WANCHENG = 6; //活动已经完成
	public static final int ACT_STATUS_IS_OVER = 7; //活动过期
	public static final int ACT_STATUS_IS_DELETE = 8;  //删除
	public static final int ACT_STATUS_SHOUQIAN = 9;

	// 组织者的信息
	private String promotersname;
	private long promoterskyid;
	private String promotershead;
	////  0 女 1 男
	////  -1 不限
	private int sex;
	private int age;

	// 活动信息
	private String activityname;
	private long activityid;
	private String activityexplain;
	private String activityimg;
	private int activictynum;
	private int activitycost;
	private int target;
	private  String activitylocale;
	private  String  starttime;
	private long placeid;
	private  int  state;

	private String createtime;

	/**
	 * A long here, whereas ActDetailListSingle and Activitylist keep registrationnum as an int.
	 */
	private long registrationnum;

	private int looknum;

	private int commentnum;

	private  float coupon;

	private int auth;

	/**
	 * The comevaluation accessors sit above the field's declaration. Java allows this, and the
	 * field still starts at 0 until set.
	 */
	public float getComevaluation() {
		return comevaluation;
	}

	public void setComevaluation(float comevaluation) {
		this.comevaluation = comevaluation;
	}

	private float comevaluation;

	/**
	 * Starts at 0 explicitly, which matches the int default, so removing the initializer changes
	 * nothing.
	 */
	private  int moregirl = 0;


	// 绑定的圈子
	private ActDSBindCircle bindCircle;

	////regstate
	////0(未报名且活动未锁定),1（用户已经报名）,2（活动已结束）
	////3（人满锁定）,
	////4(用户取消报名)
	private int regstate;
	//判断活动是否删除  0 未删 1已删除
	private int delete;

	/**
	 * Returns the stored list itself, not a copy, so changes made by a caller show up in this
	 * bean. It is null until setRegistration runs.
	 */
	public ArrayList<ActDSRegister> getRegistration() {
		return registration;
	}

	public void setRegistration(ArrayList<ActDSRegister> registration) {
		this.registration = registration;
	}

	/**
	 * Filled from outside. compareTo reads it as the first sort key, so it must be set on every
	 * bean before sorting.
	 */
	private double distance;

	private ArrayList<ActDSRegister> registration;

	////位置信息
	private double  longitude;
	private double  latitude;
	private int typeid;

	// 先按距离排序，距离相同再按开始时间排序
	@Override
	public int compareTo(ActDetailSingle another) {
		ActDetailSingle act1 = another;
		// Double.compareTo gives a total order: NaN sorts after every number and -0.0 before 0.0,
		// where a plain < check would treat NaN as neither smaller nor larger.
		int flag = Double.valueOf(getDistance()).compareTo(Double.valueOf(act1.getDistance()));
		if (flag == 0) {
			Long arg0Time = MixHelper.parseYearToMills(getStarttime());
			Long arg1Time = MixHelper.parseYearToMills(act1.getStarttime());
			flag = arg0Time.compareTo(arg1Time);
		}
		return flag;
	}


	public String getPromotersname() {
		return promotersname;
	}

	public void setPromotersname(String promotersname) {
		this.promotersname = promotersname;
	}

	public long getPromoterskyid() {
		return promoterskyid;
	}

	public void setPromoterskyid(long promotersskyid) {
		this.promoterskyid = promotersskyid;
	}

	public String getPromotershead() {
		return promotershead;
	}

	public void setPromotershead(String promotershead) {
		this.promotershead = promotershead;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public String getActivityexplain() {
		return activityexplain;
	}

	public void setActivityexplain(String activityexplain) {
		this.activityexplain = activityexplain;
	}

	public String getActivityimg() {
		return activityimg;
	}

	public void setActivityimg(String activityimg) {
		this.activityimg = activityimg;
	}

	public int getActivictynum() {
		return activictynum;
	}

	public void setActivictynum(int activictynum) {
		this.activictynum = activictynum;
	}

	public int getActivitycost() {
		return activitycost;
	}

	public void setActivitycost(int activitycost) {
		this.activitycost = activitycost;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public String getActivitylocale() {
		return activitylocale;
	}

	public void setActivitylocale(String activitylocale) {
		this.activitylocale = activitylocale;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public int getLooknum() {
		return looknum;
	}

	public void setLooknum(int looknum) {
		this.looknum = looknum;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getRegstate() {
		return regstate;
	}

	public void setRegstate(int regstate) {
		this.regstate = regstate;
	}

	public long getPlaceid() {
		return placeid;
	}

	public void setPlaceid(long placeid) {
		this.placeid = placeid;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public long getRegistrationnum() {
		return registrationnum;
	}

	public void setRegistrationnum(long registrationnum) {
		this.registrationnum = registrationnum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * price sits beside coupon and activitycost but is a float, so it can hold fractional amounts
	 * that the int activitycost cannot.
	 */
	private float price;
	public float getCoupon() {
		return coupon;
	}

	public void setCoupon(float coupon) {
		this.coupon = coupon;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public ActDSBindCircle getBindCircle() {
		return bindCircle;
	}

	public void setBindCircle(ActDSBindCircle bindCircle) {
		this.bindCircle = bindCircle;
	}

	public int getMoregirl() {
		return moregirl;
	}

	public void setMoregirl(int moregirl) {
		this.moregirl = moregirl;
	}
}
