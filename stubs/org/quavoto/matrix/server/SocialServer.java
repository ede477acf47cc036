// Stand-in for the plugin's backend server: HTTP on 127.0.0.1, POST <base><action> with JSON, plus uploads and files.
package org.quavoto.matrix.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SocialServer {
	static final Map<String, Action> actions = new HashMap<String, Action>();
	/** upload token -> randkey given to posttoken */
	static final Map<String, String> tokens = new HashMap<String, String>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static String base;

	public static synchronized String start() {
		if (base != null) {
			return base;
		}
		try {
			Store.load();
			UserActions.register();
			FollowActions.register();
			DynamicActions.register();
			CircleActions.register();
			NoticeActions.register();
			MiscActions.register();
			VenueActions.register();
			ActivityActions.register();
			MoneyActions.register();
			ChatActions.register();
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			s.createContext("/", SocialServer::serve);
			s.start();
			base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("social.server.url", base);
		return base;
	}

	public static void register(String action, Action a) {
		actions.put(action, a);
	}

	static void serve(HttpExchange x) {
		try {
			String p = x.getRequestURI().getPath().substring(1), q = x.getRequestURI().getQuery();
			byte[] body = read(x.getRequestBody());
			if (p.startsWith("file/")) {
				byte[] f = files.get(p.substring(5));
				send(x, f == null ? 404 : 200, f == null ? new byte[0] : f);
			} else if (p.equals("upload")) {
				String key = q != null && q.startsWith("token=") ? tokens.get(q.substring(6)) : null;
				if (key == null) {
					send(x, 401, new byte[0]);
					return;
				}
				files.put(key, body);
				StringBuilder h = new StringBuilder();
				for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
					h.append(String.format("%02x", b));
				}
				JSONObject r = new JSONObject();
				r.put("hash", h.toString());
				r.put("key", key);
				send(x, 200, JSON.toJSONBytes(r));
			} else {
				Action a = actions.get(p);
				JSONObject r;
				try {
					r = a == null ? Store.code(404) : a.run(body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, "UTF-8")));
				} catch (Exception e) {
					e.printStackTrace();
					r = Store.code(500);
				}
				if (!r.containsKey("respCode")) {
					r.put("respCode", 200);
				}
				send(x, 200, JSON.toJSONBytes(r));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			o.write(b, 0, n);
		}
		return o.toByteArray();
	}

	static void send(HttpExchange x, int status, byte[] b) throws Exception {
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
	}
}
