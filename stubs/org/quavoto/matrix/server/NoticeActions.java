// Stand-in for the plugin's backend server: notices, message heads and counts, activity messages, chat helpers.
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.Store.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class NoticeActions {
	/** read-limited picture url -> {limitNum, skyIds} */
	static final Map<String, JSONObject> limits = new HashMap<String, JSONObject>();
	static final String[][] KINDS = { { "selectactivityregmess", "reg" }, { "selectactivitycommess", "comm" },
			{ "selectactivitysignmess", "sign" }, { "selectactivitysysmess", "sys" } };

	/** New dynamics of the people I follow and new replies to me, newest first. */
	static List<JSONObject> friend(long me, JSONObject q) {
		List<JSONObject> l = where(DynamicActions.dynamics, d -> d.getLongValue("id") > q.getLongValue("frmaxId")
				&& d.getLongValue("skyId") != me && follows(me, d.getLongValue("skyId")));
		l.addAll(DynamicActions.toMe(me, q.getLongValue("repmaxId")));
		l.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
		return l;
	}

	static List<JSONObject> sys(long me, long maxId) {
		return where(notices, n -> n.getLongValue("seqId") > maxId && n.getLongValue("_to") == me);
	}

	static List<JSONObject> act(long me, String kind, int num) {
		return where(actMsgs, m -> m.getLongValue("_to") == me && !m.getBooleanValue("_read") && (kind == null || kind.equals(m.get("_kind")))
				&& (num == 0 || m.getIntValue("_num") == num));
	}

	/** One message-head row for a non-empty source. */
	static void head(JSONArray a, int type, List<JSONObject> l, String from, String message, String time) {
		if (l.isEmpty()) {
			return;
		}
		JSONObject o = l.get(0), u = user(o.getLongValue(from)), h = obj("type", type, "total", l.size(), "time", o.getLongValue(time),
				"fromSkyId", o.getLongValue(from), "circleId", o.getLongValue("circleid"), "message", o.get(message));
		if (u != null) {
			h.put("name", u.get("nickName"));
			h.put("headUrl", u.get("headUrl"));
		}
		a.add(h);
	}

	static JSONObject heads(JSONObject q, JSONObject me) {
		long id = me.getLongValue("skyId");
		JSONArray a = new JSONArray();
		head(a, 1, pending(id, false), "fromSkyId", "message", "time");
		head(a, 2, friend(id, q), "skyId", "content", "createTime");
		head(a, 3, where(CircleActions.msgs, m -> m.getLongValue("toSkyId") == id && !m.getBooleanValue("_read")), "fromSkyId", "message", "createTime");
		head(a, 4, pending(id, true), "fromSkyId", "message", "time");
		head(a, 5, sys(id, q.getLongValue("sysmaxId")), "_to", "message", "time");
		head(a, 6, act(id, null, 1), "skyid", "conmess", "_t");
		head(a, 7, act(id, null, 2), "skyid", "conmess", "_t");
		return ok("curtime", time(now()), "total", a.stream().mapToInt(h -> ((JSONObject) h).getIntValue("total")).sum(), "messagelist", a);
	}

	static void register() {
		my("getnewheadmessage", NoticeActions::heads);
		my("getnewmessagehead", NoticeActions::heads);
		my("getmessagecount", (q, me) -> {
			long id = me.getLongValue("skyId");
			int date = act(id, null, 1).size(), party = act(id, null, 2).size();
			return ok("eachCount", obj("friend", friend(id, q).size(), "system", sys(id, q.getLongValue("sysmaxId")).size(),
					"dateactivity", date, "partactivity", party, "activity", date + party));
		});
		my("getsysnotify", (q, me) -> ok("notifies", map(where(sys(me.getLongValue("skyId"), q.getLongValue("maxId")),
				n -> q.getLongValue("minId") <= 0 || n.getLongValue("seqId") < q.getLongValue("minId")), Store::out)));
		for (final String[] k : KINDS) {
			my(k[0], (q, me) -> {
				List<JSONObject> l = act(me.getLongValue("skyId"), k[1], q.getIntValue("activitynum"));
				l.forEach(m -> m.put("_read", true));
				return ok("curtime", time(now()), "messlist", map(l, m -> {
					JSONObject v = out(m);
					v.put("distance", dist(q, m));
					return v;
				}));
			});
		}
		my("selectactivitymesscount", (q, me) -> {
			JSONObject c = new JSONObject();
			for (String[] k : KINDS) {
				c.put(k[1] + "count", act(me.getLongValue("skyId"), k[1], q.getIntValue("activitynum")).size());
			}
			return ok("messcount", c);
		});
		my("setmessagelimit", (q, me) -> {
			if (!has(q.get("url"))) {
				return code(600);
			}
			limits.put(q.getString("url"), obj("limitNum", q.getIntValue("limitReadNum"), "skyIds", new JSONArray()));
			return ok();
		});
		my("readbreakmsg", (q, me) -> {
			JSONObject l = limits.get(q.getString("url"));
			if (l == null) {
				return ok("limitNum", 0, "skyIds", new JSONArray());
			}
			JSONArray seen = l.getJSONArray("skyIds");
			JSONObject r = ok("limitNum", l.get("limitNum"), "skyIds", new ArrayList<Object>(seen));
			if (!seen.contains(me.getString("skyId"))) {
				seen.add(me.getString("skyId"));
			}
			return r;
		});
		JSONObject kw = seed.getJSONObject("chatKeywords");
		if (kw != null) {
			SocialServer.files.put("keywords", String.join("\n", kw.getJSONArray("words").toJavaList(String.class)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		on("getfisversion", (q, me) -> kw == null ? code(500) : ok("version", kw.get("version"), "url", SocialServer.base + "file/keywords", "updatetime", kw.get("updatetime")));
	}
}
