/*
 * Response bean returning an int overmember and a list of ids in exitsmember. The int reads 0 and
 * the list is null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * description: 邀请用户加入
 */

public class InviteJoinCircleResponse extends BeanResponse {

    private int overmember;
    private ArrayList<Long> exitsmember;

    public int getOvermember() {
        return overmember;
    }

    public void setOvermember(int overmember) {
        this.overmember = overmember;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Long> getExitsmember() {
        return exitsmember;
    }

    public void setExitsmember(ArrayList<Long> exitsmember) {
        this.exitsmember = exitsmember;
    }
}
