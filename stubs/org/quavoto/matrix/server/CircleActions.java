// Stand-in for the plugin's backend server: circles, members, join requests, circle messages and circle dynamics.
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.Store.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CircleActions {
	static final List<JSONObject> circles = new ArrayList<JSONObject>(), applies = new ArrayList<JSONObject>(),
			msgs = new ArrayList<JSONObject>(), dyns = new ArrayList<JSONObject>(), reps = new ArrayList<JSONObject>();
	static final String FIELDS = "circleName,brief,cover,photos,maxNum,ktvId,ktvName,address,latitude,longitude";

	/** Owner first. */
	static JSONArray members(JSONObject c) {
		return list(c, "_members");
	}

	static boolean member(JSONObject c, long id) {
		return members(c).contains(id);
	}

	static boolean live(JSONObject c) {
		return c != null && c.getIntValue("status") == 1;
	}

	static boolean full(JSONObject c) {
		return members(c).size() - 1 >= c.getIntValue("maxNum");
	}

	static List<Object> joined(long id) {
		return circles.stream().filter(c -> live(c) && member(c, id)).map(c -> c.get("id")).collect(Collectors.toList());
	}

	static JSONObject show(JSONObject c, JSONObject q, boolean full) {
		JSONObject v = out(c);
		v.put("memberNum", members(c).size() - 1);
		v.put("join", member(c, q.getLongValue("skyId")) ? 1 : 0);
		v.put("distance", dist(q, c));
		v.put("owner", view(user(c.getLongValue("skyId")), q));
		if (full) {
			v.put("members", people(c, q));
		}
		return v;
	}

	static JSONArray people(JSONObject c, JSONObject q) {
		return new JSONArray(members(c).stream().map(i -> view(user(((Number) i).longValue()), q)).collect(Collectors.toList()));
	}

	/** A CircleDynMsg (type 2 apply, 3 joined, 4 removed, 5 invited, 6 new dynamic, 7 dissolved, 8 member quit). */
	static void msg(JSONObject c, long to, JSONObject from, int type, String message) {
		msgs.add(0, obj("id", id(), "circleid", c.get("id"), "circleName", c.get("circleName"), "circleCover", c.get("cover"), "message", message,
				"fromSkyId", from.get("skyId"), "fromNickName", from.get("nickName"), "fromHeadUrl", from.get("headUrl"), "fromSex", from.get("sex"),
				"toSkyId", to, "type", type, "createTime", now()));
	}

	static void msgAll(JSONObject c, JSONObject from, int type, String message) {
		for (Object i : members(c)) {
			if (((Number) i).longValue() != from.getLongValue("skyId")) {
				msg(c, ((Number) i).longValue(), from, type, message);
			}
		}
	}

	static int canBuild(JSONObject me) {
		return !UserActions.complete(me) ? 503 : where(circles, c -> live(c) && c.getLongValue("skyId") == me.getLongValue("skyId")).size() > 0 ? 504 : 200;
	}

	static void register() {
		on("getcirclelist", (q, me) -> {
			int type = q.getIntValue("type");
			long s = q.getLongValue("skyId");
			String name = q.getString("queryName");
			List<JSONObject> l = where(circles, c -> {
				boolean own = c.getLongValue("skyId") == s, in = member(c, s);
				return live(c) && (type == 0 ? !has(name) || c.getString("circleName").contains(name) : type == 1 ? in && !own : type == 2 ? own : in);
			});
			if (type == 0) {
				l.sort((a, b) -> Double.compare(dist(q, a), dist(q, b)));
			}
			return ok("circles", page(l, q.getIntValue("page"), c -> show(c, q, false)));
		});
		on("getcircleinfo", (q, me) -> {
			JSONObject c = find(circles, "id", q.getLongValue("circleId"));
			return live(c) ? ok("circle", show(c, q, true)) : code(507);
		});
		on("getcircleinfomembers", (q, me) -> {
			JSONObject c = find(circles, "id", q.getLongValue("circleId"));
			return live(c) ? ok("members", people(c, q)) : code(507);
		});
		my("buildcirclestatus", (q, me) -> code(canBuild(me)));
		my("buildcircle", (q, me) -> {
			JSONObject in = q.getJSONObject("circle"), c = in == null ? null : find(circles, "id", in.getLongValue("id"));
			if (in == null || in.getLongValue("id") == 0 && !has(in.get("circleName"))) {
				return code(600);
			}
			String name = in.getString("circleName");
			if (has(name) && where(circles, o -> live(o) && o != c && name.equals(o.getString("circleName"))).size() > 0) {
				return code(501);
			}
			if (in.getLongValue("id") != 0) {
				if (!live(c)) {
					return code(507);
				}
				if (c.getLongValue("skyId") != me.getLongValue("skyId")) {
					return code(303);
				}
				merge(c, in, FIELDS);
				return ok("id", c.get("id"));
			}
			if (canBuild(me) != 200) {
				return code(canBuild(me));
			}
			JSONObject n = obj("id", id(), "skyId", me.get("skyId"), "status", 1, "createtime", time(now()), "maxNum", seed.getIntValue("circleMaxNum"), "photos", new JSONArray());
			merge(n, in, FIELDS);
			members(n).add(me.getLongValue("skyId"));
			circles.add(0, n);
			return ok("id", n.get("id"));
		});
		on("getcirclestatus", (q, me) -> {
			JSONObject c = find(circles, "id", q.getLongValue("circleId"));
			long u = q.getLongValue("userSkyId");
			return ok("status", live(c) ? 1 : 0, "userSkyId", c != null && member(c, u) ? u : 0);
		});
		my("joincircle", (q, me) -> {
			JSONObject m = q.getJSONObject("msg"), c = m == null ? null : find(circles, "id", m.getLongValue("circleId"));
			long id = me.getLongValue("skyId");
			if (!live(c)) {
				return code(507);
			}
			int r = member(c, id) ? 505 : full(c) ? 502 : blocked(c.getLongValue("skyId"), id) ? 313 : 200;
			if (r == 200) {
				applies.removeIf(a -> a.getLongValue("circleId") == c.getLongValue("id") && a.getLongValue("skyId") == id);
				applies.add(0, obj("id", id(), "circleId", c.get("id"), "skyId", id, "nickName", me.get("nickName"), "headUrl", me.get("headUrl"),
						"sex", me.get("sex"), "message", m.getString("message"), "createTime", now()));
				msg(c, c.getLongValue("skyId"), me, 2, m.getString("message"));
			}
			return code(r);
		});
		my("checkuserjoincircle", (q, me) -> {
			JSONObject c = find(circles, "id", q.getLongValue("circleId")), u = user(q.getLongValue("joinSkyId"));
			long j = q.getLongValue("joinSkyId");
			if (!live(c)) {
				return code(507);
			}
			if (c.getLongValue("skyId") != me.getLongValue("skyId") || u == null) {
				return code(303);
			}
			boolean applied = applies.removeIf(a -> a.getLongValue("circleId") == c.getLongValue("id") && a.getLongValue("skyId") == j);
			if (q.getIntValue("opt") == 1) {
				if (member(c, j) || full(c)) {
					return code(member(c, j) ? 505 : 502);
				}
				members(c).add(j);
				msg(c, j, me, 3, "");
			} else if (!applied) {
				if (!member(c, j) || j == me.getLongValue("skyId")) {
					return code(506);
				}
				members(c).remove(j);
				msg(c, j, me, 4, "");
			}
			return ok();
		});
		my("agreejoincircle", (q, me) -> {
			JSONObject c = find(circles, "id", q.getLongValue("circleId"));
			Long id = me.getLongValue("skyId");
			if (!live(c)) {
				return code(507);
			}
			if (member(c, id) || full(c) || !list(c, "_invites").contains(id)) {
				return code(member(c, id) ? 505 : full(c) ? 502 : 600);
			}
			list(c, "_invites").remove(id);
			members(c).add(id);
			msg(c, id, user(c.getLongValue("skyId")), 3, "");
			return ok();
		});
		my("invitejoincircle", (q, me) -> {
			JSONObject c = find(circles, "id", q.getLongValue("circleId"));
			if (!live(c)) {
				return code(507);
			}
			if (!member(c, me.getLongValue("skyId"))) {
				return code(506);
			}
			JSONArray exits = new JSONArray(), fresh = new JSONArray();
			for (Object o : list(q, "memberlist")) {
				long i = ((Number) o).longValue();
				(member(c, i) ? exits : fresh).add(i);
			}
			int slots = c.getIntValue("maxNum") - members(c).size() + 1;
			if (fresh.size() > slots) {
				return obj("respCode", 502, "overmember", slots, "exitsmember", exits);
			}
			for (Object i : fresh) {
				if (user((Long) i) != null && !list(c, "_invites").contains(i)) {
					list(c, "_invites").add(i);
					msg(c, (Long) i, me, 5, "");
				}
			}
			return ok("overmember", slots - fresh.size(), "exitsmember", exits);
		});
		my("quitcircle", (q, me) -> {
			JSONObject c = find(circles, "id", q.getLongValue("circleId"));
			long id = me.getLongValue("skyId");
			if (!live(c)) {
				return code(507);
			}
			if (c.getLongValue("skyId") == id) {
				c.put("status", 0);
				msgAll(c, me, 7, "");
			} else if (q.getIntValue("opt") == 2 || !member(c, id)) {
				return code(q.getIntValue("opt") == 2 ? 303 : 506);
			} else {
				members(c).remove(id);
				msg(c, c.getLongValue("skyId"), me, 8, q.getString("nickName"));
			}
			return ok();
		});
		my("updatecirclecover", (q, me) -> owned(q, me, c -> merge(c, obj("cover", q.get("url")), "cover")));
		my("updatecirclephoto", (q, me) -> owned(q, me, c -> {
			list(c, "photos").remove(q.getString("url"));
			if (q.getIntValue("opt") == 1 && has(q.get("url"))) {
				list(c, "photos").add(0, q.getString("url"));
			}
		}));
		my("getcircledynmsg", (q, me) -> {
			List<JSONObject> l = where(msgs, m -> m.getLongValue("toSkyId") == me.getLongValue("skyId") && !m.getBooleanValue("_read"));
			l.forEach(m -> m.put("_read", true));
			return ok("msgs", map(l, Store::out));
		});
		on("getcirclejoinmsg", (q, me) -> {
			List<JSONObject> l = where(applies, a -> a.getLongValue("circleId") == q.getLongValue("circleId"));
			return ok("msgs", cursor(l, q.getLongValue("minId"), 0, Store::out), "total", l.size());
		});
		on("getcircledynamics", (q, me) -> {
			JSONObject c = find(circles, "id", q.getLongValue("circleId"));
			if (!live(c)) {
				return code(507);
			}
			List<JSONObject> all = where(dyns, d -> d.getLongValue("circleId") == c.getLongValue("id"));
			JSONArray a = cursor(all, q.getLongValue("minId"), 0, d -> DynamicActions.show(d, q));
			// the screen refills every message it holds, earlier pages too, from the authors sent with each page
			return ok("circleDynamics", a, "userInfos", DynamicActions.authors(all, q));
		});
		my("addcircledynamic", (q, me) -> {
			JSONObject in = q.getJSONObject("circleDynamic"), c = in == null ? null : find(circles, "id", in.getLongValue("circleId"));
			if (!live(c)) {
				return code(507);
			}
			if (!member(c, me.getLongValue("skyId"))) {
				return code(506);
			}
			JSONObject d = DynamicActions.post(dyns, in, me, "circleId,content,photos,latitude,longitude");
			JSONArray p = d.getJSONArray("photos");
			c.put("dynamic", obj("content", d.get("content"), "createtime", time(now()), "url", p == null || p.isEmpty() ? "" : p.get(0)));
			msgAll(c, me, 6, d.getString("content"));
			return ok("circleDynamic", DynamicActions.show(d, q));
		});
		my("delcircledynamic", (q, me) -> DynamicActions.del(dyns, reps, q, boss(q, me)));
		my("updatecircledynamiclaud", (q, me) -> DynamicActions.laud(dyns, q));
		on("getcircledynamicreplys", (q, me) -> DynamicActions.replies(dyns, reps, q, "circleDynamicReplys"));
		my("replycircledynamic", (q, me) -> {
			JSONObject r = DynamicActions.reply(dyns, reps, q, me, "circleDynamicReply");
			return r == null ? code(600) : ok("circleDynamicReply", out(r));
		});
		my("delcircledynamicreply", (q, me) -> DynamicActions.delReply(dyns, reps, q, boss(q, me)));
		on("getcircledynamiclauds", (q, me) -> DynamicActions.lauders(dyns, q));
		on("getactivitybycircle", (q, me) -> ok("activity", page(where(ActivityActions.acts, a -> a.getLongValue("circleid") == q.getLongValue("circleid")
				&& a.getIntValue("delete") != 1), q.getIntValue("pageStart"), a -> {
			JSONObject r = obj("isend", ActivityActions.state(a, 0) >= 3 ? 1 : 0);
			merge(r, a, "activityid,activityname,activitylocale,starttime,activityimg");
			return r;
		})));
		my("getmycreatecircle", (q, me) -> ok("circleList", page(where(circles, c -> live(c) && c.getLongValue("skyId") == me.getLongValue("skyId")),
				q.getIntValue("pageStart"), c -> obj("circleid", c.get("id"), "cover", c.get("cover"), "circlename", c.get("circleName"), "brief", c.get("brief")))));
	}

	static boolean boss(JSONObject q, JSONObject me) {
		JSONObject c = find(circles, "id", q.getLongValue("circleId"));
		return c != null && c.getLongValue("skyId") == me.getLongValue("skyId");
	}

	/** Changes a live circle the caller owns. */
	static JSONObject owned(JSONObject q, JSONObject me, java.util.function.Consumer<JSONObject> change) {
		JSONObject c = find(circles, "id", q.getLongValue("circleId"));
		if (!live(c)) {
			return code(507);
		}
		if (!boss(q, me)) {
			return code(303);
		}
		change.accept(c);
		return ok();
	}
}
