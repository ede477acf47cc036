// Stand-in for the social backend's activity actions (group F): dates and parties, registration, audit, sign-in, comments, pay, refund.
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.ActionKit.*;
import static org.quavoto.matrix.server.Store.code;
import static org.quavoto.matrix.server.Store.obj;
import static org.quavoto.matrix.server.Store.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ActivityActions {

	static final int UNLIMITED = 100000;
	static final long HOURS6 = 6 * 3600000L;
	/** activities and registrations newest last; private keys start with '_' */
	static final List<JSONObject> acts = new ArrayList<JSONObject>(), regs = new ArrayList<JSONObject>(), comments = new ArrayList<JSONObject>();
	static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	/** Open activities held at a venue, newest first, as list rows. */
	public static List<JSONObject> atVenue(long ktvId) {
		return rows(a -> a.getLongValue("placeid") == ktvId && state(a, 0) == 1, new JSONObject());
	}

	/** A user's activities (launched), newest first, as list rows; for user pages and circles: filter by caller's predicate. */
	public static List<JSONObject> rows(Predicate<JSONObject> p, JSONObject req) {
		List<JSONObject> l = acts.stream().filter(a -> a.getIntValue("delete") == 0 && p.test(a)).map(a -> row(a, req)).collect(Collectors.toList());
		java.util.Collections.reverse(l);
		return l;
	}

	static void register() {
		reg("overactivity", r -> quota(r));
		reg("addactivity", r -> {
			JSONObject q = quota(r);
			if (q.getIntValue("respCode") != 200)
				return q;
			JSONObject a = obj("activityid", nextId(), "promoterskyid", me(r), "createtime", now(), "delete", 0, "looknum", 0);
			for (String k : new String[] { "activityname", "activityexplain", "activityimg", "starttime", "activitylocale" })
				a.put(k, s(r, k));
			for (String k : new String[] { "longitude", "latitude", "price", "coupon" })
				a.put(k, d(r, k));
			for (String k : new String[] { "placeid", "typeid", "target", "activitycost", "isaudit", "circleid" })
				a.put(k, l(r, k));
			int n = i(r, "activictynum");
			a.put("activictynum", (n <= 0 ? UNLIMITED : n) + 1);
			a.put("_start", parse(s(r, "starttime")));
			acts.add(a);
			return ok("activityid", a.get("activityid"), "activityname", a.get("activityname"));
		});
		// the date filter's sex is the date's target (1 men, 2 women, 3 both); the party list sends the viewer's own, and parties are open to both
		reg("selectactivity", r -> list(r, true, a -> open(a, r) && (i(r, "sex") <= 0 || a.getLongValue("target") == i(r, "sex"))));
		reg("partyactivity", r -> list(r, true, a -> num(a) == 2 && open(a, r) && (l(r, "ktvid") <= 0 || a.getLongValue("placeid") == l(r, "ktvid"))));
		reg("myactivitylist", r -> {
			long u = l(r, "userSkyId") > 0 ? l(r, "userSkyId") : me(r);
			int type = i(r, "type");
			return list(r, false, a -> kind(a, i(r, "activitynum")) && (type == 0 ? a.getLongValue("promoterskyid") == u
					: regOf(a, u) != null && (type == 1 || state(a, u) >= 4)));
		});
		reg("getcollectactivitylist", r -> {
			JSONObject o = list(r, false, a -> a.getLongValue("promoterskyid") == me(r) && a.getDoubleValue("price") > 0);
			for (Object x : o.getJSONArray("activitylist"))
				if (((JSONObject) x).getIntValue("state") <= 2)
					((JSONObject) x).put("state", 9);
			return o;
		});
		reg("getactivitydetail", r -> {
			JSONObject a = act(r);
			if (a == null)
				return code(803);
			a.put("looknum", a.getIntValue("looknum") + 1);
			JSONObject row = row(a, r);
			JSONArray regsOut = new JSONArray();
			for (JSONObject g : approved(a)) {
				JSONObject p = person(g.getLongValue("skyId"));
				regsOut.add(obj("id", g.get("regid"), "skyid", p.get("skyid"), "headurl", p.get("headurl"), "sex", p.get("sex"), "nickname",
						p.get("nickname"), "state", g.get("signstate"), "activityid", a.get("activityid"), "replyskyid", 0));
			}
			row.put("registration", regsOut);
			return ok("curtime", now(), "activity", row, "registration", regsOut, "circle", row.get("bindCircle"));
		});
		reg("deleteactivity", r -> {
			JSONObject a = act(r);
			if (a == null || a.getIntValue("delete") == 1)
				return code(803);
			if (a.getLongValue("promoterskyid") != me(r))
				return code(903);
			a.put("delete", 1);
			for (JSONObject g : active(a)) {
				refund(a, g);
				Store.actMsg(g.getLongValue("skyId"), "sys", num(a), obj("conmess", "活动「" + a.getString("activityname") + "」已被发起人删除", "type", 8));
			}
			return ok();
		});
		reg("addactivityreg", r -> {
			JSONObject a = act(r);
			int c = canJoin(r, a);
			if (c != 200)
				return code(c);
			JSONObject g = obj("regid", nextId(), "activityid", a.get("activityid"), "skyId", me(r), "audit", a.getIntValue("isaudit") == 1 ? 1 : 0,
					"ispay", 0, "phone", s(r, "phone"), "signstate", 0, "refund", 0, "cancel", 0, "createtime", now());
			regs.add(g);
			JSONObject m = person(me(r));
			m.putAll(obj("regid", g.get("regid"), "activityid", a.get("activityid"), "conmess", "报名了您的活动「" + a.getString("activityname") + "」",
					"state", g.get("audit"), "starttime", a.get("starttime"), "ispay", 0, "phone", g.get("phone"), "distance", 0));
			Store.actMsg(a.getLongValue("promoterskyid"), "reg", num(a), m);
			return i(r, "ispay") == 1 ? pay(r, a, g) : ok();
		});
		reg("addactivityregcb", r -> paid(s(r, "ordernum"), true));
		reg("userpayactivitycb", r -> paid(s(r, "ordernum"), i(r, "paysucc") == 1));
		reg("userpayactivity", r -> {
			JSONObject a = act(r);
			if (!Store.valid(r))
				return code(301);
			if (a == null || a.getIntValue("delete") == 1)
				return code(803);
			JSONObject g = regOf(a, me(r));
			if (g == null) {
				regs.add(g = obj("regid", nextId(), "activityid", a.get("activityid"), "skyId", me(r), "audit", 1, "ispay", 0, "phone", "",
						"signstate", 0, "refund", 0, "cancel", 0, "createtime", now()));
			}
			if (g.getIntValue("ispay") == 1)
				return code(811);
			g.put("_f2f", 1);
			return i(r, "ispay") == 1 ? pay(r, a, g) : ok();
		});
		reg("deleteactivityreg", r -> {
			JSONObject a = act(r), g = a == null ? null : regOf(a, me(r));
			if (g == null)
				return code(804);
			if (g.getIntValue("signstate") == 1)
				return code(811);
			refund(a, g);
			g.put("cancel", 1);
			Store.actMsg(a.getLongValue("promoterskyid"), "sys", num(a),
					obj("conmess", user(me(r)).getString("nickName") + "取消了活动「" + a.getString("activityname") + "」的报名", "type", 4));
			return ok();
		});
		reg("useractivityrefund", r -> {
			JSONObject a = act(r), g = a == null ? null : regOf(a, me(r));
			if (g == null || g.getIntValue("ispay") == 0)
				return code(g == null ? 810 : 809);
			if (state(a, me(r)) != 4)
				return code(811);
			refund(a, g);
			g.put("refund", 1);
			return ok();
		});
		reg("auditactivityreg", r -> {
			JSONObject a = act(r), g = a == null ? null : byKey(regs, "regid", l(r, "regid"));
			if (g == null)
				return code(810);
			if (a.getLongValue("promoterskyid") != me(r))
				return code(903);
			if (g.getIntValue("audit") == 0 && full(a))
				return code(801);
			g.put("audit", 1);
			for (JSONObject m : Store.actMsgs)
				if (m.getLongValue("regid") == g.getLongValue("regid"))
					m.put("state", 1);
			Store.actMsg(g.getLongValue("skyId"), "sys", num(a), obj("conmess", "同意报名：活动「" + a.getString("activityname") + "」", "type", 1));
			return ok();
		});
		reg("selectactivityreg", r -> {
			JSONObject a = act(r);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : a == null ? new ArrayList<JSONObject>() : approved(a))
				l.add(0, person(g.getLongValue("skyId")));
			return ok("curtime", now(), "reglist", page(l, pageNo(r), PAGE));
		});
		reg("getactivityregaudit", r -> {
			JSONObject a = act(r);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : a == null ? new ArrayList<JSONObject>() : active(a))
				l.add(0, regRow(g, r, "audit", "createtime", "ispay", "phone"));
			return ok("curtime", now(), "regaudit", page(l, pageNo(r), PAGE));
		});
		reg("getactivitysignlist", r -> {
			JSONObject a = act(r);
			if (a == null)
				return code(803);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : approved(a)) {
				JSONObject x = regRow(g, r, "activityid", "signstate");
				x.put("type", a.getLongValue("target") == 0 ? 2 : 1);
				l.add(0, x);
			}
			return ok("curtime", now(), "signlist", page(l, pageNo(r), PAGE), "activitystate", state(a, 0) - 1);
		});
		reg("activitysignin", r -> {
			JSONObject a = act(r), g = l(r, "regid") > 0 ? byKey(regs, "regid", l(r, "regid")) : a == null ? null : regOf(a, me(r));
			return a == null ? code(803) : signIn(a, g);
		});
		reg("scanactivity", r -> {
			JSONObject a = act(r), g = a == null ? null : regOf(a, me(r));
			if (a == null || a.getIntValue("delete") == 1)
				return code(803);
			JSONObject o = signIn(a, g);
			if (o.getIntValue("respCode") == 200)
				o.put("sign", obj("sumprice", a.get("price"), "coupon", g.getFloatValue("_coupon"), "payprice", g.getFloatValue("_cash"),
						"usebalance", g.getFloatValue("_balance"), "skyid", a.get("promoterskyid"), "nickname",
						user(a.getLongValue("promoterskyid")).get("nickName"), "alipaytyep", 1));
			return o;
		});
		reg("selectactivitycomment", r -> {
			List<JSONObject> l = comments.stream().filter(c -> c.getLongValue("activityid") == l(r, "activityid")).collect(Collectors.toList());
			java.util.Collections.reverse(l);
			return ok("curtime", now(), "commentlist", page(l, pageNo(r), PAGE));
		});
		reg("insertactivitycomment", r -> {
			JSONObject a = act(r);
			if (!Store.valid(r))
				return code(301);
			if (a == null || a.getIntValue("delete") == 1)
				return code(803);
			JSONObject u = user(me(r)), c = obj("id", nextId(), "activityid", a.get("activityid"), "skyid", me(r), "replyskyid",
					l(r, "parentskyid"), "content", s(r, "content"), "createtime", now(), "headurl", u.get("headUrl"), "nickname",
					u.get("nickName"), "parnickname", s(r, "parentName"));
			comments.add(c);
			JSONObject parent = byKey(comments, "id", l(r, "parentid"));
			long boss = a.getLongValue("promoterskyid");
			for (long to : new long[] { boss, l(r, "parentskyid") == boss ? 0 : l(r, "parentskyid") })
				if (to > 0 && to != me(r))
					Store.actMsg(to, "comm", num(a), obj("headurl", u.get("headUrl"), "nickname", u.get("nickName"), "conmess", c.get("content"),
							"parconmess", parent == null ? "" : parent.get("content"), "activityid", a.get("activityid"), "skyId", me(r),
							"sex", u.get("sex")));
			return ok("id", c.get("id"), "curtime", c.get("createtime"));
		});
		reg("deleteactivitycomment", r -> comments.remove(byKey(comments, "id", l(r, "commentid"))) ? ok() : code(600));
		reg("getpartyexplainlist", r -> {
			JSONObject a = act(r);
			JSONArray out = new JSONArray();
			if (a != null && !a.getString("activityexplain").isEmpty())
				out.add(obj("id", a.get("activityid"), "title", a.get("activityname"), "content", a.get("activityexplain")));
			return ok("outputlist", out);
		});
		reg("getqrcodeactivity", r -> {
			JSONObject a = act(r);
			if (a == null)
				return code(803);
			JSONObject q = VenueActions.pick(a, "activityid", "activityname", "activitylocale", "activitycost", "activityimg", "starttime",
					"price", "coupon", "promoterskyid"), u = user(a.getLongValue("promoterskyid"));
			q.putAll(obj("curtime", now(), "status", state(a, 0) >= 3 ? 1 : 0, "nickname", u.get("nickName"), "headurl", u.get("headUrl"), "sex", u.get("sex")));
			return ok("qrCode", q);
		});
		reg("getactivityusersum", r -> {
			JSONObject a = act(r);
			float sum = 0;
			int n = 0;
			for (JSONObject g : a == null ? new ArrayList<JSONObject>() : active(a))
				if (g.getIntValue("ispay") == 1) {
					n++;
					sum += a.getFloatValue("price");
				}
			return ok("paySum", obj("numbers", n, "amounts", sum));
		});
		reg("getactivityuserpaylist", r -> {
			JSONObject a = act(r);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : a == null ? new ArrayList<JSONObject>() : active(a))
				if (g.getIntValue("ispay") == 1) {
					JSONObject p = person(g.getLongValue("skyId"));
					l.add(0, obj("nickname", p.get("nickname"), "headurl", p.get("headurl"), "sex", p.get("sex"), "phone", g.get("phone"), "money",
							g.getFloatValue("_cash") + g.getFloatValue("_balance"), "coupon", g.getFloatValue("_coupon"), "status", g.getIntValue("signstate") == 1 ? 5 : 2,
							"paystarttime", g.get("_paytime"), "scantime", g.get("_scantime")));
				}
			return ok("curtime", now(), "payList", page(l, pageNo(r), PAGE));
		});
	}

	/** 301 anonymous, 814 one activity of the same category (date / party) per day. */
	static JSONObject quota(JSONObject r) {
		if (!Store.valid(r))
			return code(301);
		boolean date = l(r, "target") != 0;
		for (JSONObject a : acts)
			if (a.getLongValue("promoterskyid") == me(r) && (a.getLongValue("target") != 0) == date
					&& a.getString("createtime").startsWith(Store.today()))
				return code(814);
		return ok();
	}

	/** A page of rows, newest first or nearest (then soonest) first. */
	static JSONObject list(JSONObject r, boolean near, Predicate<JSONObject> p) {
		List<JSONObject> l = rows(p, r);
		if (near)
			l.sort(Comparator.comparingDouble((JSONObject x) -> x.getDoubleValue("distance")).thenComparing(x -> x.getString("starttime")));
		return ok("activitylist", page(l, pageNo(r), PAGE));
	}

	/** Listed for others: not started, category or party size, venue type and day filters of the request. */
	static boolean open(JSONObject a, JSONObject r) {
		if (state(a, 0) != 1 || !size(a, i(r, "activitynum")) || (i(r, "typeid") > 0 && a.getLongValue("typeid") != i(r, "typeid")))
			return false;
		int t = i(r, "starttime");
		long d0 = parse(Store.today()), days = (a.getLongValue("_start") - d0) / 86400000L;
		return t <= 0 || (t < 4 ? days == t - 1 : days >= 3);
	}

	static boolean kind(JSONObject a, int activitynum) {
		return activitynum <= 0 || num(a) == activitynum;
	}

	/** The list filters' activitynum (SelectPartFragment, nearby_huodong): 1 dates; parties of 3-6 (2), 7-50 (3) or unlimited (4) others; 0 all. */
	static boolean size(JSONObject a, int activitynum) {
		int n = a.getIntValue("activictynum") - 1;
		return activitynum <= 1 ? kind(a, activitynum) : num(a) == 2 && (activitynum == 4 ? n >= UNLIMITED : activitynum == 3 ? n > 6 && n < UNLIMITED : n <= 6);
	}

	static int num(JSONObject a) {
		return a.getLongValue("target") != 0 ? 1 : 2;
	}

	/** 8 deleted, 1 registering, 2 in progress, 3 to evaluate; the viewer's refunded registration 6, paid but over unsigned 4 (refund). */
	static int state(JSONObject a, long viewer) {
		JSONObject g = regOf(a, viewer);
		long t = System.currentTimeMillis() - a.getLongValue("_start");
		return a.getIntValue("delete") == 1 ? 8 : g != null && g.getIntValue("refund") == 1 ? 6 : t < 0 ? 1 : t < HOURS6 ? 2
				: g != null && g.getIntValue("ispay") == 1 && g.getIntValue("signstate") == 0 ? 4 : 3;
	}

	/** The list/detail row as the viewer sees it. */
	static JSONObject row(JSONObject a, JSONObject r) {
		JSONObject x = Store.out(a), u = user(a.getLongValue("promoterskyid"));
		JSONObject g = regOf(a, me(r));
		int girls = 0;
		List<JSONObject> ok = approved(a);
		for (JSONObject o : ok)
			girls += user(o.getLongValue("skyId")).getIntValue("sex") == 2 ? 1 : -1;
		x.putAll(obj("state", state(a, me(r)), "regstate", g != null ? 1 : 0, "registrationnum", ok.size(), "commentnum",
				comments.stream().filter(c -> c.getLongValue("activityid") == a.getLongValue("activityid")).count(), "distance", dist(r, a),
				"promotersname", u.get("nickName"), "promotershead", u.get("headUrl"), "sex", u.get("sex"), "age", person(a.getLongValue("promoterskyid")).get("age"),
				"auth", u.getIntValue("auth"), "comevaluation", u.getFloatValue("comevaluation"), "moregirl", girls > 0 ? 1 : 0));
		JSONObject c = a.getLongValue("circleid") > 0 ? circle(a.getLongValue("circleid")) : null;
		if (c != null)
			x.put("bindCircle", obj("circleid", c.get("id"), "cover", c.get("cover"), "circlename", c.get("circleName")));
		return x;
	}

	static JSONObject circle(long id) {
		return byKey(CircleActions.circles, "id", id);
	}

	static JSONObject act(JSONObject r) {
		return byKey(acts, "activityid", l(r, "activityid"));
	}

	/** The user's registration (not cancelled) to the activity. */
	static JSONObject regOf(JSONObject a, long skyId) {
		for (JSONObject g : active(a))
			if (g.getLongValue("skyId") == skyId)
				return g;
		return null;
	}

	static List<JSONObject> active(JSONObject a) {
		return regs.stream().filter(g -> g.getLongValue("activityid") == a.getLongValue("activityid") && g.getIntValue("cancel") == 0)
				.collect(Collectors.toList());
	}

	static List<JSONObject> approved(JSONObject a) {
		return active(a).stream().filter(g -> g.getIntValue("audit") == 1 && g.getIntValue("refund") == 0).collect(Collectors.toList());
	}

	static boolean full(JSONObject a) {
		int n = a.getIntValue("activictynum");
		return n <= UNLIMITED && approved(a).size() + 1 >= n;
	}

	static int canJoin(JSONObject r, JSONObject a) {
		if (!Store.valid(r))
			return 301;
		if (a == null || a.getIntValue("delete") == 1)
			return 803;
		if (state(a, 0) != 1)
			return 813;
		if (a.getLongValue("promoterskyid") == me(r) || (num(a) == 1 && a.getLongValue("target") != 3
				&& user(me(r)).getIntValue("sex") != a.getLongValue("target")))
			return 802;
		if (regOf(a, me(r)) != null)
			return 807;
		return full(a) ? 801 : 200;
	}

	/** Prices the registration: coupons (capped) and balance first; all covered -> settled, 808; else an order for the billing plugin. */
	static JSONObject pay(JSONObject r, JSONObject a, JSONObject g) {
		float price = a.getFloatValue("price"), use = (float) d(r, "usebalance");
		List<Long> ids = MoneyActions.ids(f(r, "couponids"));
		float coupon = Math.min(MoneyActions.couponSum(me(r), ids), a.getFloatValue("coupon"));
		if (use < 0 || use > MoneyActions.free(me(r)))
			return code(315);
		use = Math.min(use, Math.max(price - coupon, 0));
		float due = price - coupon - use;
		JSONObject o = obj("ordernum", "A" + nextId(), "skyId", me(r), "regid", g.get("regid"), "amount", Math.max(due, 0), "coupon", coupon,
				"balance", use, "couponids", ids, "state", 0);
		orders.put(o.getString("ordernum"), o);
		g.put("_paytime", now());
		if (due <= 0) {
			paid(o.getString("ordernum"), true);
			return code(808);
		}
		return ok("order", o.toJSONString(), "ordernum", o.get("ordernum"));
	}

	/** Settles (or cancels) an order: coupons and balance are spent, the promoter's frozen money grows by the price. */
	static JSONObject paid(String ordernum, boolean done) {
		JSONObject o = orders.get(ordernum);
		if (o == null || o.getIntValue("state") != 0)
			return code(600);
		o.put("state", done ? 1 : 2);
		if (!done)
			return ok();
		JSONObject g = byKey(regs, "regid", o.getLongValue("regid")), a = byKey(acts, "activityid", g.getLongValue("activityid"));
		long me = o.getLongValue("skyId");
		MoneyActions.useCoupons(me, MoneyActions.ids(o.get("couponids")));
		String what = "活动「" + a.getString("activityname") + "」";
		if (o.getFloatValue("balance") > 0)
			MoneyActions.move(me, -o.getFloatValue("balance"), false, what + "报名支付", "余额支付", a.getLongValue("promoterskyid"));
		MoneyActions.move(a.getLongValue("promoterskyid"), a.getFloatValue("price"), true, what + "收款", "待活动签到后入账", me);
		g.putAll(obj("ispay", 1, "_coupon", o.get("coupon"), "_balance", o.get("balance"), "_cash", o.get("amount")));
		if (g.getIntValue("_f2f") == 1)
			signIn(a, g);
		return ok();
	}

	/** Gives back what the registrant paid (not the coupons) and takes it from the promoter's frozen money. */
	static void refund(JSONObject a, JSONObject g) {
		if (g.getIntValue("ispay") != 1 || g.getIntValue("refund") == 1 || g.getIntValue("signstate") == 1)
			return;
		float back = g.getFloatValue("_balance") + g.getFloatValue("_cash");
		String what = "活动「" + a.getString("activityname") + "」";
		MoneyActions.move(a.getLongValue("promoterskyid"), -a.getFloatValue("price"), true, what + "退款", "退还报名费", g.getLongValue("skyId"));
		if (back > 0)
			MoneyActions.move(g.getLongValue("skyId"), back, false, what + "退款", "报名费退回余额", a.getLongValue("promoterskyid"));
	}

	/** 810 not registered/approved, 812 ended, 809 not paid, 811 already signed; signing in releases the promoter's frozen money. */
	static JSONObject signIn(JSONObject a, JSONObject g) {
		if (g == null || g.getIntValue("audit") != 1 || g.getIntValue("cancel") == 1)
			return code(810);
		if (state(a, 0) >= 3)
			return code(812);
		if (a.getFloatValue("price") > 0 && g.getIntValue("ispay") != 1)
			return code(809);
		if (g.getIntValue("signstate") == 1)
			return code(811);
		g.put("signstate", 1);
		g.put("_scantime", now());
		if (g.getIntValue("ispay") == 1)
			MoneyActions.unfreeze(a.getLongValue("promoterskyid"), a.getFloatValue("price"), "活动「" + a.getString("activityname") + "」签到入账");
		JSONObject m = person(g.getLongValue("skyId"));
		m.putAll(VenueActions.pick(a, "activityid", "activityname", "activitylocale", "activictynum", "activitycost", "target", "starttime"));
		m.put("distance", 0);
		Store.actMsg(a.getLongValue("promoterskyid"), "sign", num(a), m);
		return ok();
	}

	static JSONObject regRow(JSONObject g, JSONObject r, String... keys) {
		JSONObject x = person(g.getLongValue("skyId")), u = user(g.getLongValue("skyId"));
		x.putAll(VenueActions.pick(g, keys));
		x.put("regid", g.get("regid"));
		x.put("distance", (long) dist(r, u));
		return x;
	}

	static JSONObject byKey(List<JSONObject> l, String k, long v) {
		for (JSONObject o : l)
			if (o.getLongValue(k) == v)
				return o;
		return null;
	}
}
