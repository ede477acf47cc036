// Stand-in for the kdcommon library's MyInterBase64 (QR payload encoding): plain Base64 without line breaks.
package org.quavoto.matrix.plugin.kdcommon;

import java.util.Base64;

public class MyInterBase64 {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** 非 Base64 文本返回空数组 */
	public static byte[] decode(String text) {
		try {
			return Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
