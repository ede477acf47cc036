// Stand-in for the host program's WeChat OAuth token bean (filled by fastjson).
package org.quavoto.matrix.container.common.util;

public class WXToken {

	public String access_token;
	public String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
