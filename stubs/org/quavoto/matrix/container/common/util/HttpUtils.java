// Stand-in for the host program's HttpUtils: GETs a URL on a thread and hands the JSON reply to the main looper.
package org.quavoto.matrix.container.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HttpUtils {

	public interface HttpResponse {
		void Callback(JSONObject response);
	}

	public void httpGet(final String url, final HttpResponse cb) {
		new Thread() {
			@Override
			public void run() {
				try {
					final JSONObject json = new JSONObject(readAll(new URL(url).openStream()));
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							cb.Callback(json);
						}
					});
				} catch (Exception e) {
					Log.w("HttpUtils", "httpGet " + url + " failed: " + e);
				}
			}
		}.start();
	}

	public static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
