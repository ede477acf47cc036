/*
 * Describes one box entry with a week string, several int counts, a boxcost float and a list of
 * BoxTimes2 entries, each reached through a plain getter and setter.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.util.ArrayList;

public class BoxList {
    private long id;
    private String week;
    private int box;
    private int about;
    /**
     * startnumber and endnumber are stored independently, and nothing checks that start does not
     * exceed end.
     */
    private int startnumber;
    private int endnumber;

    public ArrayList<BoxTimes2> getBoxTimes() {
        return boxTimes;
    }

    public void setBoxTimes(ArrayList<BoxTimes2> boxTimes) {
        this.boxTimes = boxTimes;
    }

    /**
     * Null until setBoxTimes runs. The getter returns this same list, so changes made through it
     * alter the bean.
     */
    private  ArrayList<BoxTimes2> boxTimes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getBox() {
        return box;
    }

    public void setBox(int box) {
        this.box = box;
    }

    public int getStartnumber() {
        return startnumber;
    }

    public void setStartnumber(int startnumber) {
        this.startnumber = startnumber;
    }

    public int getEndnumber() {
        return endnumber;
    }

    public void setEndnumber(int endnumber) {
        this.endnumber = endnumber;
    }

    public int getAbout() {
        return about;
    }

    public void setAbout(int about) {
        this.about = about;
    }

    public float getBoxcost() {
        return boxcost;
    }

    public void setBoxcost(float boxcost) {
        this.boxcost = boxcost;
    }

    /**
     * Declared last but initialised like any other field, to 0.0f until setBoxcost runs.
     */
    private float boxcost;
}
