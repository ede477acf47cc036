// Stand-in for the plugin's backend server: the in-memory data and the helpers every action group shares.
package org.quavoto.matrix.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Records are JSON in the shape the client reads; keys starting with '_' are private and never sent. Lists are newest first. */
public class Store {
	interface Act {
		JSONObject run(JSONObject q, JSONObject me) throws Exception;
	}

	static final int SIZE = 10, FEED = 20;
	static final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
	/** "from>to" -> day of the last say-hi / medal */
	static final Map<String, String> days = new HashMap<String, String>();
	static final List<JSONObject> follows = new ArrayList<JSONObject>(), blocks = new ArrayList<JSONObject>(),
			notifies = new ArrayList<JSONObject>(), comments = new ArrayList<JSONObject>(), notices = new ArrayList<JSONObject>(),
			actMsgs = new ArrayList<JSONObject>(), reports = new ArrayList<JSONObject>();
	static JSONObject seed = new JSONObject();
	static long ids;

	public static JSONObject user(long skyId) {
		return users.get(skyId);
	}

	public static boolean valid(JSONObject req) {
		JSONObject u = known(req);
		String s = req.getString("session");
		return u != null && (s == null || s.isEmpty() || s.equals(u.getString("_session")));
	}

	/** The caller: a user signed in at the host (skyId and session) is known here on any request, as the host's accounts are shared. */
	static JSONObject known(JSONObject req) {
		long id = req.getLongValue("skyId");
		JSONObject u = user(id);
		if (u == null && id > 0 && has(req.get("session"))) {
			u = obj("skyId", id, "createTimeMillis", now(), "status", 1, "headStatus", 1, "_session", req.get("session"));
			users.put(id, u);
		}
		return u;
	}

	/** An activity message for selectactivity*mess: kind "reg", "comm", "sign" or "sys"; activitynum 1 date, 2 party. */
	public static void actMsg(long to, String kind, int activitynum, JSONObject row) {
		row.put("_to", to);
		row.put("_kind", kind);
		row.put("_num", activitynum);
		row.put("_t", System.currentTimeMillis());
		row.put("createtime", time(System.currentTimeMillis()));
		actMsgs.add(0, row);
	}

	static void load() throws Exception {
		File f = new File(System.getProperty("user.dir"), "stubs/org/quavoto/matrix/server/seed.json");
		InputStream in = f.exists() ? new FileInputStream(f) : Store.class.getResourceAsStream("seed.json");
		if (in != null) {
			seed = JSON.parseObject(new String(SocialServer.read(in), "UTF-8"));
			in.close();
			for (JSONObject u : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
				users.put(u.getLongValue("skyId"), u);
			}
		}
	}

	/** Registers an action open to anybody; input's keys are read as the request's own. */
	static void on(String action, final Act a) {
		SocialServer.register(action, r -> {
			if (r.get("input") instanceof JSONObject) {
				r.putAll(r.getJSONObject("input"));
			}
			return a.run(r, known(r));
		});
	}

	/** Registers an action for a known caller: 302 otherwise. */
	static void my(String action, final Act a) {
		on(action, (q, me) -> me == null ? code(302) : a.run(q, me));
	}

	static JSONObject code(int c) {
		return obj("respCode", c);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject ok(Object... kv) {
		return obj(kv).fluentPut("respCode", 200);
	}

	static long id() {
		return ++ids;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String today() {
		return time(now()).substring(0, 10);
	}

	static boolean has(Object v) {
		return v != null && !"".equals(v) && !(v instanceof Number && ((Number) v).doubleValue() == 0);
	}

	/** Copies the supplied ("" and 0 are not) keys. */
	static void merge(JSONObject dst, JSONObject src, String keys) {
		for (String k : keys.split(",")) {
			if (has(src.get(k))) {
				dst.put(k, src.get(k));
			}
		}
	}

	static JSONObject out(JSONObject o) {
		JSONObject v = new JSONObject();
		for (Map.Entry<String, Object> e : o.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				v.put(e.getKey(), e.getValue());
			}
		}
		return v;
	}

	static List<JSONObject> where(List<JSONObject> l, Predicate<JSONObject> p) {
		return l.stream().filter(p).collect(Collectors.toList());
	}

	static JSONObject find(List<JSONObject> l, String key, long v) {
		for (JSONObject o : l) {
			if (o.getLongValue(key) == v) {
				return o;
			}
		}
		return null;
	}

	static JSONArray list(JSONObject o, String key) {
		if (o.getJSONArray(key) == null) {
			o.put(key, new JSONArray());
		}
		return o.getJSONArray(key);
	}

	static JSONArray map(List<JSONObject> l, Function<JSONObject, Object> f) {
		return new JSONArray(l.stream().map(f).collect(Collectors.toList()));
	}

	/** 1-based page of SIZE rows. */
	static JSONArray page(List<JSONObject> l, int page, Function<JSONObject, Object> f) {
		JSONArray a = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * SIZE; i < l.size() && a.size() < SIZE; i++) {
			a.add(f.apply(l.get(i)));
		}
		return a;
	}

