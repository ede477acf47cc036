package org.quavoto.matrix.plugin.social.data.database.bean;

import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

/**
 * A recently seen user; the same profile as UserInfo.
 */
public class LastUserInfo extends UserInfo {
	/**
	 * Fixed at 1L so instances serialized earlier still deserialize after this class changes.
	 */
	private static final long serialVersionUID = 1L;
}
