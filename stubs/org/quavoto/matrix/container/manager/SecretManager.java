// Stand-in for the host program's SecretManager: MD5 digests.
package org.quavoto.matrix.container.manager;

import java.security.MessageDigest;

public class SecretManager {

	/** 小写十六进制 MD5，出错时返回 "" */
	public static String getMD5(String plain) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
