/*
 * Holds a circle's id, cover string and name as plain mutable fields, each read back through its
 * own getter and setter. ActDetailSingle keeps one of these as its bound circle.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

public class ActDSBindCircle {
    private long circleid;
    private String cover;
    private String circlename;


    public long getCircleid() {
        return circleid;
    }

    public void setCircleid(long circleid) {
        this.circleid = circleid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCirclename() {
        return circlename;
    }

    public void setCirclename(String circlename) {
        this.circlename = circlename;
    }
}
