/*
 * Response bean carrying the laudUser list of LovePersonUserInfo entries. The list is null until
 * set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.LovePersonUserInfo;

/**
 * description:点赞本动态的用户列表
 */

public class LovePersonDynamicResponse extends BeanResponse {

    /**
     * laudUser : [{}]
     */

    private ArrayList<LovePersonUserInfo> laudUser;

    /**
     * Returns the stored list itself, not a copy, so in-place edits show to later readers.
     */
    public ArrayList<LovePersonUserInfo> getLaudUser() {
        return laudUser;
    }

    public void setLaudUser(ArrayList<LovePersonUserInfo> laudUser) {
        this.laudUser = laudUser;
    }
}
