/*
 * Response bean that pairs one UserDynamic with a UserInfo. Both fields start null and stay null
 * unless set, so a caller checks each before use.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

/**
 *  获取用户一条单独的动态
 */

public class GetUserDynamicOneResponse extends BeanResponse {

    /**
     *  动态
     */
    private UserDynamic userDynamic;
    /**
     *  用户信息
     */
    private UserInfo userInfo;

    public UserDynamic getUserDynamic() {
        return userDynamic;
    }

    public void setUserDynamic(UserDynamic userDynamic) {
        this.userDynamic = userDynamic;
    }

    /**
     * Returns the stored object, not a copy.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
