/*
 * Request bean holding a user skyId, a session string, a latitude and longitude pair, a page start
 * offset and a free-form input map, each exposed through a getter and setter with no checks. The
 * coordinates default to 0.0 when unset, which reads the same as a real position at latitude 0,
 * longitude 0.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求报文超类
 * 
 */
public class BaseRequest {

	private long skyId;

	private String session;

	// 纬度
	private double latitude;
	// 经度
	private double longitude;

	private int pageStart;

	/**
	 * Starts as an empty HashMap so callers can put entries straight away; setInput swaps in the
	 * caller's map object itself.
	 */
	private Map<Object, Object> input = new HashMap<Object, Object>();


	public long getSkyId() {
		return skyId;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getPageStart() {
		return pageStart;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	public Map<Object, Object> getInput() {
		return input;
	}

	public void setInput(Map<Object, Object> input) {
		this.input = input;
	}

}
