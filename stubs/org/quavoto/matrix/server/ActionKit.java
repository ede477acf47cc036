// Stand-in for the social backend: helpers shared by the venue, activity, money and chat actions (replies, field reads, paging, users).
package org.quavoto.matrix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ActionKit {

	static final Object LOCK = new Object();
	static final int PAGE = 10;
	private static final AtomicLong IDS = new AtomicLong(1000);

	/** Registers an action; all of them run one at a time on the shared state. */
	static void reg(String action, final Action a) {
		SocialServer.register(action, new Action() {
			public JSONObject run(JSONObject req) throws Exception {
				synchronized (LOCK) {
					return a.run(req);
				}
			}
		});
	}

	static long nextId() {
		return IDS.incrementAndGet();
	}

	/** A field of the request, at top level or in its input map; names match case-insensitively. */
	static Object f(JSONObject req, String k) {
		Object v = find(req, k);
		if (v == null && req.get("input") instanceof Map)
			v = find(req.getJSONObject("input"), k);
		return v;
	}

	private static Object find(JSONObject o, String k) {
		if (o.containsKey(k))
			return o.get(k);
		for (Map.Entry<String, Object> e : o.entrySet())
			if (e.getKey().equalsIgnoreCase(k))
				return e.getValue();
		return null;
	}

	static String s(JSONObject r, String k) {
		Object v = f(r, k);
		return v == null ? "" : v.toString();
	}

	static double d(JSONObject r, String k) {
		Object v = f(r, k);
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return Double.parseDouble(v.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static long l(JSONObject r, String k) {
		return (long) d(r, k);
	}

	static int i(JSONObject r, String k) {
		return (int) d(r, k);
	}

	/** Copies the given fields that the request really supplies ("" and 0 mean unset). */
	static void put(JSONObject dst, JSONObject src, String... keys) {
		for (String k : keys) {
			Object v = f(src, k);
			if (v == null || "".equals(v) || (v instanceof Number && ((Number) v).doubleValue() == 0))
				continue;
			dst.put(k, v);
		}
	}

	/** 1-based page of size n; past the end an empty list. */
	static <T> JSONArray page(List<T> all, int page, int n) {
		JSONArray out = new JSONArray();
		int from = (Math.max(page, 1) - 1) * n;
		for (int k = from; k < all.size() && k < from + n; k++)
			out.add(all.get(k));
		return out;
	}

	static int pageNo(JSONObject req) {
		int p = i(req, "pageStart");
		return p > 0 ? p : i(req, "page");
	}

	static String now() {
		return Store.time(System.currentTimeMillis());
	}

	static long parse(String t) {
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" })
			try {
				return new SimpleDateFormat(p).parse(t.trim()).getTime();
			} catch (Exception e) {
			}
		return 0;
	}

	/** Metres between two points; 0 if either point is unknown. */
	static double dist(double lat1, double lon1, double lat2, double lon2) {
		if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0))
			return 0;
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
		double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	static double dist(JSONObject req, JSONObject o) {
		return dist(d(req, "latitude"), d(req, "longitude"), o.getDoubleValue("latitude"), o.getDoubleValue("longitude"));
	}

	static long me(JSONObject req) {
		return l(req, "skyId");
	}

	/** The stored user without its private keys, or an empty object. */
	static JSONObject user(long skyId) {
		JSONObject u = skyId > 0 ? Store.user(skyId) : null;
		return u == null ? new JSONObject() : Store.out(u);
	}

	/** A user row in the lower-case shape the list beans read. */
	static JSONObject person(long skyId) {
		JSONObject o = Store.row(skyId);
		o.put("logintime", o.remove("lastlogintime"));
		return o;
	}

	static List<JSONObject> seedList(String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = Store.seed.getJSONArray(key);
		for (int k = 0; a != null && k < a.size(); k++)
			out.add((JSONObject) a.getJSONObject(k).clone());
		return out;
	}
}
