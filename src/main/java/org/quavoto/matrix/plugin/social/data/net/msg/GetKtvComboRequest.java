/*
 * Requests ktv combos under getktvcombo, filtered by a city id string, an int type and a name
 * query; unlike GetKtvListRequest, it sends no position.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getktvcombo".
 */
@MessageAnnotation(action = "getktvcombo")
public class GetKtvComboRequest extends SessionPageRequest {
	private String cityId;
	private int type;
	/**
	 * Null when unset; no trimming or empty check happens here.
	 */
	private String queryName;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
}
