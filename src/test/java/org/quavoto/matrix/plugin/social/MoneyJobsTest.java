package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.awaitToast;
import static org.quavoto.matrix.plugin.social.PluginHost.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.kud.pay.PayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.HostProgram;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.CommitKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CommitKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActF2FPayInfoResponse;
import org.quavoto.matrix.plugin.social.ui.fragment.ActPingJiaFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.AuthFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FGetMoneyDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FPayMoneyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FPayOverFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FeedbackFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.InviteAppFriendFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.QRCodeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.RecommendFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.UserCashOutFragment;
import org.quavoto.matrix.plugin.kdcommon.MyInterBase64;
import org.quavoto.matrix.plugin.social.util.MyQRUtils;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** I. Coupons, wallet, pay: J106–J115. */
@RunWith(SocialTestRunner.class)
public class MoneyJobsTest {

	/**
	 * Eleven digits: "136" plus the clock's microseconds modulo 100000000, zero-padded to eight.
	 * For example nanoTime 123456789012345 gives 123456789012 µs, then 56789012, so "13656789012".
	 */
	private static String phone() {
		return String.format("136%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** A signed-in member (nickname made unique by the phone) on the main screen with the "me" tab loaded. */
	private static FragmentActivity me(String phone, String name) {
		// Appends the phone's last four digits. For "13656789012" and "组织者" this gives "组织者9012",
		// which keeps nicknames apart between runs.
		final String nick = name + phone.substring(7);
		final FragmentActivity main = PluginHost.member(phone, nick);
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		// The tab is loaded only once the nickname shows, because the view is filled from a reply.
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return nick.equals(((TextView) main.findViewById(R.id.tvNickName)).getText().toString());
			}
		});
		return main;
	}

	private static FragmentActivity open(Activity a, int id) {
		return open(a.getWindow().getDecorView(), id);
	}

	private static FragmentActivity open(View v, int id) {
		PluginHost.tap(v.findViewById(id));
		return PluginHost.next();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void waitText(final Activity a, final int id, final String s) {
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(text(a, id));
			}
		});
	}

	/**
	 * Headers and footers are unwrapped, so getCount counts data rows only.
	 */
	private static ListAdapter rows(Activity a) {
		ListAdapter ad = ((ListView) a.findViewById(R.id.xList)).getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** The list's row (0 = the first below its headers), as the list shows it. */
	private static View row(Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.xList);
		// PluginHost.row takes a list position, which still counts the header views.
		return PluginHost.row(list, list.getHeaderViewsCount() + i);
	}

	private static void waitRows(final Activity a, final int n) {
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the screen sets it, so an unloaded list doesn't pass
				// as empty.
				return rows(a) != null && rows(a).getCount() == n;
			}
		});
	}

	private static void expect(Activity a, int id, final String s) {
		// Earlier toasts are cleared, so a toast with the same text from a previous step can't
		// satisfy the wait.
		ShadowToast.reset();
		PluginHost.tap(a.findViewById(id));
		awaitToast(s);
	}

	/** Past the screens' guard against double clicks. */
	private static void pause() throws InterruptedException {
		// A real sleep, so any guard measuring elapsed wall time lets the next tap through.
		Thread.sleep(510);
	}

	/** "Recommend" from "me", once it shows what an invitation earns (its loading cover goes with that). */
	static FragmentActivity recommend(FragmentActivity main) {
		PluginHost.tap(main, R.id.rlBtnTuiJie);
		FragmentActivity rec = PluginHost.next();
		// Waiting on this text is also the wait for the loading cover to go.
		waitText(rec, R.id.tvYaoQingGet, "5");
		return rec;
	}

	/** Invites a friend through WeChat from "recommend": the share starts (and fails here). */
	private static void shareOnWeChat(FragmentActivity main) {
		FragmentActivity invite = open(recommend(main), R.id.rlBtnInvitePerson);
		assertTrue(PluginHost.screen(invite) instanceof InviteAppFriendFragment);
		expect(invite, R.id.rlBtnWeiXinFriend, "分享失败");
	}

	/** The organiser (signed in now) creates a priced party through the app's own request; returns its id. */
	private static long create(String name, float price, float coupon) {
		ActCreateUploadRequest r = new ActCreateUploadRequest();
		// The account is read before the request is built. Both the organiser and the promoter are
		// whoever is signed in at the call.
		long sky = HostProgram.account.getSkyId();
		r.setSkyId(sky);
		r.setSession(HostProgram.account.getSession());
		r.setPromoterskyid(sky);
		r.setActivityname(name);
		// Far in the future, so the party is still upcoming whenever the test runs.
		r.setStarttime("2099-01-01 18:00");
		r.setActivitylocale("某酒吧");
		r.setPrice(price);
		r.setCoupon(coupon);
		// A one-element array, because the anonymous listener can only capture final locals but
		// must hand its reply back.
		final ActCreateUploadResponse[] out = new ActCreateUploadResponse[1];
		NetManager.i().postMsgWithAsync(r, new NRL<ActCreateUploadResponse>(ActCreateUploadResponse.class) {
			public void onReceive(ActCreateUploadResponse response) {
				out[0] = response;
			}

			public void onNetFailed() {
			}
		});
		// Returns only after a reply. No reply means this wait decides the outcome.
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return out[0] != null;
			}
		});
		return out[0].getActivityid();
	}

	/** The organiser's "collect money" page for the activity, reached from "me". */
	private static FragmentActivity collect(FragmentActivity main) {
		FragmentActivity list = open(main, R.id.rlBtnShouQian);
		waitRows(list, 1);
		return open(row(list, 0), R.id.rlNowSignType);
	}

	/** Scans the text of an activity's payment QR from "me"; returns the screen the scan opens. */
	private static FragmentActivity scan(FragmentActivity main, String qr) {
		decode(main, qr);
		return PluginHost.next();
	}

	private static FragmentActivity decode(FragmentActivity main, String qr) {
		FragmentActivity scanner = open(main, R.id.rlBtnSaoYiSao);
		ShadowToast.reset();
		((QRCodeFragment) PluginHost.screen(scanner)).handleDecode(new Result(qr, null, null, BarcodeFormat.QR_CODE), null);
		return scanner;
	}

	private static String qr(long activityId, long promoter, float price, float coupon) {
		GetActF2FPayInfoResponse.OutPut o = new GetActF2FPayInfoResponse.OutPut();
		o.setActivityid(activityId);
		o.setPromoterskyid(promoter);
		o.setActivityname("收钱派对");
		o.setNickname("组织者");
		o.setPrice(price);
		o.setCoupon(coupon);
		return MyQRUtils.getActivityPayInfoEn(o);
	}

	/** Pays online with the billing stand-in set to paid; returns the summary screen. */
	private static FragmentActivity payOnline(FragmentActivity pay) {
		PayStandIn.setPaid(true);
		try {
			return open(pay, R.id.rlBtnPayCommit);
		} finally {
			PayStandIn.setPaid(false);
		}
	}

	/** An organiser whose activity a second member paid face to face (online); returns the organiser's main screen. */
	private static FragmentActivity collected(float price) {
		String organiser = phone();
		me(organiser, "组织者");
		// The sky id must be read here, while the organiser is still signed in. The next line
		// signs the payer in.
		long sky = HostProgram.account.getSkyId(), id = create("收钱派对", price, 0);
		payOnline(scan(me(phone(), "付款人"), qr(id, sky, price, 0)));
		// Signs the organiser back in, because the payment left the payer signed in.
		return me(organiser, "组织者");
	}

	@Test // J106: a coupon earned is listed with the usable total; none expired; "get more" opens recommend
	public void j106MyCouponsAndExpired() throws Exception {
		FragmentActivity main = me(phone(), "领券人");
		FragmentActivity coupons = open(main, R.id.rlBtnYouHuiQuan);
		// No coupons exist before the first invitation.
		waitRows(coupons, 0);
		shareOnWeChat(main);
		coupons = open(main, R.id.rlBtnYouHuiQuan);
		// One started invitation gives one coupon of 5.00.
		waitText(coupons, R.id.tvCouponCnt, "5.00");
		waitRows(coupons, 1);
		assertEquals("￥5.00", ((TextView) row(coupons, 0).findViewById(R.id.tvCouponMoney)).getText().toString());
		FragmentActivity over = open(coupons, R.id.rlBtnToSeeOverdue);
		waitRows(over, 0);
		waitText(over, R.id.tvOTmoneyTotal, "0.00");
		assertTrue(PluginHost.screen(open(coupons, R.id.rlBtnToGetQuan)) instanceof RecommendFragment);
	}

	@Test // J107, J115: a WeChat invitation that starts gives a coupon of type 2, once a day
	public void j107EarnCouponsByRecommending() {
		FragmentActivity main = me(phone(), "推荐人");
		FragmentActivity rec = recommend(main);
		// Read directly, since recommend() has already waited for the page's reply.
		assertEquals("10", text(rec, R.id.tvHisRegGet));
		waitText(rec, R.id.tvAlreadyGetCount, "¥0.00");
		shareOnWeChat(main);
		// The second invitation on the same day adds nothing, so the total stays ¥5.00 with one
		// row.
		shareOnWeChat(main);
		rec = recommend(main);
		waitText(rec, R.id.tvAlreadyGetCount, "¥5.00");
		waitRows(open(rec, R.id.tvBtnGetInfo), 1);
	}

	@Test // J107: with the server out of reach, "recommend" drops its loading cover
	public void j107RecommendNetFailureDropsTheCover() {
		FragmentActivity main = me(phone(), "断网推荐");
		String url = SocialConstants.BASE_URL;
		// Loopback port 9 (discard) normally refuses connections, so every request fails quickly.
		// BASE_URL is static and is restored in finally for the other tests.
		SocialConstants.BASE_URL = "http://127.0.0.1:9/";
		try {
			PluginHost.tap(main, R.id.rlBtnTuiJie);
			final FragmentActivity rec = PluginHost.next();
			PluginHost.await(new Callable<Boolean>() {
				public Boolean call() {
					return rec.findViewById(R.id.rlLoading).getVisibility() == View.GONE;
				}
			});
		} finally {
			SocialConstants.BASE_URL = url;
		}
	}

	@Test // J108, J112: the payer scans, picks a coupon, a failed payment is cancelled, a paid one shows the summary
	public void j112PayFaceToFaceJ108ChooseCoupons() throws Exception {
		me(phone(), "组织者");
		// Price 30 with at most 10 payable by coupon, matching tvActNeedMoney "30.0" and
		// tvMaxDiKou "10".
		long sky = HostProgram.account.getSkyId(), id = create("收钱派对", 30, 10);
		FragmentActivity main = me(phone(), "付款人");
		// Earns the 5.00 coupon that is picked below.
		shareOnWeChat(main);
		FragmentActivity pay = scan(main, qr(id, sky, 30, 10));
		assertTrue(PluginHost.screen(pay) instanceof F2FPayMoneyFragment);
		assertEquals("30.0", text(pay, R.id.tvActNeedMoney));
		assertEquals("10", text(pay, R.id.tvMaxDiKou));
		FragmentActivity pick = open(pay, R.id.rlBtnGetCouponList);
		waitRows(pick, 1);
		ListView offered = (ListView) pick.findViewById(R.id.xList);
		PluginHost.tapRow(offered, offered.getHeaderViewsCount());
		assertEquals("5.00", text(pick, R.id.tvAlreadyUseCoupon));
		PluginHost.tap(pick.findViewById(R.id.rlBtnUseLook));
		// Robolectric does not deliver results between activities. The picker's result code and
		// intent are passed to pay with the request code pay started it with.
		shadowOf(pay).callOnActivityResult(shadowOf(pay).getNextStartedActivityForResult().requestCode,
				shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// 30 minus the 5.00 coupon gives 25.00.
		assertEquals("25.00", text(pay, R.id.tvNeedPay));

		PluginHost.tap(pay.findViewById(R.id.rlBtnPayCommit));
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnCancel) != null;
			}
		});
		PluginHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnCancel));
		FragmentActivity over = payOnline(pay);
		assertTrue(PluginHost.screen(over) instanceof F2FPayOverFragment);
		// The summary splits the 30.00 into 5.00 by coupon and 25.00 paid.
		assertEquals("30.00", text(over, R.id.tvPayOkTotalPay));
		assertEquals("5.00", text(over, R.id.tvPayOkCouponUse));
		assertEquals("25.00", text(over, R.id.tvPayOkZFBUse));
		assertTrue(PluginHost.screen(open(over, R.id.rlBtnIKnow)) instanceof ActPingJiaFragment);
		// the coupon is spent; the scan itself gave a new one
		FragmentActivity coupons = open(main, R.id.rlBtnYouHuiQuan);
		waitText(coupons, R.id.tvTotalBeCut, "5.00");
		waitRows(coupons, 1);
		// paid and signed in: a second scan is refused
		decode(main, qr(id, sky, 30, 10));
		awaitToast(SocialConstants.getErrorMsg(811));
	}

	@Test // J113: the organiser's page shows the payment QR, then who paid and how much
	public void j113CollectMoneyFaceToFace() throws Exception {
		String organiser = phone();
		FragmentActivity main = me(organiser, "组织者");
		long id = create("收钱派对", 30, 10);
		FragmentActivity detail = collect(main);
		assertTrue(PluginHost.screen(detail) instanceof F2FGetMoneyDetailFragment);
		waitText(detail, R.id.tvActName, "收钱派对");
		// tvPayPersonCnt is read without waiting, because it is filled with the totals.
		waitText(detail, R.id.tvPayMoneyCnt, "0.00"); // the totals' reply ("0" before it)
		assertEquals("0", text(detail, R.id.tvPayPersonCnt));
		ImageView code = (ImageView) detail.findViewById(R.id.imgErWeiMa);
		assertTrue(code.isShown());
		String qr = PluginHost.qr(code);
		// The code's text is Base64 JSON, so the id shows as "activityid":<id> once decoded.
		assertTrue(new String(MyInterBase64.decode(qr)).contains("\"activityid\":" + id));

		payOnline(scan(me(phone(), "付款人"), qr));
		// Signing the organiser back in, then reopening, fetches the totals after the payment.
		detail = collect(me(organiser, "组织者"));
		waitText(detail, R.id.tvPayPersonCnt, "1");
		// One payer paying the full 30, with no coupon.
		assertEquals("30.00", text(detail, R.id.tvPayMoneyCnt));
		waitRows(detail, 1);
		View row = row(detail, 0);
		assertTrue(((TextView) row.findViewById(R.id.tvPersonName)).getText().toString().startsWith("付款人"));
		assertEquals("30.00", ((TextView) row.findViewById(R.id.tvRed)).getText().toString());
	}

	@Test // J109: the balance, the part not yet withdrawable and the cash flow
	public void j109WalletBalanceAndCashFlow() {
		FragmentActivity wallet = open(collected(30), R.id.rlBtnQianBao);
		// The balance is the 30 paid in collected(30).
		waitText(wallet, R.id.tvYuENum, "¥30.00");
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.llNoAuth).getVisibility());
		waitRows(wallet, 2);
		assertTrue(PluginHost.screen(open(wallet, R.id.tvBtnToAuth)) instanceof AuthFragment);
	}

	@Test // J111, J110, J64: the verification form's checks; cash out in hundreds within the withdrawable money, more than
	// 50000 cut to 50000 as it is typed; the cash-out screen's customer service chat, whose "suggest" link opens feedback
	public void j111AuthJ110CashOutJ64CustomerService() throws Exception {
		FragmentActivity main = collected(130);
		FragmentActivity wallet = open(main, R.id.rlBtnQianBao);
		waitText(wallet, R.id.tvYuENum, "¥130.00");
		final FragmentActivity auth = open(wallet, R.id.tvBtnToAuth);
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return auth.findViewById(R.id.rlBtnCommit).getVisibility() == View.VISIBLE;
			}
		});
		// Each commit reports the first field still missing or wrong, so the fields are filled in
		// form order.
		expect(auth, R.id.rlBtnCommit, auth.getString(R.string.frag_auth_edit_input_true_name));
		type(auth, R.id.edtUserName, "张三");
		// Seventeen characters (6+8+3), refused. The next value adds one character to make
		// eighteen.
		type(auth, R.id.edtUserID, "33010619900101123");
		expect(auth, R.id.rlBtnCommit, auth.getString(R.string.frag_auth_edit_input_idcard));
		type(auth, R.id.edtUserID, "33010619900101123X");
		// Three digits, refused. The next value has eleven.
		type(auth, R.id.edtPhoneNum, "123");
		expect(auth, R.id.rlBtnCommit, auth.getString(R.string.frag_auth_edit_input_phone));
		type(auth, R.id.edtPhoneNum, "13912345678");
		expect(auth, R.id.rlBtnCommit, auth.getString(R.string.frag_auth_edit_zfb_name));
		type(auth, R.id.edtZFBName, "张三");
		expect(auth, R.id.rlBtnCommit, auth.getString(R.string.frag_auth_edit_zfb_zhh));
		type(auth, R.id.edtZFBZhangHao, "zs@example.com");
		expect(auth, R.id.rlBtnCommit, "提交成功");
		// A successful submit closes the form.
		assertTrue(auth.isFinishing());

		wallet = open(main, R.id.rlBtnQianBao);
		waitText(wallet, R.id.tvFreezeNum, "¥0.00");
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.llAlreadyAuth).getVisibility());
		FragmentActivity out = open(wallet, R.id.tvBtnGetYuE);
		// 130 from collected(130), all withdrawable after verification (frozen ¥0.00).
		waitText(out, R.id.tvHasYuE, "130.00");
		assertEquals("zs@example.com", text(out, R.id.tvAuthZhangHao));
		expect(out, R.id.rlBtnSure, out.getString(R.string.frag_usercashout_entermoney));
		type(out, R.id.edtCanCashNum, "60000");
		// The cut and its toast happen while typing, with no tap on rlBtnSure.
		assertEquals("50000", text(out, R.id.edtCanCashNum));
		assertEquals(out.getString(R.string.outcash_max_5wan), toast());
		// rlBtnSure was just tapped, so the chat link would otherwise fall inside the double-click
		// guard.
		pause();
		FragmentActivity chat = open(out, R.id.tvTalkWithKeFu);
		assertTrue(PluginHost.screen(chat) instanceof TalkFragment);
		waitText(chat, R.id.tvTitleName, "官方客服");
		assertTrue(PluginHost.screen(open(chat, R.id.rl_suggest)) instanceof FeedbackFragment);
		// 50 is not a multiple of 100. 200 is more than the 130 withdrawable. "1e" is not a
		// number. 100 passes and closes the screen. Order matters, since only the last case
		// succeeds.
		String[][] cases = { { "50", out.getString(R.string.usercashout_100_bei) }, { "200", out.getString(R.string.frag_usercashout_outofmoney) },
				{ "1e", out.getString(R.string.frag_usercashout_entertruemoney) }, { "100", out.getString(R.string.frag_usercashout_commitok) } };
		for (String[] c : cases) {
			pause();
			type(out, R.id.edtCanCashNum, c[0]);
			expect(out, R.id.rlBtnSure, c[1]);
		}
		assertTrue(out.isFinishing());
		wallet = open(main, R.id.rlBtnQianBao);
		// 130 minus the 100 cashed out. The cash-out adds a third row to the flow.
		waitText(wallet, R.id.tvYuENum, "¥30.00");
		waitRows(wallet, 3);
	}

	@Test // J114: a gift the user got at a venue (J83's request) is redeemed once, then it was taken; one not the user's is refused
	public void j114RedeemGift() throws Exception {
		FragmentActivity main = me(phone(), "领礼人");
		CommitKtvFavorRequest got = new CommitKtvFavorRequest();
		got.getInput().put("ktvid", 1);
		got.getInput().put("ids", "201");
		got.getInput().put("status", 1);
		PluginHost.post(got, CommitKtvFavorResponse.class);
		// Reads the server's list of gifts as it stands. The last entry is the one the request
		// above just added.
		Field f = Class.forName("org.quavoto.matrix.server.VenueActions").getDeclaredField("gifts");
		f.setAccessible(true);
		List<?> gifts = (List<?>) f.get(null);
		long id = ((JSONObject) gifts.get(gifts.size() - 1)).getLongValue("id");
		decode(main, gift(id));
		awaitToast("已成功领取商品");
		decode(main, gift(id));
		awaitToast("已领取商品");
		// An id offset from the real one, so it names no gift of this user.
		decode(main, gift(id + 987654));
		awaitToast("暂无权限,请联系有权限运营人员");
	}

	/** A gift QR as QRCodeFragment reads it (the plugin makes none): Base64 JSON, as MyQRUtils writes its codes. */
	private static String gift(long id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("qrcodeType", MyQRUtils.QRCODE_GET_GIFT);
		map.put("shopId", id);
		return MyInterBase64.encode(JSON.toJSONString(map).getBytes());
	}
}
