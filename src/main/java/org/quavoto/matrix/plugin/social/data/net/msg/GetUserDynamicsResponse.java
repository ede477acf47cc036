/*
 * Response bean wrapping a list of UserDynamic entries. The list is null until set, and the getter
 * returns the stored list, not a copy.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;

/**
 *   获取用户动态列表
 */

public class GetUserDynamicsResponse extends BeanResponse {

    /**
     * userDynamics : [{}]
     */

    private ArrayList<UserDynamic> userDynamics;

    public ArrayList<UserDynamic> getUserDynamics() {
        return userDynamics;
    }

    public void setUserDynamics(ArrayList<UserDynamic> userDynamics) {
        this.userDynamics = userDynamics;
    }
}
