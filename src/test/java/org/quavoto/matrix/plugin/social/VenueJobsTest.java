package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.awaitToast;
import static org.quavoto.matrix.plugin.social.PluginHost.toast;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import com.amap.api.maps2d.model.Marker;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.EvaluateKtvRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.EvaluateKtvResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyKtvEvaluationRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyKtvEvaluationResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluationReply;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MapKtvs;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.NightCommentAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.ActCreateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.QRCodeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SearchNightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSearchNightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.PopMenu;
import org.quavoto.matrix.plugin.social.util.MyQRUtils;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G. Venues, the guest's side: J66–J78, J80–J83 (shared steps used by ManagerJobsTest). */
@RunWith(SocialTestRunner.class)
public class VenueJobsTest {

	/** J66: the Night tab lists nearby bars; the distance and type filters ask again. */
	@Test
	public void j66BrowseNearbyVenues() throws Exception {
		FragmentActivity main = member("13800006601");
		NightFragment night = find(main, NightFragment.class);
		final ListView list = (ListView) night.getView().findViewById(R.id.list);
		awaitRows(list, 2, "湖畔音乐酒吧");
		pick(night, "ktvPopMenu", R.id.ktv_rl, 2);
		awaitRows(list, 2, "极光俱乐部");
		pick(night, "distancePopMenu", R.id.distance_rl, 0);
		awaitRows(list, 0, "");
	}

	/** J67: the venue map shows KTVs within 2 km, then bars; a marker leads to the venue's page; no location fix, no address search. */
	@Test
	public void j67VenuesOnMap() throws Exception {
		FragmentActivity main = member("13800006701");
		PluginHost.tap(find(main, NightFragment.class).getView().findViewById(R.id.turnmap));
		FragmentActivity map = PluginHost.next();
		final MapSearchNightFragment screen = (MapSearchNightFragment) PluginHost.screen(map);
		awaitMarkers(screen, "星光量贩KTV,金曲时代KTV,");
		PluginHost.tap(map.findViewById(R.id.rb_pub));
		awaitMarkers(screen, "武林夜色酒吧,");
		List<?> markers = (List<?>) field(screen, "markerList");
		screen.onMarkerClick((Marker) markers.get(markers.size() - 1));
		PluginHost.idle();
		PluginHost.tap(map.findViewById(R.id.bt_night_detail));
		awaitText(PluginHost.next(), "武林夜色酒吧，位于");
		PluginHost.tap(map.findViewById(R.id.rl_search_icon));
		assertEquals("定位失败,请检查网络后重试", toast());
	}

