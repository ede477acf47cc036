/*
 * Carries one activity's fields for a list entry as a mutable bean. Each private field has a
 * getter and setter that store and return the value unchanged, with no checks or conversions. It
 * mirrors most of Activitylist's fields, but keeps placeid as a long and has no price, coupon,
 * state or auth fields. Nothing here links the fields, so callers fill them one by one and read
 * them back.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * Declared without an access modifier, so only classes in the same package can name or build it.
 * Instances start with zero numbers and null strings until set.
 */
class ActDetailListSingle {
    private long activityid;
    private String activityname;
    private int typeid;
    private String activityexplain;
    private int target;
    private int activitycost;
    private int activictynum;
    private int registrationnum;
    private String activitylocale;
    private String activityimg;
    /**
     * Both times stay as raw strings and nothing here parses them, so any format check falls to
     * whoever reads them.
     */
    private String starttime;
    private String createtime;
    /**
     * A long here, while Activitylist stores the same-named value as an int, so copying from this
     * bean into that one needs a narrowing cast.
     */
    private long placeid;
    private int looknum;
    private int commentnum;
    /**
     * age and sex are plain ints with no range checks. Activitylist documents -1 for them as
     * meaning no limit, and this class keeps the same types.
     */
    private int age;
    /**
     * A double, unlike the long distance in ActDetailManageRegister, so fractional values survive
     * the round trip through the setter.
     */
    private double distance;
    private int sex;


    /**
     * The three promoter fields are separate from the activity data and are set independently. A
     * null head or name is stored as is.
     */
    private String promotershead;
    private long promoterskyid;

    private String promotersname;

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

    public long getPlaceid() {
        return placeid;
    }

    public void setPlaceid(long placeid) {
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
