/*
 * Response bean carrying two independent lists: the replies to a dynamic, and the users in
 * laudUser, each reduced to a LovePerson.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;

/**
 *   评论动态
 */

public class GetUserDynamicReplysResponse extends BeanResponse {

    /**
     * userDynamicReplys : []
     */

    private ArrayList<UserDynamicReply> userDynamicReplys;

    /**
     * 点赞用户列表
     */
    private ArrayList<LovePerson> laudUser;


    /**
     * Returns the stored list itself, so sorting or filtering it in place changes what later
     * callers see. The list is null until set.
     */
    public ArrayList<UserDynamicReply> getUserDynamicReplys() {
        return userDynamicReplys;
    }

    public void setUserDynamicReplys(ArrayList<UserDynamicReply> userDynamicReplys) {
        this.userDynamicReplys = userDynamicReplys;
    }

    /**
     * Null until set. It is kept apart from the reply list, and nothing ties the two lists'
     * lengths or order together.
     */
    public ArrayList<LovePerson> getLaudUser() {
        return laudUser;
    }

    public void setLaudUser(ArrayList<LovePerson> laudUser) {
        this.laudUser = laudUser;
    }

    /**
     * Static nested, so it can be instantiated by reflection without an enclosing response object.
     */
    public static class LovePerson {
        private long skyid;
        /**
         * sex is a raw int code. Its values are not interpreted anywhere in this class.
         */
        private int sex;
        private String headurl;

        public long getSkyid() {
            return skyid;
        }

        public void setSkyid(long skyid) {
            this.skyid = skyid;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }
    }


}
