/*
 * Serializable holder for a venue's basic details: text fields for name, address, prices, hours,
 * labels, phone and brief, plus latitude and longitude as doubles. Every setter stores its
 * argument as given, with no parsing, range check or cross-field check. No serialVersionUID is
 * declared, so Java derives one from the class shape; adding, removing or retyping a field makes
 * earlier serialized copies unreadable.
 */
package org.quavoto.matrix.plugin.social.data.database.bean;

import java.io.Serializable;

/**
 * 基本信息
 */
public class EditNightInfoBean implements Serializable
{
    private String skyId;
    /**
     * 名称
     */
    private String ktvName;
    /**
     * 地址
     */
    private String address;
    /**
     * 地图信息
     */
    private String mapAddress;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 平均消费
     */
    private String avgSpend;
    /**
     * 开始营业时间
     */
    private String startTime;
    /**
     * 结束营业时间
     */
    private String endTime;
    /**
     * 白天服务费
     */
    private String startHostessFee;
    /**
     * 夜场服务费
     */
    private String endHostessFee;
    /**
     * DJ费
     */
    private String djFee;
    /**
     * 妈咪费
     */
    private String mommyFee;
    /**
     * 其他
     */
    private String other;
    /**
     * 标签ID
     */
    private String labelIds;
    /**
     *电话
     */
    private String phone;

    private String brief;

    /**
     * The phone number is kept as text, so leading zeros, spaces or a plus sign survive unchanged.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSkyId() {
        return skyId;
    }

    public void setSkyId(String skyId) {
        this.skyId = skyId;
    }

    public String getKtvName()
    {
        return ktvName;
    }

    public void setKtvName(String ktvName)
    {
        this.ktvName = ktvName;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getMapAddress() {
        return mapAddress;
    }

    public void setMapAddress(String mapAddress) {
        this.mapAddress = mapAddress;
    }

    /**
     * An unset latitude or longitude reads 0.0, so a point at 0,0 cannot be told apart from no
     * location at all.
     */
    public double getLatitude()
    {
        return latitude;
    }

    /**
     * There is no range check, so a value outside -90 to 90 is stored as it comes.
     */
    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    /**
     * Stored the same way, without checking the -180 to 180 range.
     */
    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public String getAvgSpend()
    {
        return avgSpend;
    }

    /**
     * Spending is text, not a number, so any sum or comparison needs the caller to parse it first.
     */
    public void setAvgSpend(String avgSpend)
    {
        this.avgSpend = avgSpend;
    }

    public String getStartTime()
    {
        return startTime;
    }

    /**
     * Times are text and are never compared with endTime, so an end earlier than the start is
     * accepted.
     */
    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getStartHostessFee()
    {
        return startHostessFee;
    }

    /**
     * Every fee setter takes text as is, and both null and empty strings are allowed.
     */
    public void setStartHostessFee(String startHostessFee)
    {
        this.startHostessFee = startHostessFee;
    }

    public String getEndHostessFee()
    {
        return endHostessFee;
    }

    public void setEndHostessFee(String endHostessFee)
    {
        this.endHostessFee = endHostessFee;
    }

    public String getDjFee()
    {
        return djFee;
    }

    public void setDjFee(String djFee)
    {
        this.djFee = djFee;
    }

    public String getMommyFee()
    {
        return mommyFee;
    }

    public void setMommyFee(String mommyFee)
    {
        this.mommyFee = mommyFee;
    }

    public String getOther()
    {
        return other;
    }

    public void setOther(String other)
    {
        this.other = other;
    }

    public String getLabelIds()
    {
        return labelIds;
    }

    /**
     * A single string holds all label IDs; how several IDs are joined is not set here.
     */
    public void setLabelIds(String labelIds)
    {
        this.labelIds = labelIds;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
