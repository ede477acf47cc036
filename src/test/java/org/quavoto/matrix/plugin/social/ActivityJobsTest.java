/*
 * Robolectric tests for activities (parties and dates), from browsing and filtering to sign-up,
 * payment, comments, approval, QR check-in, refunds, rating and creation through the form.
 * Organisers are made as new members and post activities straight through the app's request
 * classes (act, then add). Participants then act through the screens. The static fields organiser
 * and joiner are shared by the helpers and the tests. Because act reads whoever is signed in as
 * the promoter, each test signs the right user in before it builds or posts. The waits rely on
 * PluginHost.await and PluginHost.idle, because the screens load from the server asynchronously.
 */
package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.awaitToast;
import static org.quavoto.matrix.plugin.social.PluginHost.post;
import static org.quavoto.matrix.plugin.social.PluginHost.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;
import java.io.File;
import java.io.FileOutputStream;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_dynamic_QianDaoFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_newSysFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.DateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartyFragment;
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
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActF2FPayInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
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
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadResponse;
import org.quavoto.matrix.plugin.social.ui.fragment.ActBaoMingPayFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Act_myActManageFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.kud.pay.PayStandIn;

/** H. Activities: J90–J105. */
@RunWith(SocialTestRunner.class)
public class ActivityJobsTest {

	/**
	 * Builds 139 plus eight digits taken from the nanosecond clock in microseconds, modulo 10^8.
	 * For example, nanoTime 123456789012345 gives 123456789012, then 56789012, then 13956789012.
	 * Calls at different microseconds within about 100 s get different numbers.
	 */
	private static String phone() {
		return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
	}

	/**
	 * Phones of the latest organiser and participant. Tests read them later to sign the same user
	 * in again or to find the participant's nickname in a list.
	 */
	private static String organiser, joiner;

	/** The organiser (a new user) creates an activity through the app's own request; returns its id. */
	private static long create(String theme, int target, float price, int num) {
		// The organiser must be signed in before act, because act takes the signed-in sky id as
		// the promoter.
		organiser = phone();
		PluginHost.member(organiser, "组织者" + organiser);
		return add(act(theme, target, price, num));
	}

	private static ActCreateUploadRequest act(String theme, int target, float price, int num) {
		ActCreateUploadRequest r = new ActCreateUploadRequest();
		// The promoter is whoever the host account has signed in at this moment.
		r.setPromoterskyid(HostProgram.account.getSkyId());
		r.setActivityname(theme);
		r.setActivityexplain("说明" + theme);
		// A start far in the future keeps the activity upcoming. early uses an earlier year so its
		// activities are listed before these.
		r.setStarttime("2099-01-01 18:00");
		r.setActivitylocale("某酒吧");
		r.setActivityimg("http://127.0.0.1/a.png");
		r.setTarget(target);
		r.setPrice(price);
		r.setCoupon(price);
		r.setActivictynum(num);
		// j98 overrides this with 0 to get a sign-up that has to be approved.
		r.setIsaudit(1);
		return r;
	}

	private static long add(ActCreateUploadRequest r) {
		// Posts through PluginHost and returns the new activity's id from the response.
		return post(r, ActCreateUploadResponse.class).getActivityid();
	}

	/** A later start as a known user. */
	private static FragmentActivity as(String phone) {
		PluginHost.signIn(phone);
		PluginHost.laterStart();
		// Drops the activities started before, so the next look for a started screen sees only
		// what this start opens.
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
		// Reaches the server's static list of activities by reflection and moves the matching
		// activity's _start back. At 7 hours that is 25,200,000 ms. The long constant matters: as
		// an int, 597 hours would overflow.
		Field f = Class.forName("org.quavoto.matrix.server.ActivityActions").getDeclaredField("acts");
		f.setAccessible(true);
		for (JSONObject a : (List<JSONObject>) f.get(null)) {
			if (a.getLongValue("activityid") == id) {
				a.put("_start", System.currentTimeMillis() - hours * 3600000L);
			}
		}
	}

	private static FragmentActivity open(FragmentActivity from, Class<?> cls, String key, Object value) {
		// Starts the fragment with the value put under the key, then returns the screen it opened.
		ContainerHelper.launchFragmentToPut(from, null, cls, key, value);
		return PluginHost.next();
	}