	/** minId > 0: older than minId; maxId > 0: newer than maxId; SIZE rows, newest first. */
	static JSONArray cursor(List<JSONObject> l, long minId, long maxId, Function<JSONObject, Object> f) {
		return cursor(l, minId, maxId, SIZE, f);
	}

	/** The same with n rows: the friends' feed and its replies take FEED a page and end their list on a shorter one. */
	static JSONArray cursor(List<JSONObject> l, long minId, long maxId, int n, Function<JSONObject, Object> f) {
		return map(where(l, o -> (minId <= 0 || o.getLongValue("id") < minId) && o.getLongValue("id") > maxId).stream().limit(n).collect(Collectors.toList()), f);
	}

	static int age(JSONObject u) {
		String b = u.getString("birthday");
		try {
			return Integer.parseInt(today().substring(0, 4)) - Integer.parseInt(b.substring(0, 4));
		} catch (Exception e) {
			return 0;
		}
	}

	/** Metres between the request's and the record's position; 0 when either is unknown. */
	static double dist(JSONObject q, JSONObject o) {
		double a = q.getDoubleValue("latitude"), b = q.getDoubleValue("longitude"), c = o.getDoubleValue("latitude"), d = o.getDoubleValue("longitude");
		if (a == 0 || c == 0) {
			return 0;
		}
		double x = Math.sin(Math.toRadians(c - a) / 2), y = Math.sin(Math.toRadians(d - b) / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(x * x + Math.cos(Math.toRadians(a)) * Math.cos(Math.toRadians(c)) * y * y));
	}

	static boolean follows(long from, long to) {
		return where(follows, f -> f.getLongValue("from") == from && f.getLongValue("to") == to).size() > 0;
	}

	static boolean blocked(long by, long who) {
		return where(blocks, b -> b.getLongValue("from") == by && b.getLongValue("to") == who).size() > 0;
	}

	/** UserInfo as the requester sees it. */
	static JSONObject view(JSONObject u, JSONObject q) {
		JSONObject v = out(u);
		long me = q.getLongValue("skyId"), id = u.getLongValue("skyId");
		if (me != id) {
			v.remove("rongtoken");
		}
		v.put("follow", follows(me, id) ? 1 : 0);
		v.put("sayHi", today().equals(days.get(me + ">" + id)) ? 1 : 0);
		v.put("age", age(u));
		v.put("distance", dist(q, u));
		v.put("lastlogintime", time(u.getLongValue("lastLoginTimeMillis")));
		if (u.getIntValue("ktvId") > 0) {
			v.put("ktv", out(VenueActions.ktvs.get(u.getIntValue("ktvId"))));
		}
		JSONObject d = find(DynamicActions.dynamics, "skyId", id);
		if (d != null) {
			JSONObject s = new JSONObject();
			s.put("dycontent", d.get("content"));
			s.put("dyurl", d.getJSONArray("photos") == null || d.getJSONArray("photos").isEmpty() ? "" : d.getJSONArray("photos").get(0));
			s.put("distance", dist(q, d));
			v.put("userdynamic", s);
		}
		// his newest activity still taking sign-ups (acts are newest last)
		for (JSONObject a : ActivityActions.acts) {
			if (a.getLongValue("promoterskyid") == id && ActivityActions.state(a, 0) == 1) {
				v.put("activity", VenueActions.pick(a, "activitycost", "starttime", "activitylocale", "activityimg"));
			}
		}
		return v;
	}

	/** The lower-case user row several lists use. */
	static JSONObject row(long id) {
		JSONObject u = user(id), r = new JSONObject();
		if (u != null) {
			r.put("skyid", id);
			r.put("nickname", u.get("nickName"));
			r.put("headurl", u.get("headUrl"));
			r.put("sex", u.get("sex"));
			r.put("age", age(u));
			r.put("lastlogintime", time(u.getLongValue("lastLoginTimeMillis")));
		}
		return r;
	}

	/** Type 1 say-hi, 2 visited, 3 followed. */
	static void note(long to, long from, int type) {
		JSONObject n = new JSONObject();
		n.put("seqId", id());
		n.put("type", type);
		n.put("time", now());
		n.put("fromSkyId", from);
		n.put("_to", to);
		notifies.add(0, n);
	}

	/** Undelivered follow notifies, or say-hi / visit ones. */
	static List<JSONObject> pending(long to, boolean follow) {
		return where(notifies, n -> n.getLongValue("_to") == to && !n.getBooleanValue("_read") && (n.getIntValue("type") == 3) == follow);
	}

	/** Hands the pending notifies over once, with the sender's profile. */
	static JSONArray deliver(List<JSONObject> l) {
		JSONArray a = new JSONArray();
		for (JSONObject n : l.subList(0, Math.min(30, l.size()))) {
			n.put("_read", true);
			JSONObject v = out(n), u = user(n.getLongValue("fromSkyId"));
			merge(v, u, "nickName,headUrl,sex,birthday");
			a.add(v);
		}
		return a;
	}

	/** A system notice to one user. */
	static void notice(long to, String message) {
		JSONObject n = new JSONObject();
		n.put("seqId", id());
		n.put("message", message);
		n.put("time", now());
		n.put("_to", to);
		notices.add(0, n);
	}
}
