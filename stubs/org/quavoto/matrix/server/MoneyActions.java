// Stand-in for the social backend's money actions (group G): coupons, wallet balance and cash flow, cash out.
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.ActionKit.*;
import static org.quavoto.matrix.server.Store.code;
import static org.quavoto.matrix.server.Store.obj;
import static org.quavoto.matrix.server.Store.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The wallet lives on the user: "money" is the whole balance, "_frozen" the part not yet withdrawable. */
public class MoneyActions {

	static final long DAY = 86400000L, VALID_DAYS = 30;
	static final List<JSONObject> coupons = new ArrayList<JSONObject>(), flows = new ArrayList<JSONObject>();

	/** Grants a coupon of a seeded type; once per user, type and source a day. */
	public static boolean grant(long skyId, int type, String from) {
		JSONObject t = null;
		for (JSONObject x : seedList("couponTypes"))
			if (x.getIntValue("type") == type)
				t = x;
		String today = Store.today();
		if (t == null || Store.user(skyId) == null || !mine(skyId, c -> c.getIntValue("type") == type && from.equals(c.getString("source"))
				&& c.getString("createtime").startsWith(today)).isEmpty())
			return false;
		long now = System.currentTimeMillis();
		coupons.add(obj("id", nextId(), "skyId", skyId, "type", type, "money", t.getFloatValue("money"), "source", from, "createtime", Store.time(now),
				"endtime", Store.time(now + VALID_DAYS * DAY), "_end", now + VALID_DAYS * DAY, "used", 0));
		return true;
	}

	static void register() {
		reg("getusercouponcount", r -> ok("couponCount", obj("effective", sum(mine(me(r), c -> usable(c))), "expire",
				sum(mine(me(r), c -> expired(c))), "used", sum(mine(me(r), c -> c.getIntValue("used") == 1)), "total", sum(mine(me(r), c -> true)))));
		reg("getusercouponlist", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : mine(me(r), c -> usable(c)))
				out.add(obj("id", c.get("id"), "money", c.get("money"), "endtime", c.get("endtime"), "three",
						c.getLongValue("_end") - System.currentTimeMillis() < 3 * DAY ? 1 : 0));
			return ok("couponList", page(out, pageNo(r), PAGE));
		});
		reg("getoverusercoupon", r -> ok("overmoney", sum(mine(me(r), c -> expired(c)))));
		reg("getoverusercouponlist", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : mine(me(r), c -> i(r, "opt") == 0 || expired(c)))
				out.add(VenueActions.pick(c, "money", "source", "createtime", "endtime"));
			return ok("couponList", page(out, pageNo(r), PAGE));
		});
		reg("getcouponinfo", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : seedList("couponTypes"))
				if (i(r, "type") == 11 || i(r, "type") == 20 || t.getIntValue("type") == i(r, "type"))
					out.add(t);
			return ok("couponList", out);
		});
		reg("addusercoupon", r -> {
			if (!Store.valid(r))
				return code(301);
			long to = l(r, "toskyid") > 0 ? l(r, "toskyid") : me(r);
			return grant(to, i(r, "type"), s(r, "from")) ? ok() : code(600);
		});
		reg("getuserpresentamount", r -> {
			if (!Store.valid(r))
				return code(301);
			JSONObject u = Store.user(me(r)), a = u.getJSONObject("_auth");
			return ok("presentAmount", obj("money", u.getFloatValue("money"), "withdrawmoney", free(me(r)), "frozenmoney",
					u.getFloatValue("_frozen"), "alipay", a == null ? "" : a.get("alipay"), "alipayname", a == null ? "" : a.get("alipayname"), "phone",
					a == null ? u.getString("phone") : a.get("phone")));
		});
		reg("getusercaseflowslist", r -> {
			List<JSONObject> l = flows.stream().filter(x -> x.getLongValue("_skyId") == me(r)).map(Store::out).collect(Collectors.toList());
			java.util.Collections.reverse(l);
			return ok("recordList", page(l, pageNo(r), PAGE));
		});
		reg("userwithdraw", r -> {
			if (!Store.valid(r))
				return code(301);
			JSONObject a = Store.user(me(r)).getJSONObject("_auth");
			float m = (float) d(r, "money");
			if (a == null || a.getIntValue("status") != 1)
				return code(303);
			if (m <= 0)
				return code(600);
			if (m > free(me(r)))
				return code(315);
			move(me(r), -m, false, "提现到支付宝 " + a.getString("alipay"), "提现处理中", 0);
			flows.get(flows.size() - 1).put("type", 2);
			return ok();
		});
	}

	static List<JSONObject> mine(long skyId, Predicate<JSONObject> p) {
		List<JSONObject> l = coupons.stream().filter(c -> c.getLongValue("skyId") == skyId && p.test(c)).collect(Collectors.toList());
		java.util.Collections.reverse(l);
		return l;
	}

	static boolean expired(JSONObject c) {
		return c.getIntValue("used") == 0 && c.getLongValue("_end") < System.currentTimeMillis();
	}

	static boolean usable(JSONObject c) {
		return c.getIntValue("used") == 0 && !expired(c);
	}

	static float sum(List<JSONObject> l) {
		float s = 0;
		for (JSONObject c : l)
			s += c.getFloatValue("money");
		return s;
	}

	static List<Long> ids(Object o) {
		List<Long> l = new ArrayList<Long>();
		if (o instanceof List)
			for (Object x : (List<?>) o)
				l.add(Long.valueOf(x.toString()));
		return l;
	}

	/** Value of the caller's usable coupons among ids. */
	static float couponSum(long skyId, List<Long> ids) {
		return sum(mine(skyId, c -> usable(c) && ids.contains(c.getLongValue("id"))));
	}

	static void useCoupons(long skyId, List<Long> ids) {
		for (JSONObject c : mine(skyId, c -> usable(c) && ids.contains(c.getLongValue("id"))))
			c.put("used", 1);
	}

	/** Withdrawable money. */
	static float free(long skyId) {
		JSONObject u = Store.user(skyId);
		return u == null ? 0 : u.getFloatValue("money") - u.getFloatValue("_frozen");
	}

	/** Adds amount (may be negative) to the balance, to the frozen part too if frozen, and writes a cash-flow record. */
	static void move(long skyId, float amount, boolean frozen, String project, String typename, long from) {
		JSONObject u = Store.user(skyId);
		if (u == null)
			return;
		u.put("money", round(u.getFloatValue("money") + amount));
		if (frozen)
			u.put("_frozen", round(Math.max(u.getFloatValue("_frozen") + amount, 0)));
		flows.add(obj("_skyId", skyId, "project", project, "typename", typename, "type", frozen && amount > 0 ? 2 : 1, "money",
				(amount >= 0 ? "+" : "") + String.format("%.2f", amount), "headurl", user(from > 0 ? from : skyId).getString("headUrl"),
				"createtime", now()));
	}

	/** Frozen money becomes withdrawable. */
	static void unfreeze(long skyId, float amount, String project) {
		JSONObject u = Store.user(skyId);
		if (u == null)
			return;
		u.put("_frozen", round(Math.max(u.getFloatValue("_frozen") - amount, 0)));
		flows.add(obj("_skyId", skyId, "project", project, "typename", "可提现", "type", 1, "money", String.format("%.2f", amount), "headurl",
				user(skyId).getString("headUrl"), "createtime", now()));
	}

	static float round(float f) {
		return Math.round(f * 100) / 100f;
	}
}
