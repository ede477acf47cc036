/*
 * Holds a user id, a status code and a ktvid, each with a plain getter and setter, and is marked
 * Serializable so Java serialization can write all three fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.io.Serializable;

public class CheckIsManager implements Serializable{
    private long skyid;
    public long getSkyid() {
        return skyid;
    }

    public void setSkyid(long skyid) {
        this.skyid = skyid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // 0是 普通用户 1是 管理员等级为1 2是管理员等级为2
    private int status;

    public long getKtvid() {
        return ktvid;
    }

    public void setKtvid(long ktvid) {
        this.ktvid = ktvid;
    }

    private long ktvid;
}
