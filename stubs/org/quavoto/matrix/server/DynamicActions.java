// Stand-in for the plugin's backend server: user dynamics, their replies and likes (the feed helpers circles share).
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.Store.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class DynamicActions {
	static final List<JSONObject> dynamics = new ArrayList<JSONObject>(), replies = new ArrayList<JSONObject>();

	static JSONObject show(JSONObject d, JSONObject q) {
		JSONObject v = out(d);
		Long me = q.getLongValue("skyId");
		v.put("distance", dist(q, d));
		v.put("countlaud", list(d, "_lauds").size());
		v.put("laudid", list(d, "_lauds").contains(me) ? d.getLongValue("id") : 0);
		v.put("seqId", d.get("id"));
		return v;
	}

	/** The authors' UserInfo keyed by skyId. */
	static JSONObject authors(List<?> rows, JSONObject q) {
		JSONObject m = new JSONObject();
		for (Object d : rows) {
			String id = ((JSONObject) d).getString("skyId");
			m.put(id, view(user(Long.parseLong(id)), q));
		}
		return m;
	}

	static JSONObject post(List<JSONObject> l, JSONObject in, JSONObject me, String keys) {
		JSONObject d = obj("id", id(), "skyId", me.getLongValue("skyId"), "createTime", now(), "replyNum", 0);
		merge(d, in, keys);
		l.add(0, d);
		return d;
	}

	/** Owner, or boss (circle owner), deletes a dynamic and its replies. */
	static JSONObject del(List<JSONObject> l, List<JSONObject> r, JSONObject q, boolean boss) {
		JSONObject d = find(l, "id", q.getLongValue("dynamicId"));
		if (d == null) {
			return code(600);
		}
		if (!boss && d.getLongValue("skyId") != q.getLongValue("skyId")) {
			return code(303);
		}
		l.remove(d);
		r.removeIf(o -> o.getLongValue("dynamicId") == d.getLongValue("id"));
		return ok();
	}

	static JSONObject laud(List<JSONObject> l, JSONObject q) {
		JSONObject d = find(l, "id", q.getLongValue("dynamicId"));
		if (d == null) {
			return code(600);
		}
		Long me = q.getLongValue("skyId");
		list(d, "_lauds").remove(me);
		if (q.getIntValue("opt") == 1) {
			list(d, "_lauds").add(0, me);
		}
		return ok();
	}

	static List<JSONObject> lauders(JSONObject d) {
		return list(d, "_lauds").stream().map(i -> row(((Number) i).longValue())).collect(Collectors.toList());
	}

	static JSONObject lauders(List<JSONObject> l, JSONObject q) {
		JSONObject d = find(l, "id", q.getLongValue("dynamicId"));
		return d == null ? code(600) : ok("laudUser", page(lauders(d), q.getIntValue("pageStart"), o -> o));
	}

	static JSONObject replies(List<JSONObject> l, List<JSONObject> r, JSONObject q, String key) {
		JSONObject d = find(l, "id", q.getLongValue("dynamicId"));
		if (d == null) {
			return code(600);
		}
		return ok(key, cursor(where(r, o -> o.getLongValue("dynamicId") == d.getLongValue("id")), q.getLongValue("minId"), 0, Store::out),
				"laudUser", page(lauders(d), 1, o -> obj("skyid", o.get("skyid"), "sex", o.get("sex"), "headurl", o.get("headurl"))));
	}

	/** Stores the reply in q[key]; null when the dynamic is gone. */
	static JSONObject reply(List<JSONObject> l, List<JSONObject> r, JSONObject q, JSONObject me, String key) {
		JSONObject in = q.getJSONObject(key), d = in == null ? null : find(l, "id", in.getLongValue("dynamicId"));
		if (d == null) {
			return null;
		}
		JSONArray p = d.getJSONArray("photos");
		JSONObject o = obj("id", id(), "dynamicId", d.get("id"), "skyId", me.get("skyId"), "createTime", now(), "nickName", me.get("nickName"),
				"headUrl", me.get("headUrl"), "dynFirstImg", p == null || p.isEmpty() ? "" : p.get(0), "_owner", d.get("skyId"));
		merge(o, in, "toSkyId,toNickName,content,dynFirstImg");
		r.add(0, o);
		d.put("replyNum", d.getIntValue("replyNum") + 1);
		return o;
	}

	static JSONObject delReply(List<JSONObject> l, List<JSONObject> r, JSONObject q, boolean boss) {
		JSONObject o = find(r, "id", q.getLongValue("dynamicReplyId")), d = o == null ? null : find(l, "id", o.getLongValue("dynamicId"));
		long me = q.getLongValue("skyId");
		if (d == null) {
			return code(600);
		}
		if (!boss && o.getLongValue("skyId") != me && d.getLongValue("skyId") != me) {
			return code(303);
		}
		r.remove(o);
		d.put("replyNum", d.getIntValue("replyNum") - 1);
		return ok();
	}

	/** Others' replies on my dynamics or to me, newer than maxId. */
	static List<JSONObject> toMe(long me, long maxId) {
		return where(replies, r -> r.getLongValue("id") > maxId && r.getLongValue("skyId") != me
				&& (r.getLongValue("_owner") == me || r.getLongValue("toSkyId") == me));
	}

	static void register() {
		my("adduserdynamic", (q, me) -> {
			JSONObject in = q.getJSONObject("userDynamic");
			return in == null ? code(600) : ok("userDynamic", show(post(dynamics, in, me, "type,content,photos,latitude,longitude,address,joinid"), q));
		});
		my("deluserdynamic", (q, me) -> del(dynamics, replies, q, false));
		on("getuserdynamics", (q, me) -> {
			JSONObject u = UserActions.target(q, "userSkyId");
			return u == null ? code(302) : ok("userDynamics", page(where(dynamics, d -> d.getLongValue("skyId") == u.getLongValue("skyId")), q.getIntValue("page"), d -> show(d, q)));
		});
		my("getfrienddynamics", (q, me) -> {
			long id = me.getLongValue("skyId");
			JSONArray a = cursor(where(dynamics, d -> d.getLongValue("skyId") == id || follows(id, d.getLongValue("skyId"))), q.getLongValue("minId"), q.getLongValue("maxId"), FEED, d -> show(d, q));
			return ok("userDynamics", a, "userInfos", authors(a, q));
		});
		on("getuserdynamicone", (q, me) -> {
			JSONObject d = find(dynamics, "id", q.getLongValue("dynamicId"));
			if (d == null) {
				return code(600);
			}
			JSONObject v = show(d, q), u = user(d.getLongValue("skyId"));
			merge(v, u, "nickName,headUrl,sex,birthday");
			return ok("userDynamic", v, "userInfo", view(u, q));
		});
		my("updateuserdynamiclaud", (q, me) -> laud(dynamics, q));
		on("getuserdynamicreplys", (q, me) -> replies(dynamics, replies, q, "userDynamicReplys"));
		my("replyuserdynamic", (q, me) -> {
			JSONObject r = reply(dynamics, replies, q, me, "userDynamicReply");
			return r == null ? code(600) : ok("userDynamicReply", out(r), "curtime", time(r.getLongValue("createTime")));
		});
		my("deluserdynamicreply", (q, me) -> delReply(dynamics, replies, q, false));
		my("getuserreplytotal", (q, me) -> {
			List<JSONObject> l = toMe(me.getLongValue("skyId"), q.getLongValue("maxId"));
			return ok("total", l.size(), "headUrl", l.isEmpty() ? "" : l.get(0).get("headUrl"));
		});
		my("getnewuserreplys", (q, me) -> {
			List<JSONObject> l = toMe(me.getLongValue("skyId"), 0);
			return ok("userDynamicReplys", cursor(l, q.getLongValue("minId"), q.getLongValue("maxId"), FEED, Store::out), "total", l.size());
		});
		on("getuserdynamiclauds", (q, me) -> lauders(dynamics, q));
	}
}
