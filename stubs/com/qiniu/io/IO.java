// Stand-in for the Qiniu 6.x Android SDK's com.qiniu.io.IO: uploads the file's bytes to the server
// replacement's "upload?token=" endpoint (base URL from System property "social.server.url").
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class IO {

	public static String UNDEFINED_KEY = null;

	/**
	 * The key and extra arguments are ignored, and the file goes as one raw POST body to the
	 * configured server; the Qiniu SDK instead sends the file, token and key as a multipart form
	 * to its own upload host.
	 */
	public static void putFile(final Context context, final String token, String key, final Uri uri,
			PutExtra extra, final JSONObjectRet ret) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String scheme = uri.getScheme();
					final byte[] data = read(scheme == null || "file".equals(scheme)
							? new FileInputStream(uri.getPath())
							: context.getContentResolver().openInputStream(uri));
					HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("social.server.url")
							+ "upload?token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new IOException("upload failed: HTTP " + code);
					}
					final JSONObject resp = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
					main.post(new Runnable() {
						@Override
						public void run() {
							// Progress is reported only once, as complete, after the whole upload;
							// the SDK reports it while the bytes are sent.
							ret.onProcess(data.length, data.length);
							ret.onSuccess(resp);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							ret.onFailure(e);
						}
					});
				}
			}
		}).start();
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
