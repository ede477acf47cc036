// Stand-in for the Qiniu 6.x Android SDK's com.qiniu.auth.JSONObjectRet (upload result callback).
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

	public abstract void onSuccess(JSONObject resp);

	public abstract void onFailure(Exception ex);

	public void onProcess(long current, long total) {
	}
}
