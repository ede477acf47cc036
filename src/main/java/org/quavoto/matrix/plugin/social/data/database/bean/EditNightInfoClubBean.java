/*
 * Serializable holder for room pricing in four tiers (small, middle, big and rich), each kept as a
 * Left, Right and Money text triple, plus skyId. All thirteen fields are strings that stay null
 * until set. No setter checks a value or ties the three fields of a tier together.
 */
package org.quavoto.matrix.plugin.social.data.database.bean;

import java.io.Serializable;

/**
 *
 包间信息 俱乐部
 */
public class EditNightInfoClubBean implements Serializable
{
    private String skyId;
    /**
     * 小包场时间
     */
    private String smallLeft;
    /**
     * 小包时间段
     */
    private String smallRight;
    /**
     * 小包费用
     */
    private String smallMoney;
    /**
     * 中包场时间
     */
    private String middleLeft;
    /**
     * 中包时间段
     */
    private String middleRight;
    /**
     * 中包费用
     */
    private String middleMoney;
    /**
     * 大包场时间
     */
    private String bigLeft;
    /**
     * 大包时间段
     */
    private String bigRight;
    /**
     * 大包费用
     */
    private String bigMoney;
    /**
     * 百人场时间
     */
    private String richLeft;
    /**
     * 百人场时间段
     */
    private String richRight;
    /**
     * 百人场费用
     */
    private String richMoney;

    /**
     * Has the same name and type as the skyId field of the other EditNightInfo beans, but nothing
     * in this class links them.
     */
    public String getSkyId() {
        return skyId;
    }

    public void setSkyId(String skyId) {
        this.skyId = skyId;
    }

    /**
     * A tier with Left set but Money null is kept as is, so callers must handle partly filled
     * tiers.
     */
    public String getSmallLeft()
    {
        return smallLeft;
    }

    public void setSmallLeft(String smallLeft)
    {
        this.smallLeft = smallLeft;
    }

    public String getSmallRight()
    {
        return smallRight;
    }

    public void setSmallRight(String smallRight)
    {
        this.smallRight = smallRight;
    }

    public String getSmallMoney()
    {
        return smallMoney;
    }

    /**
     * Money is text, so a currency sign or a range string is stored without parsing.
     */
    public void setSmallMoney(String smallMoney)
    {
        this.smallMoney = smallMoney;
    }

    public String getMiddleLeft()
    {
        return middleLeft;
    }

    public void setMiddleLeft(String middleLeft)
    {
        this.middleLeft = middleLeft;
    }

    public String getMiddleRight()
    {
        return middleRight;
    }

    public void setMiddleRight(String middleRight)
    {
        this.middleRight = middleRight;
    }

    public String getMiddleMoney()
    {
        return middleMoney;
    }

    public void setMiddleMoney(String middleMoney)
    {
        this.middleMoney = middleMoney;
    }

    public String getBigLeft()
    {
        return bigLeft;
    }

    public void setBigLeft(String bigLeft)
    {
        this.bigLeft = bigLeft;
    }

    public String getBigRight()
    {
        return bigRight;
    }

    public void setBigRight(String bigRight)
    {
        this.bigRight = bigRight;
    }

    public String getBigMoney()
    {
        return bigMoney;
    }

    public void setBigMoney(String bigMoney)
    {
        this.bigMoney = bigMoney;
    }

    /**
     * The rich tier follows the same Left, Right and Money pattern as the three room sizes.
     */
    public String getRichLeft()
    {
        return richLeft;
    }

    public void setRichLeft(String richLeft)
    {
        this.richLeft = richLeft;
    }

    public String getRichRight()
    {
        return richRight;
    }

    public void setRichRight(String richRight)
    {
        this.richRight = richRight;
    }

    public String getRichMoney()
    {
        return richMoney;
    }

    public void setRichMoney(String richMoney)
    {
        this.richMoney = richMoney;
    }
}
