/*
 * Serializable holder for pricing in three groups (flash, cassette and box), each a Left, Right
 * and Money text triple, plus skyId: ten string fields in all. Values pass through the setters
 * unchanged, and nothing checks that a group is complete.
 */
package org.quavoto.matrix.plugin.social.data.database.bean;

import java.io.Serializable;

/**
 * 包间信息 酒吧
 */
public class EditNightInfoPubBean implements Serializable
{

    private String skyId;
    /**
     * 闪电成为之前
     */
    private String flashLeft;
    /**
     * 闪电成为之后
     */
    private String flashRight;
    /**
     * 闪电成为费用
     */
    private String flashMoney;
    /**
     * 三十之前
     */
    private String cassetteLeft;
    /**
     * 三十之后
     */
    private String cassetteRight;
    /**
     * 三十费用
     */
    private String cassetteMoney;
    /**
     * 砸金蛋之前
     */
    private String boxLeft;
    /**
     * 砸金蛋之后
     */
    private String boxRight;
    /**
     * 砸金蛋费用
     */
    private String boxMoney;

    /**
     * skyId sits outside the groups and has the same name and type as in the other EditNightInfo
     * beans.
     */
    public String getSkyId() {
        return skyId;
    }

    public void setSkyId(String skyId) {
        this.skyId = skyId;
    }

    /**
     * The Left and Right of a group are two independent strings; nothing orders or compares them.
     */
    public String getFlashLeft()
    {
        return flashLeft;
    }

    public void setFlashLeft(String flashLeft)
    {
        this.flashLeft = flashLeft;
    }

    public String getFlashRight()
    {
        return flashRight;
    }

    public void setFlashRight(String flashRight)
    {
        this.flashRight = flashRight;
    }

    public String getFlashMoney()
    {
        return flashMoney;
    }

    public void setFlashMoney(String flashMoney)
    {
        this.flashMoney = flashMoney;
    }

    public String getCassetteLeft()
    {
        return cassetteLeft;
    }

    public void setCassetteLeft(String cassetteLeft)
    {
        this.cassetteLeft = cassetteLeft;
    }

    public String getCassetteRight()
    {
        return cassetteRight;
    }

    public void setCassetteRight(String cassetteRight)
    {
        this.cassetteRight = cassetteRight;
    }

    public String getCassetteMoney()
    {
        return cassetteMoney;
    }

    public void setCassetteMoney(String cassetteMoney)
    {
        this.cassetteMoney = cassetteMoney;
    }

    /**
     * These box fields are a plain triple and share nothing with the box grid of
     * EditNightInfoKtvBean beyond the word.
     */
    public String getBoxLeft()
    {
        return boxLeft;
    }

    public void setBoxLeft(String boxLeft)
    {
        this.boxLeft = boxLeft;
    }

    public String getBoxRight()
    {
        return boxRight;
    }

    public void setBoxRight(String boxRight)
    {
        this.boxRight = boxRight;
    }

    /**
     * Money stays text and may be null or empty.
     */
    public String getBoxMoney()
    {
        return boxMoney;
    }

    public void setBoxMoney(String boxMoney)
    {
        this.boxMoney = boxMoney;
    }
}
