/*
 * Two static helpers for map search screens: one reads trimmed text from an input box and one
 * turns a search-service point into a map point.
 */
package org.quavoto.matrix.plugin.map.util;

import android.widget.AutoCompleteTextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图搜索用的小工具。
 */
public class AMapUtil {

	/** 输入框内容去掉首尾空白，空时返回"" */
	public static String checkEditText(AutoCompleteTextView editText) {
		if (editText != null && editText.getText() != null) {
			return editText.getText().toString().trim();
		}
		return "";
	}

	public static LatLng convertToLatLng(LatLonPoint point) {
		// point must not be null; its latitude and longitude go into a maps2d LatLng in that
		// order.
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
