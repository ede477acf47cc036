/*
 * Holds one activity entry, with field meanings given by the inline comments, plus price, state,
 * coupon, auth, comevaluation and organiser fields. Each field is reached only through its getter
 * and setter pair, which store and return values unchanged with no range or null checks. Several
 * fields are declared below their accessors, which Java permits, and field order has no effect on
 * behaviour.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

public class Activitylist {
    private long  activityid;
    private String activityname;        //活动名称
    private int typeid;             //活动类型
    private String activityexplain;    //活动说明
    private int target;                // 活动签到类型
    private int activitycost;         //活动费用（人均）
    /**
     * activictynum and registrationnum are independent ints. No code here derives one from the
     * other, so each must be set on its own.
     */
    private int activictynum;         //活动还需要的人数
    private int registrationnum;     //已报名人数
    private String activitylocale;	   //地点
    private String activityimg;          //活动封面图片url
    private String starttime;           //开始时间
    /**
     * Both time fields stay as strings, so sorting by them needs parsing elsewhere, as
     * ActDetailSingle does with MixHelper.
     */
    private String createtime;              // 创建时间
    /**
     * Stored as an int, while ActDetailSingle and ActDetailListSingle keep placeid as a long, so a
     * value above Integer.MAX_VALUE cannot be represented here.
     */
    private int placeid;                //活动关联的ktvid

    /**
     * looknum and commentnum are set from outside, and nothing here increments them.
     */
    private int looknum;              // 浏览量
    private int commentnum;         //评论数
    /**
     * The -1 "no limit" value is only a convention: the setters accept any int, so filtering code
     * must test for -1 itself.
     */
    private int age;                   //筛选要求  性别 和年龄  -1 表示不限
    private int sex;
    /**
     * A double set from outside. This class never computes it, as it holds no coordinates.
     */
    private double distance;         // 距离

    /**
     * price, coupon and comevaluation are floats, so fractional amounts survive, unlike the int
     * activitycost above.
     */
    private float price;

    /**
     * state is a bare int with no values defined in this class.
     */
    private  int state;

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

    public float getComevaluation() {
        return comevaluation;
    }

    public void setComevaluation(float comevaluation) {
        this.comevaluation = comevaluation;
    }

    /**
     * Declared after its accessors, it defaults to 0 until setComevaluation runs.
     */
    private  float comevaluation;

    public float getCoupon() {
        return coupon;
    }

    public void setCoupon(float coupon) {
        this.coupon = coupon;
    }

    private float coupon;

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * Like state, auth has no allowed values listed here, so any int is stored.
     */
    private  int auth;

    /**
     * The organiser fields are separate from the activity data, and a null head or name passes
     * straight through the setter.
     */
    private String promotershead;  //组织者头像
    private long promoterskyid;    // 组织者skyid

    private String promotersname;  //组织者名字

    public String getPromotershead() {
        return promotershead;
    }

    public void setPromotershead(String promotershead) {
        this.promotershead = promotershead;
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

    public void setPromoterskyid(long promoterskyid) {
        this.promoterskyid = promoterskyid;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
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

    public int getTarget() {
        return target;

    }


    public void setTarget(int target) {
        this.target = target;
    }

    public int getActivitycost() {
        return activitycost;
    }

    public void setActivitycost(int activitycost) {
        this.activitycost = activitycost;
    }

    public int getActivictynum() {
        return activictynum;
    }

    public void setActivictynum(int activictynum) {
        this.activictynum = activictynum;
    }

    public String getActivitylocale() {
        return activitylocale;
    }

    public void setActivitylocale(String activitylocale) {
        this.activitylocale = activitylocale;
    }

    public int getPlaceid() {
        return placeid;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getActivityimg() {
        return activityimg;
    }

    public void setActivityimg(String activityimg) {
        this.activityimg = activityimg;
    }

    public int getRegistrationnum() {
        return registrationnum;
    }

    public void setRegistrationnum(int registrationnum) {
        this.registrationnum = registrationnum;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
