// Stand-in for the host program's IPostJsonMessage: posts the request as JSON over HTTP and parses the reply.
package org.quavoto.matrix.container;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.quavoto.matrix.container.common.feature.IPostJsonMessage;
import org.quavoto.matrix.container.common.util.HttpUtils;

public class HostPostJsonMessage implements IPostJsonMessage {

	private static final String TAG = "HostPostJsonMessage";

	@Override
	public <T> T postJsonString(Object request, String url, Class<T> responseType) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(JSON.toJSONString(request).getBytes("UTF-8"));
			out.close();
			return JSON.parseObject(HttpUtils.readAll(c.getInputStream()), responseType);
		} catch (Exception e) {
			Log.w(TAG, "post " + url + " failed: " + e);
			return null;
		}
	}

	@Override
	public void reportUerLog(String[] log) {
		for (String line : log) {
			Log.i(TAG, "userlog: " + line);
		}
	}
}
