// Stand-in for the plugin's backend server: upload token, feedback, report, SMS invite, customer service.
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.Store.*;

import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MiscActions {
	static void register() {
		my("posttoken", (q, me) -> {
			if (!has(q.get("randkey"))) {
				return code(600);
			}
			String token = UUID.randomUUID().toString();
			SocialServer.tokens.put(token, q.getString("randkey"));
			return ok("token", token, "url", SocialServer.base + "file");
		});
		my("feedback", (q, me) -> {
			if (!has(q.get("feedback"))) {
				return code(600);
			}
			reports.add(0, obj("kind", "feedback", "from", me.get("skyId"), "text", q.get("feedback"), "time", now()));
			notice(me.getLongValue("skyId"), "感谢您的反馈，我们会尽快处理");
			return ok();
		});
		my("tipoff", (q, me) -> {
			JSONObject r = obj("kind", "tipoff", "from", me.get("skyId"), "sourceType", q.getIntValue("sourceType"), "tipOffId", q.getLongValue("tipOffId"));
			if (where(reports, o -> o.getString("kind").equals("tipoff") && o.get("from").equals(r.get("from")) && o.getIntValue("sourceType") == r.getIntValue("sourceType")
					&& o.getLongValue("tipOffId") == r.getLongValue("tipOffId")).size() > 0) {
				return code(311);
			}
			merge(r, q, "type,url");
			reports.add(0, r);
			notice(me.getLongValue("skyId"), "您的举报已收到，我们会尽快核实");
			return ok();
		});
		my("sharedbysms", (q, me) -> {
			if (!has(q.get("phone"))) {
				return code(600);
			}
			reports.add(0, obj("kind", "sms", "from", me.get("skyId"), "phone", q.get("phone"), "message", q.get("message"), "time", now()));
			return ok();
		});
		on("getusercustom", (q, me) -> {
			JSONArray a = new JSONArray();
			for (Object id : seed.getJSONArray("customService")) {
				a.add(obj("skyid", id));
			}
			return ok("customList", a);
		});
	}
}
