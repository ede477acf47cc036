// Stand-in for the host program's Container: the application context and the H5 page prefixes (local placeholders).
package org.quavoto.matrix.container;

import android.content.Context;

public class Container {

	public static Context application;

	private static final String H5 = "http://127.0.0.1/h5/";
	public static final String H5_OTHER_URL = H5 + "index.html";
	public static final String H5_SHARE_REGISTER = H5 + "share/register?id=";
	public static final String H5_SHARE_CIRCLE = H5 + "share/circle?id=";
	public static final String H5_SHARE_NIGHTBAR = H5 + "share/nightbar?id=";
	public static final String H5_SHARE_ACTIVITY = H5 + "share/activity?id=";
	public static final String H5_EXCHANGE_SHOP = H5 + "shop?skyId=";
	public static final String H5_MY_COUPON_USE_LOOK = H5 + "coupon/use.html";
	public static final String H5_SHARE_USER_REGISTER = H5 + "share/userregister?skyId=";
	public static final String H5_MY_YUE_COMMON_PROB = H5 + "wallet/faq.html";
	public static final String H5_FACE_2_FACE_PAY = H5 + "f2fpay?id=";
	public static final String H5_SHARE_DATE = H5 + "share/date?id=";
	public static final String H5_SHARE_FAVOR = H5 + "share/favor?id=";
	public static final String H5_SHARE_NIGHMAP = H5 + "share/nightmap?id=";
	public static final String H5_SHARE_NIGHINFO = H5 + "share/nightinfo?id=";
	public static final String H5_SHARE_PART = H5 + "share/part?id=";
}
