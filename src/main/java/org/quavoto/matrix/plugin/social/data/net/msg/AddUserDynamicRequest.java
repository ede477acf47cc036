/*
 * Request under action adduserdynamic carrying a single UserDynamic bean; unlike the lazily built
 * InPut payloads of other requests here, this field stays null until setUserDynamic is called.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;

/**
 * 添加用户动态的请求
 * 
 */
@MessageAnnotation(action = "adduserdynamic")
public class AddUserDynamicRequest extends SessionRequest {
    private UserDynamic userDynamic;

	public UserDynamic getUserDynamic() {
		return userDynamic;
	}

	public void setUserDynamic(UserDynamic userDynamic) {
		this.userDynamic = userDynamic;
	}
}
