/*
 * Holds the full detail record of one KTV venue as plain mutable fields, each reached only through
 * a matching getter and setter with no checks or conversion. Nothing is computed or validated
 * here, so whatever the populating code stores is what readers get back. Unset numeric fields read
 * as 0, and unset text, list and Manager fields read as null, which readers must allow for.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.util.ArrayList;

public class KtvInfo {
    /**
     * Stored as an int, while MapKtvs keeps its venue id as a long, so moving an id from there to
     * here needs a narrowing cast that would drop the high bits of any id above Integer.MAX_VALUE.
     */
    private int id;// ktvid,
    private String ktvName;// ktv名称,
    private String address;// ktv地址,
    private double distance;// 距离
    private String cover;// ktv 头像,
    private String brief;// ktv 简介,
    /**
     * Stays null until setKtvPhotos runs; the setter keeps the caller's list object itself, so
     * later changes to that list show up here.
     */
    private ArrayList<String> ktvPhotos; // ktv 图片集：[],
    private double latitude;// ktv纬度,
    private double longitude;// ktv经度,
    /**
     * An int flag rather than a boolean, so an unset record reads 0; this class gives no meaning
     * to any nonzero value.
     */
    private int follow;// 是否关注
    /**
     * The four scores are doubles here, but MapKtvs holds avgScore as a float, so copying between
     * the two widens or narrows the value.
     */
    private double avgScore;//平均分数（综合）
    private double popScore;//（人气）分数
    private double serverScore;//（服务）分数
    private double envScore;//（环境）分数
    /**
     * avgSpend is an int here and a float in MapKtvs; assigning that float here needs a cast that
     * drops the fraction, so 88.5 becomes 88.
     */
    private int avgSpend;//平均消费金额
    /**
     * Kept as raw text; no time parsing or format check happens in this class.
     */
    private String shopStartTime;// 营业开始时间
    private String phone;// 电话,
    private int signNum;//签约经理人数量
    /**
     * The fees are floats, so decimal amounts such as 0.1 are held only approximately, and sums of
     * them can drift by small fractions.
     */
    private float startHostessFee;//公主开台费用,
    private float endHostessFee;//公主包钟费用,
    private float mommyFee;//妈咪费用
    private float djFee;//打碟dj费用,
    private String other;// 其他费用说明,
    private Manager manager;// 驻店经理人信息
    private ArrayList<LabelList> labelList;// 标签
    private ArrayList<BoxList> boxList; // 包厢信息
    private int type;// 关联KTV标识
    private int favorNum;// 用户对这个店的收藏数目
    private String manPhone;//ktv老板电话
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getKtvName() {
        return ktvName;
    }
    public void setKtvName(String ktvName) {
        this.ktvName = ktvName;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public String getCover() {
        return cover;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    public String getBrief() {
        return brief;
    }
    public void setBrief(String brief) {
        this.brief = brief;
    }
    public ArrayList<String> getKtvPhotos() {
        // Returns the stored list itself, not a copy, so a caller that adds or removes entries
        // changes this record.
        return ktvPhotos;
    }
    public void setKtvPhotos(ArrayList<String> ktvPhotos) {
        this.ktvPhotos = ktvPhotos;
    }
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
    public int getFollow() {
        return follow;
    }
    public void setFollow(int follow) {
        this.follow = follow;
    }
    public double getAvgScore() {
        return avgScore;
    }
    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }
    public double getPopScore() {
        return popScore;
    }
    public void setPopScore(double popScore) {
        this.popScore = popScore;
    }
    public double getServerScore() {
        return serverScore;
    }
    public void setServerScore(double serverScore) {
        this.serverScore = serverScore;
    }
    public double getEnvScore() {
        return envScore;
    }
    public void setEnvScore(double envScore) {
        this.envScore = envScore;
    }
    public int getAvgSpend() {
        return avgSpend;
    }
    public void setAvgSpend(int avgSpend) {
        this.avgSpend = avgSpend;
    }
    public String getShopStartTime() {
        return shopStartTime;
    }
    public void setShopStartTime(String shopStartTime) {
        this.shopStartTime = shopStartTime;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public int getSignNum() {
        return signNum;
    }
    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }
    public float getStartHostessFee() {
        return startHostessFee;
    }
    public void setStartHostessFee(float startHostessFee) {
        this.startHostessFee = startHostessFee;
    }
    public float getEndHostessFee() {
        return endHostessFee;
    }
    public void setEndHostessFee(float endHostessFee) {
        this.endHostessFee = endHostessFee;
    }
    public float getMommyFee() {
        return mommyFee;
    }
    public void setMommyFee(float mommyFee) {
        this.mommyFee = mommyFee;
    }
    public float getDjFee() {
        return djFee;
    }
    public void setDjFee(float djFee) {
        this.djFee = djFee;
    }
    public String getOther() {
        return other;
    }
    public void setOther(String other) {
        this.other = other;
    }
    public Manager getManager() {
        return manager;
    }
    public void setManager(Manager manager) {
        this.manager = manager;
    }
    public ArrayList<LabelList> getLabelList() {
        // Like the other list getters, returns null if setLabelList was never called.
        return labelList;
    }
    public void setLabelList(ArrayList<LabelList> labelList) {
        this.labelList = labelList;
    }
    public ArrayList<BoxList> getBoxList() {
        return boxList;
    }
    public void setBoxList(ArrayList<BoxList> boxList) {
        this.boxList = boxList;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getFavorNum() {
        return favorNum;
    }
    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }
    public String getManPhone() {
        return manPhone;
    }
    public void setManPhone(String manPhone) {
        this.manPhone = manPhone;
    }

}
