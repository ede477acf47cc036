// Stand-in for the plugin's backend server: follow, friends and blacklist actions.
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.Store.*;

import java.util.HashSet;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

class FollowActions {
	/** "from>to" pairs that were ever followed */
	static final Set<String> once = new HashSet<String>();

	static JSONObject add(long from, long to) {
		JSONObject f = obj("id", id(), "from", from, "to", to, "time", now());
		follows.add(0, f);
		note(to, from, 3);
		JSONObject u = user(from);
		u.put("_fver", u.getLongValue("_fver") + 1);
		return f;
	}

	static void register() {
		my("follow", (q, me) -> {
			long from = me.getLongValue("skyId"), to = q.getLongValue("toSkyId");
			if (user(to) == null || to == from) {
				return code(600);
			}
			if (q.getIntValue("opt") == 2) {
				follows.removeIf(f -> f.getLongValue("from") == from && f.getLongValue("to") == to);
				me.put("_fver", me.getLongValue("_fver") + 1);
				return ok("ver", me.getLongValue("_fver"));
			}
			if (blocked(to, from)) {
				return code(313);
			}
			if (follows(from, to)) {
				return code(304);
			}
			JSONObject f = add(from, to);
			return ok("ver", me.getLongValue("_fver"), "seqId", f.get("id"), "timeout", once.add(from + ">" + to) ? 0 : 1);
		});
		my("mutualfollow", (q, me) -> {
			long a = me.getLongValue("skyId"), b = q.getLongValue("toSkyId");
			if (user(b) == null || a == b) {
				return code(600);
			}
			if (blocked(a, b) || blocked(b, a)) {
				return code(313);
			}
			if (follows(a, b) && follows(b, a)) {
				return code(316);
			}
			if (!follows(a, b)) {
				add(a, b);
			}
			if (!follows(b, a)) {
				add(b, a);
			}
			return ok();
		});
		on("isfollow", (q, me) -> code(follows(q.getLongValue("skyId"), q.getLongValue("toSkyId")) ? 304 : 200));
		my("getfollowing", (q, me) -> {
			long id = me.getLongValue("skyId");
			boolean fans = q.getIntValue("type") == 1;
			return ok("userList", page(where(follows, f -> f.getLongValue(fans ? "to" : "from") == id), q.getIntValue("pageStart"), f -> {
				JSONObject u = user(f.getLongValue(fans ? "from" : "to")), r = obj("age", age(u), "lastTime", time(u.getLongValue("lastLoginTimeMillis")));
				merge(r, u, "skyId,nickName,sex,cityId,headUrl");
				return r;
			}));
		});
		my("getfollownotify", (q, me) -> ok("notifies", deliver(pending(me.getLongValue("skyId"), true))));
		my("lockuser", (q, me) -> {
			long from = me.getLongValue("skyId"), to = q.getLongValue("lockSkyId");
			if (q.getIntValue("opt") == 2) {
				blocks.removeIf(b -> b.getLongValue("from") == from && b.getLongValue("to") == to);
				return ok();
			}
			if (user(to) == null || to == from) {
				return code(600);
			}
			if (blocked(from, to)) {
				return code(308);
			}
			blocks.add(0, obj("from", from, "to", to, "locktime", time(now())));
			return ok();
		});
		my("getlockusers", (q, me) -> ok("userInfos", map(where(blocks, b -> b.getLongValue("from") == me.getLongValue("skyId")), b -> {
			JSONObject r = row(b.getLongValue("to"));
			r.put("locktime", b.get("locktime"));
			return r;
		})));
	}
}