	private static FragmentActivity detail(FragmentActivity from, long id) {
		return PluginHost.loaded(open(from, PartDetailsFragment.class, "activityId", id));
	}

	private static void waitText(final Activity a, final String text) {
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Searches the text of the whole window, so a match anywhere on the screen counts.
				return PluginHost.text(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	private static void click(Activity a, int id) {
		PluginHost.tap(a.findViewById(id));
		// Idles after the tap so work the click posted runs before the caller checks.
		PluginHost.idle();
	}

	/** Clicks the visible row of the latest dialog that shows the text. */
	private static void tap(String text) {
		// The matching label often has no listener of its own, so the loop climbs parents until it
		// reaches the clickable row holding it.
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		PluginHost.tap(v);
		PluginHost.idle();
	}

	private static View find(View v, String text) {
		// Hidden subtrees are skipped, so a gone or invisible view with the same text is never
		// matched.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// A depth-first search in child order that returns the first match. A view that is not a
		// ViewGroup runs the loop zero times.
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
		// The nickname carries the phone, so lists can be searched for this exact participant.
		return loggedIn(PluginHost.member(joiner, "参与者" + joiner));
	}

	/** Pays the sign-up online on the pay screen, the billing stand-in set to paid. */
	private static void pay(FragmentActivity pay) {
		((EditText) pay.findViewById(R.id.edtPhoneNume)).setText("13912345678");
		click(pay, R.id.rlBtnXianShangPay);
		click(pay, R.id.rlBtnPayCommit);
		// Waits for the payment confirm dialog, which appears only after the commit is processed.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure) != null;
			}
		});
		// Billing reports paid only around this confirm. It is reset in finally, so even a failed
		// wait leaves later tests unpaid.
		PayStandIn.setPaid(true);
		try {
			PluginHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure));
			awaitToast(pay.getString(R.string.baoming_succ));
		} finally {
			PayStandIn.setPaid(false);
		}
	}

	@Test // J90, J94: a woman filters parties by size; the unlimited one stays, shown so; a row of each page opens its own
	public void j90BrowsePartiesAndOpenDetail() {
		// A party of 5 and one of 100000 people. Filter choice 0 hides the small one and keeps the
		// big one, which shows as unlimited.
		String small = early("小派对", 0, 5), big = early("大派对", 0, 100000);
		for (int i = 0; i < 10; i++) { // later, newest first: with the big one they fill page 1 (10 rows), 填充0号 is on page 2
			PluginHost.signIn(phone());
			add(act("填充" + i + "号", 0, 0, 0));
		}
		FragmentActivity main = woman();
		ListView list = list(main, PartyFragment.class, R.id.lv_party);
		FriendJobsTest.row(list, small);
		filter(main, 0);
		PluginHost.awaitNoRow(list, small);
		assertTrue(PluginHost.text(FriendJobsTest.row(list, big)).contains("人数不限"));
		// Scrolling to the end loads the next page of the list.
		PluginHost.scrollOn(list);
		assertTrue(PluginHost.awaitRow(list, "填充0号") > 10); // below the header and page 1's 10 rows
		DynamicJobsTest.tap(list, big);
		FragmentActivity d = PluginHost.loaded(PluginHost.next());
		waitText(d, big);
		waitText(d, "人数不限");
		// Back from the first detail, so the same list can open another row.
		click(d, R.id.rlBtnBack);
		DynamicJobsTest.tap(list, "填充0号");
		waitText(PluginHost.loaded(PluginHost.next()), "填充0号");
	}

	/** A new organiser's activity, named with his phone, starting before the others listed; returns its name. */
	private static String early(String theme, int target, int num) {
		organiser = phone();
		PluginHost.member(organiser, "组织者" + organiser);
		// The organiser's phone in the name keeps it unique among activities from other tests.
		ActCreateUploadRequest r = act(theme + organiser, target, 0, num);
		r.setStarttime("2090-01-01 18:00");
		add(r);
		return theme + organiser;
	}

	/** A new participant whose profile says she is a woman. */
	private static FragmentActivity woman() {
		participant();
		UserInfo info = new UserInfo();
		// Sex 2 is posted as this user's profile, then as restarts the app so it loads the new
		// profile.
		info.setSex(2);
		SetUserInfoRequest r = new SetUserInfoRequest();
		r.setUserInfo(info);
		post(r, BeanResponse.class);
		return as(joiner);
	}

	private static ListView list(FragmentActivity main, Class<? extends Fragment> page, int id) {
		// The page's list view, found through FriendJobsTest's lookup of the fragment in the main
		// screen.
		return (ListView) FriendJobsTest.find(main.getSupportFragmentManager(), page).getView().findViewById(id);
	}

	/** The find tab's filter: the second row's choice at the position, then 确定. */
	private static void filter(FragmentActivity main, int position) {
		click(main, R.id.rl_search);
		FragmentActivity filter = PluginHost.next();
		// The grid of the filter's second row.
		PluginHost.tapRow((GridView) filter.findViewById(R.id.gv_item_2), position);
		click(filter, R.id.tv_submit);
	}

	/** The party list's row that shows the text, once it appears. */
	private static View party(FragmentActivity main, String text) {
		return FriendJobsTest.row((ListView) FriendJobsTest.find(main.getSupportFragmentManager(), PartyFragment.class).getView()
				.findViewById(R.id.lv_party), text);
	}

	@Test // J95
	public void j95SignUpFreeAndCancel() {
		long id = create("免费聚会", 0, 0, 0);
		FragmentActivity d = detail(participant(), id);
		// A free activity: sign-up succeeds at once, with no pay screen.
		click(d, R.id.rlBtnManage);
		awaitToast(d.getString(R.string.baoming_succ));
		// A second tap straight after is refused by the detail screen's quick-click guard, and
		// that toast is raised synchronously.
		click(d, R.id.rlBtnManage);
		assertEquals(d.getString(R.string.click_too_quick), toast());
		// Reopens the detail so its button reflects the sign-up the server now holds.
		d = detail(d, id);
		waitText(d, d.getString(R.string.to_cancel_baoming));
		click(d, R.id.rlBtnManage);
		awaitToast(d.getString(R.string.baoming_cancel));
		waitText(d, d.getString(R.string.to_baoming));
	}

	@Test // J95: a date for girls only
	public void j95SignUpRefusedBySex() {
		// Target 2 with room for one. The participant's profile is never set to woman here, and
		// the sign-up is refused with the girls-only message.
		long id = create("只约女生", 2, 0, 1);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		assertEquals(d.getString(R.string.act_only_girl_bm), toast());
	}

	@Test // J96: the organiser's sign-up list marks the sign-up paid
	public void j96SignUpPaidAndPay() {
		// Price 30, so signing up opens the pay screen instead of joining at once.
		long id = create("收费聚会", 0, 30, 0);
		String boss = organiser;
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		FragmentActivity pay = PluginHost.next();
		assertTrue(PluginHost.screen(pay) instanceof ActBaoMingPayFragment);
		((EditText) pay.findViewById(R.id.edtPhoneNume)).setText("123");
		click(pay, R.id.rlBtnPayCommit);
		assertEquals(pay.getString(R.string.frag_auth_edit_input_phone), toast());
		pay(pay);
		// Reopens the detail as the organiser. The manage button then offers a menu whose
		// just_ctrl row opens the sign-up list.
		d = detail(as(boss), id);
		click(d, R.id.rlBtnManage);
		tap(d.getString(R.string.just_ctrl));
		FragmentActivity m = PluginHost.next();
		waitText(m, "参与者" + joiner);
		assertEquals(View.VISIBLE, m.findViewById(R.id.imgAlreadyPay).getVisibility());
	}

	@Test // J97
	public void j97CommentAndDelete() {
		long id = create("评论聚会", 0, 0, 0);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnComment);
		((EditText) d.findViewById(R.id.etInputMessage)).setText("我也去");
		click(d, R.id.btnSend);
		awaitToast("评论成功");
		ListView list = (ListView) d.findViewById(R.id.list);
		// Clicking the comment row opens a dialog with the delete choice, which then asks for
		// confirmation.
		pick(list, "我也去");
		tap(d.getString(R.string.mydelete));
		PluginHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure));
		awaitToast(d.getString(R.string.delete_succ));
		PluginHost.awaitNoRow(list, "我也去");
	}

	@Test // J91: dates open to both sexes stay, a women-only one goes
	public void j91BrowseDatesWithFilter() {
		// Target 2 and target 3 dates, each for one person, started by two new organisers.
		String girls = early("女生约会", 2, 1), all = early("不限约会", 3, 1);
		FragmentActivity main = woman();
		click(main, R.id.ll_date);
		ListView list = list(main, DateFragment.class, R.id.lv_date);
		FriendJobsTest.row(list, girls);
		filter(main, 2);
		PluginHost.awaitNoRow(list, girls);
		FriendJobsTest.row(list, all);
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
		// The circle is built through the request while the organiser is signed in. The activity
		// is then tied to it by id.
		BuildCircleRequest build = new BuildCircleRequest();
		build.setCircle(c);
		long circle = post(build, BuildCircleResponse.class).getId();
		ActCreateUploadRequest r = act("圈聚会", 0, 0, 0);
		r.setCircleid(circle);
		add(r);
		HashMap<String, String> map = new HashMap<String, String>();
		// The circle page reads its id as a string from the map.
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
		awaitToast(d.getString(R.string.baoming_succ));
		d = detail(as(boss), id);
		click(d, R.id.rlBtnManage);
		tap(d.getString(R.string.just_ctrl));
		final FragmentActivity m = PluginHost.next();
		waitText(m, "参与者" + joiner);
		// Taps the sign-up's approval mark and confirms. Once the server has approved it, the mark
		// loses its click listener, which the wait below checks.
		PluginHost.tap(m.findViewById(R.id.imgBaoMingType));
		PluginHost.idle();
		PluginHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure));
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !m.findViewById(R.id.imgBaoMingType).hasOnClickListeners();
			}
		});
		click(d, R.id.rlBtnManage);
		// The manage menu's delete-activity choice, then its confirm.
		tap(d.getString(R.string.part_del));
		PluginHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure));
		awaitToast("删除成功");
	}

	@Test // J100, J101
	public void j100CheckInByQrJ101Evaluate() {
		long id = create("签到聚会", 0, 0, 0);
		// Captured while the organiser is still signed in, before participant() signs someone else
		// in.
		long sky = HostProgram.account.getSkyId();
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		awaitToast(d.getString(R.string.baoming_succ));
		GetActF2FPayInfoResponse.OutPut o = new GetActF2FPayInfoResponse.OutPut();
		o.setActivityid(id);
		o.setPromoterskyid(sky);
		o.setActivityname("签到聚会");
		// QR text built by the app's own encoder from the activity and promoter, as the scanner
		// expects it.
		String qr = MyQRUtils.getActivityPayInfoEn(o);
		// The first scan checks the participant in and opens the finished screen.
		scan(d, qr);
		FragmentActivity over = PluginHost.next();
		assertTrue(PluginHost.screen(over) instanceof F2FPayOverFragment);
		// Scanning the same code again toasts the message the app keeps for error 811.
		scan(d, qr);
		awaitToast(SocialConstants.getErrorMsg(811));
		click(over, R.id.rlBtnIKnow);
		FragmentActivity pj = PluginHost.next();
		// Committing without a rating raises the rate-the-service tip.
		click(pj, R.id.rlBtnCommit);
		assertEquals(pj.getString(R.string.tips_to_pj_service), toast());
		((RatingBar) pj.findViewById(R.id.rbToPingJia)).setRating(4);
		((EditText) pj.findViewById(R.id.edtEvaluate)).setText("很好");
		click(pj, R.id.rlBtnCommit);
		awaitToast(pj.getString(R.string.evaluate_succ));
	}

	/** Decodes the QR text on the scanner screen. */
	private static void scan(FragmentActivity from, String qr) {
		// Clears earlier toasts, so a check after the scan sees only toasts from it.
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
		// Moves the paid activity's start 7 hours into the past. The detail then offers a refund.
		startedAgo(id, 7);
		d = detail(d, id);
		waitText(d, d.getString(R.string.tuikuan));
		ContainerHelper.launchFragment(main, null, MyActivityFragment.class);
		final FragmentActivity my = PluginHost.next();
		click(my, R.id.bt_my_refund);
		waitText(my, "申请退款");
		PluginHost.tap(find(my.getWindow().getDecorView(), "申请退款"));
		awaitToast("提交成功");
		// Once submitted, the apply-refund button leaves the list.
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
		awaitToast(d.getString(R.string.baoming_succ));
		ContainerHelper.launchFragment(main, null, MyActivityFragment.class);
		FragmentActivity my = PluginHost.next();
		click(my, R.id.bt_my_apply);
		waitText(my, "我参加的");
		// The launched tab does not list an activity the user only joined.
		click(my, R.id.bt_my_launch);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !PluginHost.text(my.getWindow().getDecorView()).contains("我参加的");
			}
		});
	}

	@Test // J103: the activities screen opened on its second tab shows that tab selected
	public void j103MyActivitiesOpenOnSignUps() {
		FragmentActivity main = participant();
		HashMap<String, String> info = new HashMap<String, String>();
		// isMyActivity and startIndex make the screen open on its second tab for this user's own
		// sky id.
		info.put("isMyActivity", "1");
		info.put("startIndex", "1");
		info.put("searchSkyId", "" + HostProgram.account.getSkyId());
		FragmentActivity my = open(main, Act_myActManageFragment.class, "userInfoMap", info);
		PluginHost.idle();
		// The colour a selected tab title takes.
		int sel = my.getResources().getColor(R.color.fragment_text_actaddress);
		assertEquals(sel, ((TextView) my.findViewById(R.id.tvSignInManage)).getCurrentTextColor());
		assertEquals(View.VISIBLE, my.findViewById(R.id.imgSignInManage).getVisibility());
		assertEquals(View.INVISIBLE, my.findViewById(R.id.imgPublishManage).getVisibility());
	}

	@Test // J104
	public void j104AnotherUsersActivities() {
		create("他的聚会", 0, 0, 0);
		long sky = HostProgram.account.getSkyId();
		// The same organiser, still signed in, adds a date as well, so each tab of the person's
		// activities has one.
		add(act("他的约会", 3, 0, 1));
		FragmentActivity person = FriendJobsTest.person(participant(), sky);
		// The person screen shows the venue that both activities use, once loaded.
		waitText(person, "某酒吧");
		click(person, R.id.rlBtnMyActivity);
		FragmentActivity p = PluginHost.next();
		assertTrue(PluginHost.screen(p) instanceof PersonActivityFragment);
		waitText(p, "他的聚会");
		click(p, R.id.bt_person_date);
		waitText(p, "他的约会");
	}

	@Test // J105
	public void j105VenueActivitiesAndCreateThere() {
		organiser = phone();
		PluginHost.member(organiser, "组织者" + organiser);
		ActCreateUploadRequest r = act("店里聚会", 0, 0, 0);
		// Place 1 and type 1 match the ktvId and type passed to the venue page below.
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
		// The create form opened from the venue page comes with the venue name filled in.
		waitText(c, "星光量贩KTV");
	}

	@Test // J93
	public void j93CreatePartyThroughForm() throws Exception {
		organiser = phone();
		FragmentActivity main = loggedIn(PluginHost.member(organiser, "组织者" + organiser));
		click(main.getSupportFragmentManager(), PartyFragment.class, R.id.iv_add);
		FragmentActivity c = PluginHost.next();
		// Asking to allow coupons before a price is set is refused.
		form(c, R.id.rlCanUseCoupon);
		assertEquals(c.getString(R.string.act_coupon_must_price), toast());
		form(c, R.id.rlTimeBtn);
		AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) time.findViewById(R.id.datepicker)).updateDate(2031, 0, 2);
		((TimePicker) time.findViewById(R.id.timepicker)).setCurrentHour(20);
		((TimePicker) time.findViewById(R.id.timepicker)).setCurrentMinute(30);
		// The neutral button is the one that sets the chosen time.
		PluginHost.tap(time.getButton(AlertDialog.BUTTON_NEUTRAL));
		PluginHost.idle();
		assertEquals("2031-01-02 20:30", ((TextView) c.findViewById(R.id.tvTimeShow)).getText().toString());
		// Submit reports the first field missing, in this order: place, theme, image.
		form(c, R.id.rlBtnSubmit);
		assertEquals("请选择活动地点", toast());
		form(c, R.id.rlAddressBtn);
		FragmentActivity places = PluginHost.next();
		pick((ListView) places.findViewById(R.id.xlist), "武林夜色酒吧");
		FragmentActivity venue = PluginHost.next();
		waitText(venue, "欢迎光临");
		// Choosing the venue's add-activity button returns to the form with the venue filled in.
		click(venue, R.id.rl_add_activity);
		assertEquals("武林夜色酒吧", ((TextView) c.findViewById(R.id.tvAddressShow)).getText().toString());
		form(c, R.id.rlBtnSubmit);
		assertEquals("请填写活动主题", toast());
		((EditText) c.findViewById(R.id.edtActTheme)).setText("表单聚会" + organiser);
		form(c, R.id.rlBtnSubmit);
		assertEquals("请选择活动图片", toast());
		form(c, R.id.iv_add_rectangle);
		tap("相册");
		Intent ask = shadowOf(c).peekNextStartedActivityForResult().intent;
		// Builds the image selector from the intent the form asked for and hands its result back,
		// as though the user had picked a photo.
		ShadowActivity picker = shadowOf(Robolectric.buildActivity(MultiImageSelectorActivity.class, ask).create().get());
		result(c, picker.getResultCode(), picker.getResultIntent());
		// Writes a 72×35 JPEG where the form expects the crop's output, then reports the crop as
		// done.
		File out = new File(PrefManager.instance().getCropLocalUri());
		out.getParentFile().mkdirs();
		FileOutputStream s = new FileOutputStream(out);
		Bitmap.createBitmap(72, 35, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, s);
		s.close();
		result(c, Activity.RESULT_OK, new Intent());
		// The picture uploads behind a progress dialog. Submit needs the upload finished.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !org.quavoto.matrix.plugin.social.util.ProgressDialogUtils.isPdShowing();
			}
		});
		form(c, R.id.rlBtnSubmit);
		awaitToast(c.getString(R.string.act_create_succ));
		assertTrue(c.isFinishing());
		// The new party then appears in the party list of the main screen.
		party(main, "表单聚会" + organiser);
	}

	/** A form click, past the form's guard against clicks within 500 ms. */
	private static void form(Activity a, int id) throws InterruptedException {
		// 510 ms is just over the form's 500 ms guard.
		Thread.sleep(510);
		click(a, id);
	}

	private static void click(android.support.v4.app.FragmentManager fm, Class<? extends Fragment> page, int id) {
		PluginHost.tap(FriendJobsTest.find(fm, page).getView().findViewById(id));
		PluginHost.idle();
	}

	/** Hands the result of the activity the screen started for one back to it. */
	private static void result(FragmentActivity a, int code, Intent data) {
		// Takes the pending start for a result, which the result must be matched to.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		// Also removes the same start from the application-wide queue, so a later look for the
		// next screen does not pick up the picker.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(a).receiveResult(request, code, data);
		PluginHost.idle();
	}

	/** Clicks the list's row that shows the text, once it appears. */
	private static void pick(ListView list, String text) {
		// Waits until the row shows, then taps it by its position.
		FriendJobsTest.row(list, text);
		PluginHost.tapRow(list, PluginHost.rowWith(list, text));
		PluginHost.idle();
	}

	@Test // J99 (from J62's check-in page, after J100's QR check-in)
	public void j99CheckInManageFromMessages() {
		long id = create("签到管理", 0, 0, 0);
		String boss = organiser;
		long sky = HostProgram.account.getSkyId();
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		awaitToast(d.getString(R.string.baoming_succ));
		GetActF2FPayInfoResponse.OutPut o = new GetActF2FPayInfoResponse.OutPut();
		o.setActivityid(id);
		o.setPromoterskyid(sky);
		o.setActivityname("签到管理");
		// Checks the participant in by QR, then drops the finished screen it opens.
		scan(d, MyQRUtils.getActivityPayInfoEn(o));
		PluginHost.next();
		FragmentActivity main = as(boss);
		// Messages tab, then the right-hand button, then the activity-notice row that leads to the
		// check-in page.
		click(main, R.id.linearButton2);
		click(main, R.id.rlRight);
		ListView heads = (ListView) FriendJobsTest.find(main.getSupportFragmentManager(), Message_newSysFragment.class).getView()
				.findViewById(R.id.XList);
		pick(heads, "聚会通知");
		FragmentActivity msgs = PluginHost.next();
		click(msgs, R.id.rlMid03);
		Fragment page = FriendJobsTest.find(msgs.getSupportFragmentManager(), Message_dynamic_QianDaoFragment.class);
		ListView list = (ListView) page.getView().findViewById(R.id.XList);
		// The checked-in participant's row opens a screen that names them.
		pick(list, "参与者" + joiner);
		waitText(PluginHost.next(), "参与者" + joiner);
	}
}
