// Stand-in for the social backend's venue actions (group E): venues, follows, reviews, sign-ins, managers, offers, packages.
package org.quavoto.matrix.server;

import static org.quavoto.matrix.server.ActionKit.*;
import static org.quavoto.matrix.server.Store.code;
import static org.quavoto.matrix.server.Store.obj;
import static org.quavoto.matrix.server.Store.ok;
import static org.quavoto.matrix.server.Store.valid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class VenueActions {

	static final Map<Integer, JSONObject> ktvs = new LinkedHashMap<Integer, JSONObject>();
	static final List<JSONObject> follows = new ArrayList<JSONObject>(), evals = new ArrayList<JSONObject>(),
			replies = new ArrayList<JSONObject>(), signs = new ArrayList<JSONObject>(), manFavors = new ArrayList<JSONObject>(),
			favors = new ArrayList<JSONObject>(), errors = new ArrayList<JSONObject>(), shares = new ArrayList<JSONObject>(),
			gifts = new ArrayList<JSONObject>();
	/** manager skyId -> {skyId, ktvId, status 201 approved, phone, nickName} */
	static final Map<Long, JSONObject> managers = new LinkedHashMap<Long, JSONObject>();
	static final Map<Long, Set<Long>> lauds = new LinkedHashMap<Long, Set<Long>>(), useds = new LinkedHashMap<Long, Set<Long>>();

	/** The venue a user manages, 0 if none. */
	public static int managedKtv(long skyId) {
		JSONObject m = managers.get(skyId);
		return m == null ? 0 : m.getIntValue("ktvId");
	}

	static void register() {
		for (JSONObject v : seedList("ktvs")) {
			v.put("labelList", labels(v.getJSONArray("labelIds")));
			v.remove("labelIds");
			v.put("status", 1);
			ktvs.put(v.getIntValue("id"), v);
		}
		favors.addAll(seedList("ktvFavors"));
		manFavors.addAll(seedList("ktvManFavors"));

		reg("getktvtypes", new Action() {
			public JSONObject run(JSONObject r) {
				return ok("ktvTypes", Store.seed.getJSONArray("ktvTypes"));
			}
		});
		reg("getktvlabel", new Action() {
			public JSONObject run(JSONObject r) {
				return ok("labelList", Store.seed.getJSONArray("ktvLabels"));
			}
		});
		reg("getktvlist", new Action() {
			public JSONObject run(JSONObject r) {
				return ok("ktvs", page(search(r), pageNo(r), PAGE), "ver", ktvs.size());
			}
		});
		reg("getktvcombo", new Action() {
			public JSONObject run(JSONObject r) {
				JSONArray out = new JSONArray();
				for (Object o : page(search(r), pageNo(r), PAGE)) {
					JSONObject k = (JSONObject) o;
					out.add(pick(k, "id", "ktvName", "address"));
				}
				return ok("ktvs", out);
			}
		});
		reg("getmapktvlist", new Action() {
			public JSONObject run(JSONObject r) {
				JSONArray out = new JSONArray();
				for (JSONObject k : search(r))
					out.add(pick(k, "id", "ktvName", "address", "latitude", "longitude", "cover", "favorNum", "phone", "avgScore",
							"avgSpend", "manPhone"));
				return ok("ktvs", out);
			}
		});
		reg("getktvinfo", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject v = ktvs.get(i(r, "ktvId"));
				return v == null ? code(600) : ok("ktv", view(v, r));
			}
		});
		reg("getktvdetail", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject v = ktvs.get(i(r, "ktvId"));
				if (v == null)
					return code(600);
				JSONObject k = view(v, r);
				JSONObject m = k.getJSONObject("recomManager");
				k.remove("recomManager");
				if (m != null) {
					JSONObject man = pick(m, "phone", "recom");
					man.put("skyid", m.get("skyId"));
					man.put("nickname", m.get("nickName"));
					man.put("headurl", m.get("headUrl"));
					man.put("favor", count(manFavors, "skyId", m.getLongValue("skyId")));
					man.put("mannum", k.getJSONArray("managerList").size());
					k.put("manager", man);
				}
				k.remove("managerList");
				return ok("ktv", k);
			}
		});
		reg("followktv", new Action() {
			public JSONObject run(JSONObject r) {
				if (!valid(r))
					return code(301);
				int id = i(r, "ktvId");
				if (!ktvs.containsKey(id))
					return code(600);
				JSONObject f = follow(me(r), id);
				if (i(r, "opt") == 2) {
					follows.remove(f);
				} else if (f == null) {
					f = obj("skyId", me(r), "ktvId", id, "seqId", nextId());
					follows.add(f);
				} else
					return code(304);
				return ok("ver", follows.size(), "seqId", f.getLongValue("seqId"));
			}
		});
		reg("getuserfollowktvs", new Action() {
			public JSONObject run(JSONObject r) {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (int k = follows.size() - 1; k >= 0; k--)
					if (follows.get(k).getLongValue("skyId") == me(r))
						all.add(view(ktvs.get(follows.get(k).getIntValue("ktvId")), r));
				return ok("ktvs", page(all, pageNo(r), 20), "ver", follows.size());
			}
		});
		reg("submitktverror", new Action() {
			public JSONObject run(JSONObject r) {
				if (!valid(r))
					return code(301);
				String today = Store.today();
				int n = 0;
				for (JSONObject e : errors)
					if (e.getLongValue("skyId") == me(r) && today.equals(e.getString("day")))
						n++;
				if (n >= 3)
					return code(408);
				errors.add(obj("skyId", me(r), "ktvId", i(r, "ktvId"), "type", i(r, "type"), "content", s(r, "content"), "day", today));
				return ok();
			}
		});
		reg("ktvreg", new Action() {
			public JSONObject run(JSONObject r) {
				if (!valid(r))
					return code(301);
				JSONObject in = r.getJSONObject("ktv");
				if (in == null || s(in, "ktvName").isEmpty())
					return code(600);
				for (JSONObject v : ktvs.values())
					if (v.getString("ktvName").equals(s(in, "ktvName")) && v.getString("address").equals(s(in, "address")))
						return code(401);
				JSONObject v = obj("id", (int) nextId(), "cityId", "115", "status", 0, "boxList", new JSONArray(), "labelList",
						new JSONArray(), "ktvPhotos", new JSONArray(), "applySkyId", me(r)); // 0: 待电话回访审核，审核前不上架
				put(v, in, "ktvName", "address", "brief", "cover", "ktvPhotos", "latitude", "longitude", "phone", "shopStartTime",
						"shopEndTime", "type", "applyNickName");
				ktvs.put(v.getIntValue("id"), v);
				return ok();
			}
		});
		reg("addktvinformation", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject v = ktvs.get(i(r, "ktvId"));
				if (!valid(r) || v == null || managedKtv(me(r)) != v.getIntValue("id"))
					return code(v == null ? 600 : 903);
				put(v, r.getJSONObject("input"), "ktvName", "address", "phone", "latitude", "longitude", "type", "avgSpend", "brief",
						"startHostessFee", "endHostessFee", "mommyFee", "djFee", "other");
				v.put("avgSpend", (int) v.getDoubleValue("avgSpend"));
				if (!s(r, "labelIds").isEmpty())
					v.put("labelList", labels(JSONArray.parseArray("[" + s(r, "labelIds").replaceAll(",+$", "") + "]")));
				String[] t = s(r, "shopTime").split("~");
				if (t.length == 2) {
					v.put("shopStartTime", t[0]);
					v.put("shopEndTime", t[1]);
				}
				Object urls = f(r, "ktvUrls");
				if (urls instanceof List)
					v.put("ktvPhotos", urls);
				else if (!s(r, "ktvUrls").isEmpty())
					v.put("ktvPhotos", s(r, "ktvUrls").split(","));
				if (f(r, "boxs") instanceof List) {
					JSONArray boxes = new JSONArray();
					for (Object o : (List<?>) f(r, "boxs")) {
						JSONObject b = (JSONObject) JSONObject.toJSON(o), x = pick(b, "week", "box", "about", "boxTimes");
						x.put("id", nextId());
						x.put("startnumber", i(b, "startNumber"));
						x.put("endnumber", i(b, "endNumber"));
						x.put("boxcost", d(b, "cost"));
						boxes.add(x);
					}
					v.put("boxList", boxes);
				}
				return ok();
			}
		});
		reg("getktvevaluations", new Action() {
			public JSONObject run(JSONObject r) {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject e : evals)
					if (e.getIntValue("ktvId") == i(r, "ktvId"))
						all.add(0, eval(e, me(r)));
				return ok("ktvEvaluations", page(all, pageNo(r), PAGE), "total", all.size());
			}
		});
		reg("getmyktvevaluations", new Action() {
			public JSONObject run(JSONObject r) {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject e : evals)
					if (e.getLongValue("skyId") == me(r)) {
						JSONObject x = eval(e, me(r)), v = ktvs.get(e.getIntValue("ktvId"));
						x.putAll(pick(v, "ktvName", "address", "type"));
						all.add(0, x);
					}
				return ok("ktvEvaluations", page(all, pageNo(r), PAGE));
			}
		});
		reg("evaluatektv", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject in = r.getJSONObject("ktvEvaluation");
				if (!valid(r))
					return code(301);
				if (in == null || !ktvs.containsKey(i(in, "ktvId")))
					return code(600);
				JSONObject e = null;
				for (JSONObject x : evals)
					if (x.getLongValue("skyId") == me(r) && x.getIntValue("ktvId") == i(in, "ktvId"))
						e = x;
				if (e == null) {
					e = obj("id", (int) nextId(), "ktvId", i(in, "ktvId"), "skyId", me(r), "usedCount", 0, "high", 0);
					evals.add(e);
				}
				for (String k : new String[] { "avgScore", "popScore", "serverScore", "envScore", "avgSpend" })
					e.put(k, d(in, k));
				e.put("content", s(in, "content"));
				e.put("photos", s(in, "photos"));
				e.put("createTime", System.currentTimeMillis());
				return ok("id", e.get("id"), "createTime", e.get("createTime"));
			}
		});
		reg("replyktvevaluation", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject in = r.getJSONObject("ktvEvaluationReply");
				if (!valid(r))
					return code(301);
				if (in == null || byId(evals, l(in, "evaluationId")) == null)
					return code(600);
				JSONObject u = user(me(r)), x = obj("id", nextId(), "evaluationId", l(in, "evaluationId"), "skyId", me(r), "nickName",
						u.getString("nickName"), "headUrl", u.getString("headUrl"), "content", s(in, "content"), "createTime",
						System.currentTimeMillis());
				replies.add(x);
				return ok();
			}
		});
		reg("getktvevaluationreplys", new Action() {
			public JSONObject run(JSONObject r) {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject x : replies)
					if (x.getLongValue("evaluationId") == l(r, "evaluationId") && (l(r, "minId") <= 0 || x.getLongValue("id") < l(r, "minId")))
						all.add(0, x);
				return ok("ktvEvaluationReplys", l(r, "minId") > 0 ? page(all, 1, PAGE) : page(all, pageNo(r), PAGE));
			}
		});
		reg("supportktvevaluation", new Action() {
			public JSONObject run(JSONObject r) {
				return mark(r, useds, l(r, "evaluationId"), 1, 407);
			}
		});
		reg("addktvevaluationlaud", new Action() {
			public JSONObject run(JSONObject r) {
				return mark(r, lauds, l(r, "evaluationid"), i(r, "opt"), 200);
			}
		});
		reg("getevaluationlaudusers", new Action() {
			public JSONObject run(JSONObject r) {
				JSONArray out = new JSONArray();
				Set<Long> s = lauds.get(l(r, "evaluationId"));
				for (long id : s == null ? new HashSet<Long>() : s)
					out.add(pick(person(id), "skyid", "nickname"));
				return ok("userList", out);
			}
		});
		reg("addktvsign", new Action() {
			public JSONObject run(JSONObject r) {
				if (!valid(r))
					return code(301);
				if (!ktvs.containsKey(i(r, "ktvid")))
					return code(600);
				String today = Store.today();
				for (JSONObject x : signs)
					if (x.getLongValue("skyId") == me(r) && x.getIntValue("ktvId") == i(r, "ktvid") && x.getString("signtime").startsWith(today))
						return code(703);
				signs.add(obj("skyId", me(r), "ktvId", i(r, "ktvid"), "signtime", now()));
				return ok();
			}
		});
		reg("getktvsignlist", new Action() {
			public JSONObject run(JSONObject r) {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject x : signs)
					if (x.getIntValue("ktvId") == i(r, "ktvid")) {
						JSONObject p = person(x.getLongValue("skyId"));
						p.put("signtime", x.get("signtime"));
						all.add(0, p);
					}
				return ok("signlist", page(all, pageNo(r), PAGE));
			}
		});
		reg("getktvactivitynew", new Action() {
			public JSONObject run(JSONObject r) {
				List<JSONObject> acts = ActivityActions.atVenue(l(r, "ktvid"));
				return ok("num", acts.size(), "activity", acts.isEmpty() ? null : pick(acts.get(0), "activityname", "target",
						"activitycost", "starttime", "price", "coupon", "auth", "activictynum"));
			}
		});
		reg("addusershareparam", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject x = obj("shareid", nextId(), "skyId", me(r), "type", i(r, "type"), "contentid", l(r, "contentid"), "param",
						s(r, "param"));
				shares.add(x);
				return ok("shareid", x.get("shareid"));
			}
		});
		reg("getktvmanlist", new Action() {
			public JSONObject run(JSONObject r) {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject m : managers(i(r, "ktvId"))) {
					JSONObject p = pick(person(m.getLongValue("skyId")), "skyid", "nickname", "headurl");
					p.put("phone", m.get("phone"));
					p.put("favor", count(manFavors, "skyId", m.getLongValue("skyId")));
					all.add(p);
				}
				return ok("manList", page(all, pageNo(r), PAGE));
			}
		});
		reg("checkismanager", new Action() {
			public JSONObject run(JSONObject r) {
				JSONArray out = new JSONArray();
				Object list = f(r, "list");
				for (Object o : list instanceof List ? (List<?>) list : new ArrayList<Object>()) {
					long id = l((JSONObject) JSONObject.toJSON(o), "checkskyid");
					int k = managedKtv(id);
					out.add(obj("skyid", id, "status", k > 0 ? 1 : 0, "ktvid", k));
				}
				return ok("outputlist", out);
			}
		});
		reg("applymanagerstatus", new Action() {
			public JSONObject run(JSONObject r) {
				if (!valid(r))
					return code(301);
				JSONObject m = managers.get(me(r));
				JSONObject o = code(m == null ? 200 : m.getIntValue("status"));
				o.put("skyId", me(r));
				return o;
			}
		});
		reg("applymanager", new Action() {
			public JSONObject run(JSONObject r) {
				if (!valid(r))
					return code(301);
				if (managers.containsKey(me(r)))
					return code(309);
				if (!ktvs.containsKey(i(r, "ktvId")))
					return code(600);
				managers.put(me(r), obj("skyId", me(r), "ktvId", i(r, "ktvId"), "status", 201, "phone", s(r, "phone"), "nickName",
						s(r, "nickName"), "recom", managers(i(r, "ktvId")).isEmpty() ? 1 : 0));
				JSONObject u = Store.user(me(r));
				if (u != null) {
					u.put("ktvId", i(r, "ktvId"));
					if (!s(r, "phone").isEmpty())
						u.put("phone", s(r, "phone"));
				}
				return ok("skyId", me(r));
			}
		});
		reg("getktvmanfavors", new Action() {
			public JSONObject run(JSONObject r) {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject x : manFavors)
					if ((i(r, "ktvId") <= 0 || x.getIntValue("ktvId") == i(r, "ktvId"))
							&& (l(r, "managerSkyId") <= 0 || x.getLongValue("skyId") == l(r, "managerSkyId"))) {
						JSONObject y = (JSONObject) x.clone(), u = user(x.getLongValue("skyId")), m = managers.get(x.getLongValue("skyId"));
						y.put("headUrl", u.getString("headUrl"));
						y.put("nickName", u.getString("nickName"));
						y.put("phone", m == null ? ktvs.get(x.getIntValue("ktvId")).getString("phone") : m.getString("phone"));
						y.put("recom", m == null ? 0 : m.getIntValue("recom"));
						all.add(0, y);
					}
				return ok("ktvManFavors", page(all, pageNo(r), PAGE));
			}
		});
		reg("addktvmanfavor", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject in = r.getJSONObject("ktvManFavor");
				if (!valid(r) || managedKtv(me(r)) == 0)
					return code(903);
				JSONObject x = obj("id", (int) nextId(), "skyId", me(r), "ktvId", managedKtv(me(r)), "type", 1);
				put(x, in == null ? new JSONObject() : in, "type", "ableTime", "disableTime", "imgUrl", "brief", "remark");
				manFavors.add(x);
				return ok();
			}
		});
		reg("delktvmanfavor", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject x = byId(manFavors, l(r, "favorid"));
				if (x == null)
					return code(600);
				if (!valid(r) || x.getLongValue("skyId") != me(r))
					return code(903);
				manFavors.remove(x);
				return ok();
			}
		});
		reg("getktvfavorlist", new Action() {
			public JSONObject run(JSONObject r) {
				int k = l(r, "ktvid") > 0 ? i(r, "ktvid") : managedKtv(l(r, "manskyid"));
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject x : favors)
					if (x.getIntValue("ktvId") == k)
						all.add(0, pick(x, "id", "name", "photos", "srccost", "favorcost", "starttime", "endtime", "usestarttime", "useendtime",
								"status", "recom"));
				return ok("outputlist", page(all, pageNo(r), PAGE));
			}
		});
		reg("getktvfavor", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject x = byId(favors, l(r, "id"));
				if (x == null)
					return code(600);
				JSONObject o = pick(x, "photos", "name", "isappoint", "srccost", "favorcost", "brief", "starttime", "endtime",
						"usestarttime", "useendtime", "range", "maxusenum", "isadd", "briefremark", "favorremark"), v = view(
						ktvs.get(x.getIntValue("ktvId")), r);
				o.put("favorid", x.get("id"));
				o.put("ktvid", v.get("id"));
				for (String k : new String[] { "ktvName", "avgScore", "phone", "address", "latitude", "longitude", "distance" })
					o.put((k.startsWith("ktv") ? "" : "ktv") + k.toLowerCase(), v.get(k));
				return ok("output", o);
			}
		});
		reg("addktvfavor", new Action() {
			public JSONObject run(JSONObject r) {
				int k = managedKtv(me(r));
				if (!valid(r) || k == 0)
					return code(903);
				JSONObject x = obj("id", (int) nextId(), "ktvId", k, "skyId", me(r), "name", s(r, "title"), "srccost", d(r, "money"),
						"favorcost", d(r, "couponMoney"), "starttime", s(r, "startTime"), "endtime", s(r, "endTime"), "usestarttime",
						s(r, "useStartTime"), "useendtime", s(r, "useEndTime"), "range", s(r, "range"), "maxusenum", i(r, "peopleNumber"),
						"isappoint", i(r, "book"), "isadd", i(r, "overlay"), "brief", s(r, "details"), "photos", s(r, "photos"), "status", 1,
						"recom", 0);
				favors.add(x);
				return ok();
			}
		});
		reg("deletektvfavor", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject x = byId(favors, l(r, "favorid"));
				if (x == null)
					return code(600);
				if (!valid(r) || managedKtv(me(r)) != x.getIntValue("ktvId"))
					return code(903);
				favors.remove(x);
				return ok();
			}
		});
		reg("selectktvfavorlist", new Action() {
			public JSONObject run(JSONObject r) {
				int k = l(r, "ktvid") > 0 ? i(r, "ktvid") : managedKtv(l(r, "managerskyid"));
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject x : favors)
					if (x.getIntValue("ktvId") == k && x.getIntValue("status") == 1 && !expired(x))
						all.add(pick(x, "id", "name", "srccost", "favorcost"));
				return ok("outputlist", page(all, pageNo(r), PAGE));
			}
		});
		reg("commitktvfavor", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject v = ktvs.get(i(r, "ktvid"));
				if (!valid(r))
					return code(301);
				if (v == null)
					return code(600);
				long customer = i(r, "status") == 2 ? l(r, "toskyid") : me(r);
				for (String id : s(r, "ids").split(","))
					if (!id.trim().isEmpty() && byId(favors, Long.parseLong(id.trim())) != null)
						gifts.add(obj("id", nextId(), "skyId", customer, "ktvId", v.get("id"), "favorId", Long.parseLong(id.trim()), "taken", 0));
				signs.add(obj("skyId", customer, "ktvId", v.get("id"), "signtime", now()));
				return ok("output", obj("ktvtype", v.get("type"), "medalphoto", ""));
			}
		});
		reg("getgift", new Action() {
			public JSONObject run(JSONObject r) {
				JSONObject g = byId(gifts, l(r, "id"));
				if (!valid(r) || g == null || (g.getLongValue("skyId") != me(r) && managedKtv(me(r)) != g.getIntValue("ktvId")))
					return code(903);
				if (g.getIntValue("taken") == 1)
					return code(902);
				JSONObject fv = byId(favors, g.getLongValue("favorId"));
				if (fv == null || expired(fv))
					return code(901);
				g.put("taken", 1);
				return ok();
			}
		});
	}

	/** Venues matching type/name/distance filters, sorted by the request's orderType, with viewer fields. */
	static List<JSONObject> search(JSONObject r) {
		double radius = d(r, "distance");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject v : ktvs.values()) {
			JSONObject k = view(v, r);
			if (v.getIntValue("status") == 1 && (i(r, "type") == 0 || k.getIntValue("type") == i(r, "type"))
					&& k.getString("ktvName").contains(s(r, "queryName"))
					&& (radius <= 0 || k.getDoubleValue("distance") <= radius))
				all.add(k);
		}
		final int order = i(r, "orderType");
		final String key = order == 2 ? "favorNum" : order == 3 ? "avgScore" : order >= 4 ? "avgSpend" : "distance";
		Collections.sort(all, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(a.getDoubleValue(key), b.getDoubleValue(key));
				return order == 2 || order == 3 || order == 5 ? -c : c;
			}
		});
		if (radius <= 0 && d(r, "distance") > 0)
			return search(r);
		return all;
	}

	/** A copy of the venue with the figures computed from stored reviews, follows, sign-ins and managers. */
	static JSONObject view(JSONObject v, JSONObject r) {
		JSONObject k = (JSONObject) v.clone();
		k.remove("status");
		k.put("distance", dist(r, v));
		k.put("follow", follow(me(r), v.getIntValue("id")) == null ? 0 : 1);
		k.put("favorNum", count(follows, "ktvId", v.getIntValue("id")));
		k.put("signNum", count(signs, "ktvId", v.getIntValue("id")));
		String[] score = { "avgScore", "popScore", "serverScore", "envScore" };
		int n = 0;
		double[] sum = new double[4];
		for (JSONObject e : evals)
			if (e.getIntValue("ktvId") == v.getIntValue("id")) {
				n++;
				for (int j = 0; j < 4; j++)
					sum[j] += e.getDoubleValue(score[j]);
			}
		for (int j = 0; j < 4; j++)
			k.put(score[j], n == 0 ? 0 : Math.round(sum[j] / n * 10) / 10.0);
		JSONArray ms = new JSONArray();
		for (JSONObject m : managers(v.getIntValue("id"))) {
			JSONObject u = user(m.getLongValue("skyId"));
			u.put("skyId", m.get("skyId"));
			u.put("phone", m.get("phone"));
			u.put("recom", m.get("recom"));
			ms.add(u);
			if (m.getIntValue("recom") == 1 || !k.containsKey("recomManager"))
				k.put("recomManager", u);
			k.put("manPhone", ((JSONObject) k.get("recomManager")).get("phone"));
		}
		k.put("managerList", ms);
		return k;
	}

	static JSONObject eval(JSONObject e, long me) {
		JSONObject x = (JSONObject) e.clone(), u = user(e.getLongValue("skyId"));
		x.put("nickName", u.getString("nickName"));
		x.put("headUrl", u.getString("headUrl"));
		Set<Long> l = lauds.get(e.getLongValue("id")), used = useds.get(e.getLongValue("id"));
		x.put("laud", l != null && l.contains(me) ? 1 : 0);
		x.put("usedCount", used == null ? 0 : used.size());
		x.put("replyNum", count(replies, "evaluationId", e.getLongValue("id")));
		return x;
	}

	/** Adds (opt 1) or removes the caller in a per-review set; a repeated add answers dup. */
	static JSONObject mark(JSONObject r, Map<Long, Set<Long>> sets, long id, int opt, int dup) {
		if (!valid(r))
			return code(301);
		if (byId(evals, id) == null)
			return code(600);
		Set<Long> s = sets.get(id);
		if (s == null)
			sets.put(id, s = new HashSet<Long>());
		if (opt == 2)
			s.remove(me(r));
		else if (!s.add(me(r)))
			return code(dup);
		return ok();
	}

	static List<JSONObject> managers(int ktvId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : managers.values())
			if (m.getIntValue("ktvId") == ktvId && m.getIntValue("status") == 201)
				out.add(m);
		return out;
	}

	static JSONObject follow(long skyId, int ktvId) {
		for (JSONObject f : follows)
			if (f.getLongValue("skyId") == skyId && f.getIntValue("ktvId") == ktvId)
				return f;
		return null;
	}

	static boolean expired(JSONObject favor) {
		long end = parse(favor.getString("endtime"));
		return end > 0 && end + 86400000L < System.currentTimeMillis();
	}

	static JSONArray labels(JSONArray ids) {
		JSONArray out = new JSONArray();
		for (JSONObject l : seedList("ktvLabels"))
			if (ids != null && ids.contains(l.getIntValue("id")))
				out.add(l);
		return out;
	}

	static int count(List<JSONObject> list, String key, long v) {
		int n = 0;
		for (JSONObject x : list)
			if (x.getLongValue(key) == v)
				n++;
		return n;
	}

	static JSONObject byId(List<JSONObject> list, long id) {
		for (JSONObject x : list)
			if (x.getLongValue("id") == id)
				return x;
		return null;
	}

	static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			o.put(k, src.get(k));
		return o;
	}
}
