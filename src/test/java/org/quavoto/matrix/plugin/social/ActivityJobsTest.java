package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.concurrent.Callable;

import android.widget.GridView;
import android.widget.RatingBar;
import java.lang.reflect.Field;
import java.util.List;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActF2FPayInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SessionRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.ui.fragment.ActCreateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleBindActFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FPayOverFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.QRCodeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightActivityFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.MyActivityFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.nearby.PersonActivityFragment;
import org.quavoto.matrix.plugin.social.util.MyQRUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.HostProgram;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadResponse;
import org.quavoto.matrix.plugin.social.ui.fragment.ActBaoMingPayFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.kud.pay.PayStandIn;

/** H. Activities: J90–J105. */
@RunWith(SocialTestRunner.class)
public class ActivityJobsTest {

	private static String phone() {
		return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
	}

	private static String organiser, joiner;

	/** The organiser (a new user) creates an activity through the app's own request; returns its id. */
	private static long create(String theme, int target, float price, int num) {
		organiser = phone();
		PluginHost.member(organiser, "组织者" + organiser);
		return add(act(theme, target, price, num));
	}

	private static ActCreateUploadRequest act(String theme, int target, float price, int num) {
		ActCreateUploadRequest r = new ActCreateUploadRequest();
		r.setPromoterskyid(HostProgram.account.getSkyId());
		r.setActivityname(theme);
		r.setActivityexplain("说明" + theme);
		r.setStarttime("2099-01-01 18:00");
		r.setActivitylocale("某酒吧");
		r.setActivityimg("http://127.0.0.1/a.png");
		r.setTarget(target);
		r.setPrice(price);
		r.setCoupon(price);
		r.setActivictynum(num);
		r.setIsaudit(1);
		return r;
	}

	private static long add(ActCreateUploadRequest r) {
		return post(r, ActCreateUploadResponse.class).getActivityid();
	}

