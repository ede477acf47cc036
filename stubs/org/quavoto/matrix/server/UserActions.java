// Stand-in for the plugin's backend server: account, profile and user actions.
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.Store.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class UserActions {
	static final String PROFILE = "nickName,sex,birthday,cityId,provinceId,cityName,startName,headUrl,signature,hobby,introduce,phone,manPhone,weiXinId,latitude,longitude";

	static boolean complete(JSONObject u) {
		int sex = u.getIntValue("sex");
		return has(u.get("nickName")) && (sex == 1 || sex == 2) && has(u.get("birthday")) && has(u.get("cityId"));
	}

	static String token(JSONObject u) {
		if (!has(u.get("rongtoken"))) {
			u.put("rongtoken", u.getLongValue("skyId") + "-" + UUID.randomUUID());
		}
		return u.getString("rongtoken");
	}

	/** The request's user field, the caller when 0. */
	static JSONObject target(JSONObject q, String key) {
		long id = q.getLongValue(key);
		return user(id == 0 ? q.getLongValue("skyId") : id);
	}

	static JSONArray photos(JSONObject u) {
		return list(u, "_photos");
	}

	static JSONObject photoVer(JSONObject me) {
		me.put("_ver", me.getLongValue("_ver") + 1);
		return ok("ver", me.getLongValue("_ver"));
	}

	static void register() {
		on("startup", (q, me) -> {
			long id = q.getLongValue("skyId");
			String s = q.getString("session");
			if (id <= 0 || !has(s)) {
				return code(301);
			}
			me.put("_session", s);
			me.put("_terminal", q.get("terminalInfo"));
			me.put("lastLoginTimeMillis", now());
			if (!complete(me)) {
				return code(302);
			}
			return ok("userInfo", view(me, q), "rongtoken", token(me), "status", me.get("status"), "joinCircles", CircleActions.joined(id));
		});
		my("setuserinfo", (q, me) -> {
			JSONObject in = q.getJSONObject("userInfo");
			if (in == null) {
				return code(600);
			}
			String nick = in.getString("nickName");
			if (has(nick) && users.values().stream().anyMatch(u -> u != me && nick.equals(u.getString("nickName")))) {
				return code(305);
			}
			merge(me, in, PROFILE);
			if (in.containsKey("baiduUserId")) {
				me.put("baiduUserId", in.getString("baiduUserId"));
			}
			if (has(in.get("latitude"))) {
				me.put("lastLoginTimeMillis", now());
			}
			if (q.getIntValue("type") == 1) {
				me.put("headStatus", 1);
			}
			return complete(me) ? ok("rongtoken", token(me)) : ok();
		});
		on("getuserinfo", (q, me) -> {
			JSONObject u = target(q, "userSkyId");
			return u == null ? code(302) : ok("userInfo", view(u, q));
		});
		my("updatehead", (q, me) -> {
			if (!has(q.get("url"))) {
				return code(600);
			}
			me.put("headUrl", q.get("url"));
			me.put("headStatus", 1);
			return ok();
		});
		on("getphotos", (q, me) -> {
			JSONObject u = target(q, "userSkyId");
			return u == null ? code(302) : ok("photos", photos(u), "ver", u.getLongValue("_ver"));
		});
		my("addphoto", (q, me) -> {
			if (!has(q.get("url"))) {
				return code(600);
			}
			photos(me).add(0, obj("url", q.get("url"), "createTime", now()));
			return photoVer(me);
		});
		my("delphoto", (q, me) -> {
			photos(me).removeIf(p -> q.getString("url").equals(((JSONObject) p).getString("url")));
			return photoVer(me);
		});
		on("getrecom", (q, me) -> {
			long id = q.getLongValue("skyId");
			int sex = q.getIntValue("sex"), radius = q.getIntValue("radius"), min = q.getIntValue("minAge"), max = q.getIntValue("maxAge"), order = q.getIntValue("order");
			List<JSONObject> l = where(new ArrayList<JSONObject>(users.values()), u -> {
				long o = u.getLongValue("skyId");
				int a = age(u);
				return o != id && complete(u) && !blocked(o, id) && (sex == 0 || u.getIntValue("sex") == sex)
						&& (max <= 0 || a >= min && a <= max) && (radius <= 0 || dist(q, u) <= radius);
			});
			String key = order == 1 ? "lastLoginTimeMillis" : order == 2 ? "pop" : order == 3 ? "createTimeMillis" : null;
			l.sort(key == null ? Comparator.comparingDouble(u -> dist(q, u)) : Comparator.comparingLong(u -> -u.getLongValue(key)));
			return ok("userInfos", page(l, q.getIntValue("page"), u -> view(u, q)));
		});
		on("getuserlist", (q, me) -> {
			String name = q.getString("queryName");
			long id = q.getLongValue("skyId");
			boolean mine = q.getIntValue("scope") == 1;
			List<JSONObject> l = where(new ArrayList<JSONObject>(users.values()), u -> complete(u) && has(name)
					&& (u.getString("nickName").contains(name) || name.equals(u.getString("skyId"))) && (!mine || follows(id, u.getLongValue("skyId"))));
			return ok("userInfos", page(l, q.getIntValue("page"), u -> view(u, q)));
		});
		my("getmyhome", (q, me) -> ok("nickName", me.get("nickName"), "headUrl", me.get("headUrl"), "money", me.getFloatValue("money"),
				"comevaluation", me.getFloatValue("comevaluation"), "auth", me.getIntValue("auth")));
		my("getuserauthstatus", (q, me) -> ok("auth", me.containsKey("_auth") ? me.get("_auth") : obj("status", 3)));
		my("adduserauth", (q, me) -> {
			if (!has(q.get("authname")) || !has(q.get("identitycard"))) {
				return code(600);
			}
			JSONObject a = obj("status", 1);
			merge(a, q, "phone,identitycard,alipay,type,alipayname,authname");
			me.put("_auth", a);
			me.put("auth", 1);
			return ok();
		});
		on("getusercommentcount", (q, me) -> {
			long to = q.getLongValue("toskyid");
			JSONObject c = new JSONObject();
			for (int e = 1; e <= 3; e++) {
				final int ev = e;
				c.put(new String[] { "", "good", "middle", "poor" }[e], where(comments, o -> o.getLongValue("_to") == to && o.getIntValue("evaluation") == ev).size());
			}
			c.put("comevaluation", user(to) == null ? 0 : user(to).getFloatValue("comevaluation"));
			return ok("comment", c);
		});
		on("getusercommentlist", (q, me) -> {
			long to = q.getLongValue("toskyid");
			int ev = q.getIntValue("evaluation");
			return ok("commentList", page(where(comments, o -> o.getLongValue("_to") == to && (ev == 0 || o.getIntValue("evaluation") == ev)), q.getIntValue("pageStart"), o -> {
				JSONObject r = row(o.getLongValue("_from"));
				r.putAll(out(o));
				return r;
			}));
		});
		my("addusercomment", (q, me) -> {
			long from = me.getLongValue("skyId"), to = q.getLongValue("toskyid"), join = q.getLongValue("joinid");
			JSONObject u = user(to);
			int ev = q.getIntValue("evaluation");
			if (u == null || to == from || ev < 1 || ev > 3) {
				return code(600);
			}
			if (where(comments, o -> o.getLongValue("_from") == from && o.getLongValue("_to") == to && o.getLongValue("_join") == join).size() > 0) {
				return code(306);
			}
			JSONObject c = obj("_from", from, "_to", to, "_join", join, "evaluation", ev, "comevaluation", q.getFloatValue("comevaluation"),
					"content", q.getString("content"), "contenturl", q.getString("contenturl"), "createtime", time(now()));
			comments.add(0, c);
			u.put("comevaluation", (float) where(comments, o -> o.getLongValue("_to") == to).stream().mapToDouble(o -> o.getDoubleValue("comevaluation")).average().orElse(0));
			return ok();
		});
		on("getmygift", (q, me) -> {
			JSONObject u = target(q, "toyId");
			return u == null ? code(302) : ok("giftList", page(new ArrayList<JSONObject>(list(u, "ktvMedals").toJavaList(JSONObject.class)), q.getIntValue("pageStart"), g -> {
				JSONObject r = out(g);
				r.put("imgurl", g.get("imgUrl"));
				return r;
			}));
		});
		my("sendktvmedal", (q, me) -> {
			JSONObject to = user(q.getLongValue("toSkyId")), ktv = VenueActions.ktvs.get(me.getIntValue("ktvId"));
			String day = me.getLongValue("skyId") + ">" + q.getLongValue("toSkyId") + "#medal";
			if (to == null) {
				return code(600);
			}
			if (me.getIntValue("ktvId") == 0 || ktv == null) {
				return code(701);
			}
			if (today().equals(days.get(day))) {
				return code(702);
			}
			days.put(day, today());
			JSONArray medals = list(to, "ktvMedals");
			JSONObject g = find(medals.toJavaList(JSONObject.class), "giftId", me.getIntValue("ktvId"));
			if (g == null) {
				g = obj("giftId", me.getIntValue("ktvId"), "name", ktv.get("ktvName"), "imgUrl", ktv.get("cover"), "ktvtype", ktv.getIntValue("type"), "type", 1, "num", 0);
				medals.add(g);
			}
			g.put("num", g.getIntValue("num") + 1);
			return ok("ktvMedal", g);
		});
		on("getshowshop", (q, me) -> ok("output", obj("isshow", seed.getIntValue("showShop"))));
		my("updatemanintro", (q, me) -> {
			merge(me, q, "introduce");
			return ok();
		});
		my("usernotify", (q, me) -> {
			long from = me.getLongValue("skyId"), toId = q.getLongValue("toSkyId");
			int type = q.getIntValue("type");
			JSONObject to = user(toId);
			if (to == null || toId == from || type < 1 || type > 2) {
				return code(600);
			}
			if (blocked(toId, from)) {
				return code(313);
			}
			if (type == 1) {
				if (today().equals(days.get(from + ">" + toId))) {
					return code(310);
				}
				days.put(from + ">" + toId, today());
			} else {
				to.put("pop", to.getLongValue("pop") + 1);
			}
			note(toId, from, type);
			return ok();
		});
		my("getusernotify", (q, me) -> ok("notifies", deliver(pending(me.getLongValue("skyId"), false))));
		my("getrongtoken", (q, me) -> ok("rongtoken", token(me)));
	}
}