	private static void awaitMarkers(final MapSearchNightFragment screen, final String names) {
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				StringBuilder shown = new StringBuilder();
				if (screen.getController().getKtvs() != null)
					for (MapKtvs k : screen.getController().getKtvs()) shown.append(k.getKtvName()).append(',');
				return shown.toString().equals(names);
			}
		});
	}

	/** J69: a row of the list opens the venue's page with its offers, reviews and prices. */
	@Test
	public void j69OpenVenueDetail() throws Exception {
		FragmentActivity main = member("13800006901");
		NightFragment night = find(main, NightFragment.class);
		ListView list = (ListView) night.getView().findViewById(R.id.list);
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "湖畔音乐酒吧"));
		FragmentActivity page = PluginHost.next();
		awaitText(page, "湖畔音乐酒吧，位于");
		assertTrue(PluginHost.screen(page) instanceof NightDetailsFragment);
		awaitRows((ListView) page.findViewById(R.id.lv_coupon), 1, "双人畅饮套餐");
	}

	/** J70, J77: follow a venue, see it among the venues I follow, unfollow it: the list opened again has none. */
	@Test
	public void j70FollowVenueJ77VenuesIFollow() throws Exception {
		FragmentActivity main = member("13800007001");
		FragmentActivity page = details(main, 2);
		PluginHost.tap(page.findViewById(R.id.ll_night_attention));
		awaitToast("关注成功!");
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlBtnFollowNight);
		awaitRows((ListView) PluginHost.next().findViewById(R.id.list), 1, "金曲时代KTV");
		PluginHost.tap(page.findViewById(R.id.ll_night_attention));
		awaitToast("已取消关注!");
		PluginHost.tap(main, R.id.rlBtnFollowNight);
		awaitRows((ListView) PluginHost.next().findViewById(R.id.list), 0, "");
	}

	/**
	 * J71, J78: checking in from 190 m away fails with no request; at the venue it succeeds (the server answers
	 * 703 instead once it holds a check-in of mine today) and the server's who-came list shows me.
	 */
	@Test
	public void j71CheckInJ78WhoCame() throws Exception {
		FragmentActivity main = member("13800007101");
		final FragmentActivity page = details(main, 1);
		PluginHost.tap(page.findViewById(R.id.ll_night_sign));
		View failed = popup(page, "failureWindow");
		assertTrue(PluginHost.text(failed).contains("签到失败"));
		PluginHost.tap(failed.findViewById(R.id.bt_ok_2));
		CacheManager.instance().getUser().setLatitude(30.2791);
		CacheManager.instance().getUser().setLongitude(120.1694);
		PluginHost.tap(page.findViewById(R.id.ll_night_sign));
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return field(PluginHost.screen(page), "succeedWindow") != null;
			}
		});
		View medal = popup(page, "succeedWindow");
		assertTrue(PluginHost.text(medal).contains("KTV达人勋章"));
		PluginHost.tap(medal.findViewById(R.id.bt_ok_1));
		PluginHost.tap(page.findViewById(R.id.ll_came));
		awaitRows((ListView) PluginHost.next().findViewById(R.id.lv_came), 1, "夜客7101");
	}

	/** J72: copying the venue's link fetches a share id and copies the venue's name, figures, address and page link. */
	@Test
	public void j72ShareVenue() throws Exception {
		FragmentActivity main = member("13800007201");
		FragmentActivity page = details(main, 1);
		PluginHost.tap(page.findViewById(R.id.ll_share));
		PluginHost.tap(popup(page, "sharePopupWindow").findViewById(R.id.tv_night_info));
		PluginHost.tap(popup(page, "channelPopupWindow").findViewById(R.id.ll_copy));
		awaitToast(page.getString(R.string.copy_succ));
		String copied = ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(copied, copied.matches("星光量贩KTV\n人气：\\d+\\.\\d\\d\n人均：￥120\n杭州市下城区延安路528号\n\"下载地址\": "
				+ Pattern.quote(Container.H5_SHARE_NIGHINFO) + "[1-9]\\d*"));
	}

	/** J73: "商户已关" is confirmed and sent; the fourth report in a day is refused (408). */
	@Test
	public void j73ReportVenueError() throws Exception {
		FragmentActivity main = member("13800007301");
		FragmentActivity page = details(main, 1);
		for (int i = 0; i < 4; i++) {
			ShadowToast.reset();
			PluginHost.tap(page.findViewById(R.id.ll_error));
			tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "商户已关");
			PluginHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
			awaitToast(i < 3 ? "商户关闭确认成功！" : SocialConstants.getErrorMsg(408));
		}
	}

	/** J74, J75, J76: write a review (length and spend checks), read it in the list, like it, open it and reply; it is among my reviews. */
	@Test
	public void j74WriteReviewJ75ReadLikeReply() throws Exception {
		FragmentActivity main = member("13800007401");
		FragmentActivity page = details(main, 2);
		PluginHost.tap(page.findViewById(R.id.ll_night_comment));
		FragmentActivity write = PluginHost.next();
		send(write, R.id.content_et, "太吵了", R.id.send_rl);
		assertEquals("评论不能少于15字", toast());
		String review = "音响效果很好，包厢干净，服务员态度也不错";
		send(write, R.id.content_et, review, R.id.send_rl);
		assertEquals("人均消费不能为空", toast());
		send(write, R.id.avgSpend_et, "150", R.id.send_rl);
		awaitToast("点评成功！");

		awaitText(page, "网友点评(1)");
		PluginHost.tap(page.findViewById(R.id.ll_user_comment));
		FragmentActivity reviews = PluginHost.next();
		ListView list = (ListView) reviews.findViewById(R.id.lv_comment);
		PluginHost.tap(FriendJobsTest.row(list, review).findViewById(R.id.ll_support));
		final NightCommentAdapter adapter = (NightCommentAdapter) field(PluginHost.screen(reviews), "adapter");
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.ktvEvaluations.get(0).getLaud() == 1;
			}
		});
		PluginHost.tapRow(list, PluginHost.awaitRow(list, review));
		FragmentActivity detail = PluginHost.next();
		awaitRows((ListView) detail.findViewById(R.id.lv_commentList), 0, ""); // no replies yet; the loaded page clears the box
		send(detail, R.id.reply_et, " ", R.id.send_rl);
		assertEquals("请输入点什么再回复吧！", toast());
		send(detail, R.id.reply_et, "谢谢推荐", R.id.send_rl);
		awaitRows((ListView) detail.findViewById(R.id.lv_commentList), 1, "谢谢推荐");

		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.ll_comment_night); // J76
		awaitRows((ListView) PluginHost.next().findViewById(R.id.lv_comment), 1, review);
	}

	/** J74: an average spend that is no number is told, not sent. */
	@Test
	public void j74ReviewSpendFormat() throws Exception {
		FragmentActivity page = details(member("13800007402"), 2);
		PluginHost.tap(page.findViewById(R.id.ll_night_comment));
		FragmentActivity write = PluginHost.next();
		send(write, R.id.content_et, "音响效果很好，包厢干净，服务员态度也不错", R.id.send_rl);
		send(write, R.id.avgSpend_et, ".", R.id.send_rl);
		assertEquals("人均消费格式不正确", toast());
	}

	/** J68: search from the Night tab finds venues by name; one reviewed at exactly 4 stars shows 4 stars, not 4½. */
	@Test
	public void j68SearchVenuesByName() throws Exception {
		FragmentActivity main = member("13800006801");
		assertEquals(200, review(4).getRespCode());
		PluginHost.tap(main.findViewById(R.id.ll_night));
		PluginHost.tap(main.findViewById(R.id.rl_search));
		FragmentActivity search = PluginHost.next();
		send(search, R.id.search_et, "酒吧", R.id.search);
		ListView list = (ListView) find(search, SearchNightFragment.class).getView().findViewById(R.id.list);
		awaitRows(list, 2, "武林夜色酒吧");
		assertTrue(rows(list).contains("湖畔音乐酒吧"));
		RatingBar stars = (RatingBar) PluginHost.row(list, PluginHost.rowWith(list, "武林夜色酒吧")).findViewById(R.id.avgScore_rb);
		assertEquals(4f, stars.getRating(), 0.01f);
	}

	static final String REVIEW = "音响效果很好，包厢干净，服务员态度也不错";

	/** Posts a 4-star review of the venue, 150 a head, as the signed-in member. */
	static EvaluateKtvResponse review(int ktvId) {
		KtvEvaluation review = new KtvEvaluation();
		review.setKtvId(ktvId);
		review.setAvgScore(4);
		review.setAvgSpend(150);
		review.setContent(REVIEW);
		EvaluateKtvRequest request = new EvaluateKtvRequest();
		request.setKtvEvaluation(review);
		return PluginHost.post(request, EvaluateKtvResponse.class);
	}

	static void send(FragmentActivity a, int field, String text, int button) {
		((TextView) a.findViewById(field)).setText(text);
		PluginHost.tap(a.findViewById(button));
		PluginHost.idle();
	}

	/** J80: a venue's offers, and one offer's page, shared by its copied link. */
	@Test
	public void j80VenueOffers() throws Exception {
		FragmentActivity page = details(member("13800008001"), 1);
		awaitRows((ListView) page.findViewById(R.id.lv_coupon), 1, "欢唱四小时套餐");
		PluginHost.tap(page.findViewById(R.id.ll_more_coupon));
		ListView list = (ListView) PluginHost.next().findViewById(R.id.lv_favorlist);
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "欢唱四小时套餐"));
		FragmentActivity offer = PluginHost.next();
		awaitText(offer, "含果盘一份、啤酒12瓶");
		// an offer without photos (as the seeded ones) is shared by its copied link
		PluginHost.tap(offer.findViewById(R.id.bt_share));
		PluginHost.tap(popup(offer, "channelPopupWindow").findViewById(R.id.ll_copy));
		awaitToast(offer.getString(R.string.copy_succ));
	}

	/** J81: the older venue page; follow it; booking with no manager offers the venue's phone. */
	@Test
	public void j81OlderVenuePage() throws Exception {
		FragmentActivity main = member("13800008101");
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("ktvId", "5");
		ContainerHelper.launchFragmentToPut(main, null, KtvFragment.class, "ktvInfo", info);
		FragmentActivity page = PluginHost.next();
		awaitText(page, "极光俱乐部");
		PluginHost.tap(page.findViewById(R.id.look));
		awaitToast("关注成功!");
		PluginHost.tap(page.findViewById(R.id.reservation_rl));
		assertTrue(PluginHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("0571-85001005"));
	}

	/** J81: a bar's review on the older venue page: its scores read as a bar's, its replies come ten at a time, a drag brings the rest, and a reply keeps them. */
	@Test
	public void j81OlderVenueReviewReplies() throws Exception {
		FragmentActivity main = member("13800008102");
		int id = review(3).getId();
		for (int i = 1; i <= 11; i++) {
			KtvEvaluationReply reply = new KtvEvaluationReply();
			reply.setEvaluationId(id);
			reply.setContent("第" + i + "条");
			ReplyKtvEvaluationRequest post = new ReplyKtvEvaluationRequest();
			post.setKtvEvaluationReply(reply);
			assertEquals(200, PluginHost.post(post, ReplyKtvEvaluationResponse.class).getRespCode());
		}
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("ktvId", "3");
		ContainerHelper.launchFragmentToPut(main, null, KtvFragment.class, "ktvInfo", info);
		FragmentActivity page = PluginHost.next();
		awaitText(page, "湖畔音乐酒吧"); // its type, which the review list hands on, comes with it
		awaitText(page, REVIEW); // the newest review shows once the venue's reviews are in
		PluginHost.tap(page.findViewById(R.id.commentdetail_rl));
		ListView reviews = (ListView) PluginHost.next().findViewById(R.id.list);
		PluginHost.tap(PluginHost.row(reviews, PluginHost.awaitRow(reviews, REVIEW)).findViewById(R.id.body_ll));
		FragmentActivity detail = PluginHost.next();
		ListView replies = (ListView) detail.findViewById(R.id.list);
		assertTrue(text(detail).contains("口感")); // a bar's drinks, not a KTV's sound
		PluginHost.awaitRow(replies, "第11条"); // the review above the replies is no row a finger selects
		int rows = replies.getHeaderViewsCount() + replies.getFooterViewsCount();
		assertEquals(rows + 10, replies.getAdapter().getCount());
		PluginHost.scrollOn(replies);
		PluginHost.awaitRow(replies, "第1条");
		send(detail, R.id.reply_et, "谢谢推荐", R.id.send_rl);
		PluginHost.awaitRow(replies, "谢谢推荐");
		assertEquals(rows + 12, replies.getAdapter().getCount());
		assertTrue(PluginHost.rowWith(replies, "第11条") >= 0);
	}

	/** J82: a new activity's place is picked from the venue list, through the venue's page. */
	@Test
	public void j82PickVenueForActivity() throws Exception {
		FragmentActivity main = member("13800008201");
		ContainerHelper.launchFragment(main, null, ActCreateFragment.class);
		FragmentActivity create = PluginHost.next();
		Thread.sleep(600); // the page drops clicks within 500 ms of the last
		PluginHost.tap(create.findViewById(R.id.rlAddressBtn));
		FragmentActivity places = PluginHost.next();
		ListView list = (ListView) places.findViewById(R.id.xlist);
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "武林夜色酒吧"));
		FragmentActivity venue = PluginHost.next();
		awaitText(venue, "欢迎光临");
		PluginHost.tap(venue.findViewById(R.id.rl_add_activity));
		PluginHost.idle();
		assertTrue(places.isFinishing());
		assertEquals("武林夜色酒吧", ((TextView) create.findViewById(R.id.tvAddressShow)).getText().toString());
	}

	/**
	 * J83: a venue code scanned 2.8 km away fails with no request; near the venue its offer is picked
	 * (none picked is refused) and the check-in succeeds; one's own venue cannot be scanned.
	 */
	@Test
	public void j83ScanVenueCode() throws Exception {
		FragmentActivity main = member("13800008301");
		FragmentActivity scan = scan(main, MyQRUtils.getKTVInfoQRDataEn(30.2602, 120.1511, 0, 3, "湖畔音乐酒吧"));
		assertTrue(((PopupWindow) field(PluginHost.screen(scan), "ktvFailurePopupWindow")).isShowing());
		scan(main, MyQRUtils.getKTVInfoQRDataEn(30.2791, 120.1694, 0, 1, "星光量贩KTV"));
		FragmentActivity pick = PluginHost.next();
		ListView list = (ListView) pick.findViewById(R.id.lv_favorlist);
		awaitRows(list, 1, "欢唱四小时套餐");
		PluginHost.tap(pick.findViewById(R.id.tv_submit));
		assertEquals("您还未选择套餐", toast());
		PluginHost.tap(FriendJobsTest.row(list, "欢唱四小时套餐").findViewById(R.id.rl_select));
		PluginHost.tap(pick.findViewById(R.id.tv_submit));
		awaitToast("扫码签到成功");
		scan(main, MyQRUtils.getKTVInfoQRDataEn(30.2791, 120.1694, PrefManager.instance().getLastSkyId(), 1, "星光量贩KTV"));
		assertEquals("您不能扫自己的夜店", toast());
	}

	private static FragmentActivity scan(FragmentActivity main, String code) {
		PluginHost.tap(main.findViewById(R.id.rl_scan));
		FragmentActivity scan = PluginHost.next();
		((QRCodeFragment) PluginHost.screen(scan)).handleDecode(new Result(code, null, null, null), null);
		PluginHost.idle();
		return scan;
	}

	/** A signed-in member on the main screen, once the start's session check has come back. */
	static FragmentActivity member(String phone) {
		FragmentActivity main = PluginHost.member(phone, "夜客" + phone.substring(7));
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return LoginCheck.checkLoginType() == 0;
			}
		});
		return main;
	}

	static FragmentActivity details(FragmentActivity from, int ktvId) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("ktvId", String.valueOf(ktvId));
		ContainerHelper.launchFragmentToPut(from, null, NightDetailsFragment.class, "ktvInfo", info);
		FragmentActivity page = PluginHost.next();
		awaitText(page, "欢迎光临");
		return page;
	}

	static View popup(FragmentActivity page, String name) throws Exception {
		return ((PopupWindow) field(PluginHost.screen(page), name)).getContentView();
	}

	/** Clicks the view showing the text (or its nearest clickable parent). */
	static void tap(View root, String label) {
		View v = findText(root, label);
		while (!v.isClickable()) v = (View) v.getParent();
		PluginHost.tap(v);
		PluginHost.idle();
	}

	private static View findText(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View in = findText(((ViewGroup) v).getChildAt(i), label);
				if (in != null) return in;
			}
		return null;
	}

	static String text(FragmentActivity a) {
		return PluginHost.text(a.getWindow().getDecorView());
	}

	static void awaitText(final FragmentActivity a, final String part) {
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(a).contains(part);
			}
		});
	}

	static void pick(Fragment screen, String menu, int button, int item) throws Exception {
		PluginHost.tap(screen.getView().findViewById(button));
		PopMenu pop = (PopMenu) field(screen, menu);
		ListView items = (ListView) pop.instance().getContentView().findViewById(R.id.listView);
		PluginHost.tapRow(items, item);
	}

	static void awaitRows(final ListView list, final int rows, final String part) {
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
						- list.getFooterViewsCount() == rows && (part.isEmpty() || PluginHost.rowWith(list, part) >= 0);
			}
		});
	}

	/** The text of every row the list or grid shows (scrolled to each). */
	static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(PluginHost.text(PluginHost.row(list, i)));
		}
		return out.toString();
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T find(FragmentActivity a, Class<T> c) {
		return (T) find(a.getSupportFragmentManager().getFragments(), c);
	}

	private static Fragment find(java.util.List<Fragment> all, Class<?> c) {
		for (Fragment f : all) {
			if (f == null) continue;
			if (c.isInstance(f)) return f;
			Fragment in = f.getChildFragmentManager().getFragments() == null ? null
					: find(f.getChildFragmentManager().getFragments(), c);
			if (in != null) return in;
		}
		return null;
	}
}