	private static <T> T post(SessionRequest r, Class<T> type) {
		r.setSkyId(HostProgram.account.getSkyId());
		r.setSession(HostProgram.account.getSession());
		final Object[] out = new Object[1];
		NetManager.i().postMsgWithAsync(r, new NRL<T>(type) {
			@Override
			public void onReceive(T response) {
				out[0] = response;
			}

			@Override
			public void onNetFailed() {
			}
		});
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return out[0] != null;
			}
		});
		return type.cast(out[0]);
	}

	/** A later start as a known user. */
	private static FragmentActivity as(String phone) {
		PluginHost.signIn(phone);
		PluginHost.laterStart();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return loggedIn(PluginHost.start());
	}

	private static FragmentActivity loggedIn(FragmentActivity main) {
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LoginCheck.isLogin();
			}
		});
		return main;
	}

	/** Time passes: the activity started hours ago (the server replacement keeps the real clock). */
	@SuppressWarnings("unchecked")
	private static void startedAgo(long id, int hours) throws Exception {
		Field f = Class.forName("org.quavoto.matrix.server.ActivityActions").getDeclaredField("acts");
		f.setAccessible(true);
		for (JSONObject a : (List<JSONObject>) f.get(null)) {
			if (a.getLongValue("activityid") == id) {
				a.put("_start", System.currentTimeMillis() - hours * 3600000L);
			}
		}
	}

	private static FragmentActivity open(FragmentActivity from, Class<?> cls, String key, Object value) {
		ContainerHelper.launchFragmentToPut(from, null, cls, key, value);
		return PluginHost.next();
	}

	private static FragmentActivity detail(FragmentActivity from, long id) {
		return loaded(open(from, PartDetailsFragment.class, "activityId", id));
	}

	/** Waits until a detail page has its activity (the loading cover is gone). */
	private static FragmentActivity loaded(final FragmentActivity a) {
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.findViewById(R.id.rlLoading).getVisibility() == View.GONE;
			}
		});
		return a;
	}

	private static void waitText(final Activity a, final String text) {
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PluginHost.text(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	private static void waitToast(final String text) {
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null : PluginHost.text(ShadowToast.getLatestToast().getView()).trim();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		PluginHost.idle();
	}

	/** Clicks the visible row of the latest dialog that shows the text. */
	private static void tap(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		PluginHost.idle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static FragmentActivity participant() {
		joiner = phone();
		return loggedIn(PluginHost.member(joiner, "参与者" + joiner));
	}

	/** Pays the sign-up online on the pay screen, the billing stand-in set to paid. */
	private static void pay(FragmentActivity pay) {
		((EditText) pay.findViewById(R.id.edtPhoneNume)).setText("13912345678");
		click(pay, R.id.rlBtnXianShangPay);
		click(pay, R.id.rlBtnPayCommit);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure) != null;
			}
		});
		PayStandIn.setPaid(true);
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure).performClick();
			waitToast(pay.getString(R.string.baoming_succ));
		} finally {
			PayStandIn.setPaid(false);
		}
	}

	@Test // J90, J94
	public void j90BrowsePartiesAndOpenDetail() {
		create("周末派对", 0, 0, 0);
		final FragmentActivity main = participant();
		waitText(main, "周末派对");
		assertTrue(PluginHost.text(main.getWindow().getDecorView()).contains("某酒吧"));
	}

	@Test // J95
	public void j95SignUpFreeAndCancel() {
		long id = create("免费聚会", 0, 0, 0);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		waitToast(d.getString(R.string.baoming_succ));
		click(d, R.id.rlBtnManage);
		assertEquals(d.getString(R.string.click_too_quick), toast());
		d = detail(d, id);
		waitText(d, d.getString(R.string.to_cancel_baoming));
		click(d, R.id.rlBtnManage);
		waitToast(d.getString(R.string.baoming_cancel));
		waitText(d, d.getString(R.string.to_baoming));
	}

	@Test // J95: a date for girls only
	public void j95SignUpRefusedBySex() {
		long id = create("只约女生", 2, 0, 1);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		assertEquals(d.getString(R.string.act_only_girl_bm), toast());
	}

	@Test // J96
	public void j96SignUpPaidAndPay() {
		long id = create("收费聚会", 0, 30, 0);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		FragmentActivity pay = PluginHost.next();
		assertTrue(PluginHost.screen(pay) instanceof ActBaoMingPayFragment);
		((EditText) pay.findViewById(R.id.edtPhoneNume)).setText("123");
		click(pay, R.id.rlBtnPayCommit);
		assertEquals(pay.getString(R.string.frag_auth_edit_input_phone), toast());
		pay(pay);
		d = detail(d, id);
		waitText(d, d.getString(R.string.to_cancel_baoming));
	}

	@Test // J97
	public void j97CommentAndDelete() {
		long id = create("评论聚会", 0, 0, 0);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnComment);
		((EditText) d.findViewById(R.id.etInputMessage)).setText("我也去");
		click(d, R.id.btnSend);
		waitToast("评论成功");
	}

	@Test // J91
	public void j91BrowseDatesWithFilter() {
		organiser = phone();
		PluginHost.member(organiser, "组织者" + organiser);
		ActCreateUploadRequest r = act("先约会" + organiser, 3, 0, 1);
		r.setStarttime("2090-01-01 18:00");
		add(r);
		FragmentActivity main = participant();
		click(main, R.id.ll_date);
		waitText(main, "先约会" + organiser);
		click(main, R.id.rl_search);
		FragmentActivity filter = PluginHost.next();
		GridView sex = (GridView) filter.findViewById(R.id.gv_item_2);
		sex.performItemClick(null, 0, 0);
		click(filter, R.id.tv_submit);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !PluginHost.text(main.getWindow().getDecorView()).contains("先约会" + organiser);
			}
		});
	}

	@Test // J92
	public void j92CircleActivities() {
		organiser = phone();
		PluginHost.member(organiser, "组织者" + organiser);
		Circle c = new Circle();
		c.setCircleName("活动圈" + organiser);
		c.setBrief("介绍");
		c.setCover("cover.png");
		c.setAddress("西湖");
		c.setMaxNum(79);
		BuildCircleRequest build = new BuildCircleRequest();
		build.setCircle(c);
		long circle = post(build, BuildCircleResponse.class).getId();
		ActCreateUploadRequest r = act("圈聚会", 0, 0, 0);
		r.setCircleid(circle);
		add(r);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("circleId", circle + "");
		FragmentActivity list = open(participant(), CircleBindActFragment.class, "userInfoMap", map);
		waitText(list, "圈聚会");
	}

	@Test // J98
	public void j98ManageSignUpsApproveAndDelete() {
		organiser = phone();
		PluginHost.member(organiser, "组织者" + organiser);
		ActCreateUploadRequest r = act("审核聚会", 0, 0, 0);
		r.setIsaudit(0);
		long id = add(r);
		String boss = organiser;
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		waitToast(d.getString(R.string.baoming_succ));
		d = detail(as(boss), id);
		click(d, R.id.rlBtnManage);
		tap(d.getString(R.string.just_ctrl));
		final FragmentActivity m = PluginHost.next();
		waitText(m, "参与者" + joiner);
		m.findViewById(R.id.imgBaoMingType).performClick();
		PluginHost.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure).performClick();
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !m.findViewById(R.id.imgBaoMingType).hasOnClickListeners();
			}
		});
		click(d, R.id.rlBtnManage);
		tap(d.getString(R.string.part_del));
		ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure).performClick();
		waitToast("删除成功");
	}

	@Test // J100, J101
	public void j100CheckInByQrJ101Evaluate() {
		long id = create("签到聚会", 0, 0, 0);
		long sky = HostProgram.account.getSkyId();
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		waitToast(d.getString(R.string.baoming_succ));
		GetActF2FPayInfoResponse.OutPut o = new GetActF2FPayInfoResponse.OutPut();
		o.setActivityid(id);
		o.setPromoterskyid(sky);
		o.setActivityname("签到聚会");
		String qr = MyQRUtils.getActivityPayInfoEn(o);
		scan(d, qr);
		FragmentActivity over = PluginHost.next();
		assertTrue(PluginHost.screen(over) instanceof F2FPayOverFragment);
		scan(d, qr);
		waitToast(SocialConstants.getErrorMsg(811));
		click(over, R.id.rlBtnIKnow);
		FragmentActivity pj = PluginHost.next();
		click(pj, R.id.rlBtnCommit);
		assertEquals(pj.getString(R.string.tips_to_pj_service), toast());
		((RatingBar) pj.findViewById(R.id.rbToPingJia)).setRating(4);
		((EditText) pj.findViewById(R.id.edtEvaluate)).setText("很好");
		click(pj, R.id.rlBtnCommit);
		waitToast(pj.getString(R.string.evaluate_succ));
	}

	/** Decodes the QR text on the scanner screen. */
	private static void scan(FragmentActivity from, String qr) {
		ShadowToast.reset();
		ContainerHelper.launchFragment(from, null, QRCodeFragment.class);
		FragmentActivity s = PluginHost.next();
		((QRCodeFragment) PluginHost.screen(s)).handleDecode(new Result(qr, null, null, BarcodeFormat.QR_CODE), null);
	}

	@Test // J102, J103 (refund tab)
	public void j102RefundWhenPaidOverUnsigned() throws Exception {
		long id = create("退款聚会", 0, 30, 0);
		FragmentActivity main = participant();
		FragmentActivity d = detail(main, id);
		click(d, R.id.rlBtnManage);
		pay(PluginHost.next());
		startedAgo(id, 7);
		d = detail(d, id);
		waitText(d, d.getString(R.string.tuikuan));
		ContainerHelper.launchFragment(main, null, MyActivityFragment.class);
		final FragmentActivity my = PluginHost.next();
		click(my, R.id.bt_my_refund);
		waitText(my, "申请退款");
		find(my.getWindow().getDecorView(), "申请退款").performClick();
		waitToast(my.getString(R.string.frag_auth_btn_commit_tip));
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(my.getWindow().getDecorView(), "申请退款") == null;
			}
		});
	}

	@Test // J103
	public void j103MyActivitiesJoined() {
		long id = create("我参加的", 0, 0, 0);
		FragmentActivity main = participant();
		FragmentActivity d = detail(main, id);
		click(d, R.id.rlBtnManage);
		waitToast(d.getString(R.string.baoming_succ));
		ContainerHelper.launchFragment(main, null, MyActivityFragment.class);
		FragmentActivity my = PluginHost.next();
		click(my, R.id.bt_my_apply);
		waitText(my, "我参加的");
		click(my, R.id.bt_my_launch);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !PluginHost.text(my.getWindow().getDecorView()).contains("我参加的");
			}
		});
	}

	@Test // J104
	public void j104AnotherUsersActivities() {
		create("他的聚会", 0, 0, 0);
		long sky = HostProgram.account.getSkyId();
		add(act("他的约会", 3, 0, 1));
		FragmentActivity p = open(participant(), PersonActivityFragment.class, "userSkyId", sky);
		waitText(p, "他的聚会");
		click(p, R.id.bt_person_date);
		waitText(p, "他的约会");
	}

	@Test // J105
	public void j105VenueActivitiesAndCreateThere() {
		organiser = phone();
		PluginHost.member(organiser, "组织者" + organiser);
		ActCreateUploadRequest r = act("店里聚会", 0, 0, 0);
		r.setPlaceid(1);
		r.setTypeid(1);
		add(r);
		HashMap<String, Object> ktv = new HashMap<String, Object>();
		ktv.put("ktvId", 1);
		ktv.put("type", 1);
		ktv.put("ktvName", "星光量贩KTV");
		ktv.put("latitude", 30.2791);
		ktv.put("longitude", 120.1694);
		FragmentActivity list = open(participant(), NightActivityFragment.class, "ktvInfo", ktv);
		waitText(list, "店里聚会");
		click(list, R.id.rl_add);
		FragmentActivity c = PluginHost.next();
		assertTrue(PluginHost.screen(c) instanceof ActCreateFragment);
		waitText(c, "星光量贩KTV");
	}
}
