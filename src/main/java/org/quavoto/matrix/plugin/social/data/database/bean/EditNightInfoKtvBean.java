/*
 * Serializable holder for room prices laid out as a grid. weekLeft and weekRight head two columns,
 * and each of the three sizes (small, middle and big) has four box fields named
 * box{Size}{first}{second}. Going by the field comments, the first Left or Right picks the weekday
 * or weekend column and the second picks day or night. All fifteen fields are strings, null until
 * set, with no checks.
 */
package org.quavoto.matrix.plugin.social.data.database.bean;

import java.io.Serializable;

/**
 * 包间信息 ktv
 */
public class EditNightInfoKtvBean implements Serializable
{
    private String skyId;
    /**
     * 平日费用
     */
    private String weekLeft;
    /**
     * 周末费用
     */
    private String weekRight;
    /**
     * 小包白天
     */
    private String boxSmallLeftLeft;
    /**
     * 小包夜场
     */
    private String boxSmallLeftRight;
    /**
     * 小包周末白天
     */
    private String boxSmallRightLeft;
    /**
     * 小包周末夜场
     */
    private String boxSmallRightRight;
    /**
     * 中包白天
     */
    private String boxMiddleLeftLeft;
    /**
     * 中包夜场
     */
    private String boxMiddleLeftRight;
    /**
     * 中包周末白天
     */
    private String boxMiddleRightLeft;
    /**
     * 中包周末夜场
     */
    private String boxMiddleRightRight;
    /**
     * 大包白天
     */
    private String boxBigLeftLeft;
    /**
     * 大包夜场
     */
    private String boxBigLeftRight;
    /**
     * 大包周末白天
     */
    private String boxBigRightLeft;
    /**
     * 大包周末夜场
     */
    private String boxBigRightRight;

    /**
     * skyId is the only field outside the price grid.
     */
    public String getSkyId() {
        return skyId;
    }

    public void setSkyId(String skyId) {
        this.skyId = skyId;
    }

    /**
     * weekLeft and weekRight are stored on their own; no box value is computed from them, and
     * changing them leaves the box fields untouched.
     */
    public String getWeekLeft()
    {
        return weekLeft;
    }

    public void setWeekLeft(String weekLeft)
    {
        this.weekLeft = weekLeft;
    }

    public String getWeekRight()
    {
        return weekRight;
    }

    public void setWeekRight(String weekRight)
    {
        this.weekRight = weekRight;
    }

    /**
     * The accessors are grouped by the first suffix: the Left pairs for every size come first,
     * then the Right pairs from boxSmallRightLeft on. This differs from the field order, which
     * runs size by size.
     */
    public String getBoxSmallLeftLeft()
    {
        return boxSmallLeftLeft;
    }

    public void setBoxSmallLeftLeft(String boxSmallLeftLeft)
    {
        this.boxSmallLeftLeft = boxSmallLeftLeft;
    }

    public String getBoxSmallLeftRight()
    {
        return boxSmallLeftRight;
    }

    public void setBoxSmallLeftRight(String boxSmallLeftRight)
    {
        this.boxSmallLeftRight = boxSmallLeftRight;
    }

    public String getBoxMiddleLeftLeft()
    {
        return boxMiddleLeftLeft;
    }

    public void setBoxMiddleLeftLeft(String boxMiddleLeftLeft)
    {
        this.boxMiddleLeftLeft = boxMiddleLeftLeft;
    }

    public String getBoxMiddleLeftRight()
    {
        return boxMiddleLeftRight;
    }

    public void setBoxMiddleLeftRight(String boxMiddleLeftRight)
    {
        this.boxMiddleLeftRight = boxMiddleLeftRight;
    }

    public String getBoxBigLeftLeft()
    {
        return boxBigLeftLeft;
    }

    public void setBoxBigLeftLeft(String boxBigLeftLeft)
    {
        this.boxBigLeftLeft = boxBigLeftLeft;
    }

    public String getBoxBigLeftRight()
    {
        return boxBigLeftRight;
    }

    public void setBoxBigLeftRight(String boxBigLeftRight)
    {
        this.boxBigLeftRight = boxBigLeftRight;
    }

    /**
     * This is the second half of the grid: the first suffix is Right, which the field comments
     * place under the weekend column.
     */
    public String getBoxSmallRightLeft()
    {
        return boxSmallRightLeft;
    }

    public void setBoxSmallRightLeft(String boxSmallRightLeft)
    {
        this.boxSmallRightLeft = boxSmallRightLeft;
    }

    public String getBoxSmallRightRight()
    {
        return boxSmallRightRight;
    }

    public void setBoxSmallRightRight(String boxSmallRightRight)
    {
        this.boxSmallRightRight = boxSmallRightRight;
    }

    public String getBoxMiddleRightLeft()
    {
        return boxMiddleRightLeft;
    }

    public void setBoxMiddleRightLeft(String boxMiddleRightLeft)
    {
        this.boxMiddleRightLeft = boxMiddleRightLeft;
    }

    public String getBoxMiddleRightRight()
    {
        return boxMiddleRightRight;
    }

    public void setBoxMiddleRightRight(String boxMiddleRightRight)
    {
        this.boxMiddleRightRight = boxMiddleRightRight;
    }

    public String getBoxBigRightLeft()
    {
        return boxBigRightLeft;
    }

    public void setBoxBigRightLeft(String boxBigRightLeft)
    {
        this.boxBigRightLeft = boxBigRightLeft;
    }

    /**
     * Adding a size takes four fields and eight accessors in this same pattern to keep the grid
     * full.
     */
    public String getBoxBigRightRight()
    {
        return boxBigRightRight;
    }

    public void setBoxBigRightRight(String boxBigRightRight)
    {
        this.boxBigRightRight = boxBigRightRight;
    }
}
