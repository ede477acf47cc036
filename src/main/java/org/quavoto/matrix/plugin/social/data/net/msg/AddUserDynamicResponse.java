/*
 * Response that returns a UserDynamic bean alongside whatever BeanResponse holds; getUserDynamic
 * yields null when nothing was set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;

/**
 * 添加用户动态的回应
 * 
 */
public class AddUserDynamicResponse extends BeanResponse {
    private UserDynamic userDynamic;

	public UserDynamic getUserDynamic() {
		return userDynamic;
	}

	public void setUserDynamic(UserDynamic userDynamic) {
		this.userDynamic = userDynamic;
	}
}
