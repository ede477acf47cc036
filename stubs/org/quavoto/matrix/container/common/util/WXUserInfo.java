// Stand-in for the host program's WeChat user info bean (filled by fastjson).
package org.quavoto.matrix.container.common.util;

public class WXUserInfo {

	public String openid;
	public String nickname;
	public int sex;
	public String province;
	public String city;
	public String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
