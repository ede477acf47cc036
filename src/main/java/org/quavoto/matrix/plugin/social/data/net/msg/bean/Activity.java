/*
 * Carries a slim set of activity fields: name, target, cost, start time, price, coupon, auth and
 * activictynum. Each has a plain getter and setter with no logic between them.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

public class Activity {


    private String activityname;

    private int target;

    /**
     * activitycost is an int while price and coupon are floats, so only the latter two keep
     * fractional amounts. Nothing here relates the three values.
     */
    private int activitycost;

    /**
     * Stored as a raw string. Unlike ActDetailSingle, nothing here parses it.
     */
    private String starttime;

    private float price;

    private  float coupon;



    private int auth;

    private int activictynum;


    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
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

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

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

    public int getActivictynum() {
        return activictynum;
    }

    public void setActivictynum(int activictynum) {
        this.activictynum = activictynum;
    }
}
