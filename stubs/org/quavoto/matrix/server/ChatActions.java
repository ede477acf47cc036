// Stand-in for the IM service behind the chat plugin: connect by rongtoken, send, and poll a user's inbox.
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.ActionKit.*;
import static org.quavoto.matrix.server.Store.code;
import static org.quavoto.matrix.server.Store.ok;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ChatActions {

	static final int POLL_MAX = 50;
	/** delivered copies, one per addressee ("_to"), ids increasing */
	static final List<JSONObject> inbox = new ArrayList<JSONObject>();

	/** The user a rongtoken ("<skyId>-...") was issued to, or 0. */
	static long owner(String token) {
		try {
			JSONObject u = Store.user(Long.parseLong(token.substring(0, token.indexOf('-'))));
			return u != null && token.equals(u.getString("rongtoken")) ? u.getLongValue("skyId") : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	static void register() {
		reg("im/connect", r -> owner(s(r, "token")) > 0 ? ok("skyId", owner(s(r, "token"))) : code(301));
		reg("im/send", r -> {
			long from = owner(s(r, "token"));
			JSONObject m = r.getJSONObject("msg");
			if (from == 0 || m == null)
				return code(301);
			long target = m.getLongValue("talkWithId");
			List<Long> to = new ArrayList<Long>();
			if (m.getIntValue("msgType") == 1) {
				JSONObject c = ActivityActions.circle(target);
				if (c == null || !CircleActions.member(c, from))
					return code(506);
				JSONArray ms = CircleActions.members(c);
				for (int k = 0; k < ms.size(); k++)
					if (ms.getLongValue(k) != from)
						to.add(ms.getLongValue(k));
			} else {
				if (Store.user(target) == null)
					return code(302);
				if (Store.blocked(target, from))
					return code(313);
				to.add(target);
			}
			JSONObject u = Store.user(from);
			m.put("sendSkyId", from);
			m.put("sendNickName", u.get("nickName"));
			m.put("sendHeadUrl", u.get("headUrl"));
			m.put("sendSex", u.get("sex"));
			for (long t : to) {
				JSONObject x = (JSONObject) m.clone();
				x.put("id", nextId());
				x.put("_to", t);
				if (m.getIntValue("msgType") == 0) {
					x.put("talkWithId", from);
					x.put("circleName", u.get("nickName"));
					x.put("circleImg", u.get("headUrl"));
				}
				inbox.add(x);
			}
			return ok();
		});
		reg("im/poll", r -> {
			long me = owner(s(r, "token"));
			if (me == 0)
				return code(301);
			JSONArray out = new JSONArray();
			for (JSONObject x : inbox)
				if (x.getLongValue("_to") == me && x.getLongValue("id") > l(r, "afterId") && out.size() < POLL_MAX)
					out.add(Store.out(x));
			return ok("messages", out);
		});
	}
}
