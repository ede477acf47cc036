/*
 * Holds one registrant's row for activity management: profile fields labelled in place, plus
 * registration details such as audit state, payment flag and phone. Every field is set and read
 * through a plain setter and getter pair with no validation, so zero and null defaults remain
 * until the caller fills them.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

public class ActDetailManageRegister {

    /**
     *  玩家信息
     */
    private String headurl;		  //头像
    private String nickname;      //昵称
    private long skyid;          //Matrixid
    private int sex;	         // 性别
    private int age;             // 年龄
    private String logintime;    // 最近登入时间
    /**
     * Kept as a long, so it holds only whole numbers, unlike the double distance used by the
     * activity beans.
     */
    private long distance;        // 距离

    /**
     * audit and ispay are bare ints. No allowed values are defined or enforced here, so any int
     * passed to their setters is stored.
     */
    private int  audit;  // 审核状态
    private long regid;         //报名id
    private String createtime;
    private int ispay;
    private String phone;

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getSkyid() {
        return skyid;
    }

    public void setSkyid(long skyid) {
        this.skyid = skyid;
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

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public long getRegid() {
        return regid;
    }

    public void setRegid(long regid) {
        this.regid = regid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getIspay() {
        return ispay;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
