package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.SelectHistoryAddressController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicWriteFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapNavigateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapNightLocationFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.SelectHistoryAddressFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J. Map / location: J116–J120 (the AMap search services can't be reached here: their failure branches, and J116's search answered in the map service's place). */
@RunWith(SocialTestRunner.class)
public class MapJobsTest {

	/** What the screens show for AMap's "connection failed" (1806). */
	private static final String FAILED = "未知错误，请稍后重试!错误码为1806";

	/**
	 * J116: the place picker, opened from the dynamic form as a user does: its search box check and failed lookups
	 * (AMap can't be reached here) go back to the map; a search answered with the places the map service sends
	 * lists them, and the place tapped is the form's and what the server keeps.
	 */
	@Test
	public void j116PickAddressOnMap() throws Exception {
		FragmentActivity main = VenueJobsTest.member("13800011601");
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlHeadBar);
		final FragmentActivity profile = PluginHost.next();
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return profile.findViewById(R.id.svPageLayer).getVisibility() == View.VISIBLE;
			}
		});
		PluginHost.tap(profile.findViewById(R.id.rlBtnDongTai));
		FragmentActivity form = PluginHost.next();
		assertTrue(PluginHost.screen(form) instanceof DynamicWriteFragment);
		PluginHost.tap(form.findViewById(R.id.area_rl));
		FragmentActivity map = PluginHost.next();
		assertTrue(PluginHost.screen(map) instanceof MapSelectAddressFragment);
		assertEquals("地点选择", text(map, R.id.tvTitleName));
		PluginHost.tap(map.findViewById(R.id.btnSearch));
		assertEquals("请输入搜索内容", PluginHost.toast());
		pause();
		((TextView) map.findViewById(R.id.etSearch)).setText("西湖");
		// Clears earlier toasts so the awaited failure toast comes from this search, not from the
		// empty-box check.
		ShadowToast.reset();
		PluginHost.tap(map.findViewById(R.id.btnSearch));
		// While the lookup runs, the commit label reads "地图" and the address pane shows. On
		// failure the label returns to "提交", the search bar comes back and its box is cleared.
		assertEquals("地图", text(map, R.id.tvCommit));
		assertEquals(View.VISIBLE, map.findViewById(R.id.rlAddress).getVisibility());
		PluginHost.awaitToast(FAILED);
		assertEquals("提交", text(map, R.id.tvCommit));
		assertEquals(View.VISIBLE, map.findViewById(R.id.rlSearch).getVisibility());
		assertEquals("", text(map, R.id.etSearch));
		pause();
		ShadowToast.reset();
		// The commit row toggles the mode. This tap switches to the map side ("地图") and starts a
		// lookup that fails; the next tap switches back to "提交".
		PluginHost.tap(map.findViewById(R.id.rlCommit));
		assertEquals("地图", text(map, R.id.tvCommit));
		PluginHost.awaitToast(FAILED);
		pause();
		PluginHost.tap(map.findViewById(R.id.rlCommit));
		assertEquals("提交", text(map, R.id.tvCommit));
		pause();
		((TextView) map.findViewById(R.id.etSearch)).setText("西湖");
		PluginHost.tap(map.findViewById(R.id.btnSearch));
		// Called right after the search tap, while the SDK's failing reply is still queued and not
		// yet run.
		answer(map, "西湖", new PoiItem("B0FFF1", new LatLonPoint(30.2591, 120.1520), "断桥残雪", "北山街"),
				new PoiItem("B0FFF2", new LatLonPoint(30.2786, 120.1706), "西湖文化广场", "中山北路"));
		ListView places = (ListView) map.findViewById(R.id.addressList);
		PluginHost.tapRow(places, PluginHost.awaitRow(places, "西湖文化广场"));
		PluginHost.idle();
		assertTrue(map.isFinishing());
		assertEquals("西湖文化广场", text(form, R.id.address_tv));
		((TextView) form.findViewById(R.id.content_et)).setText("今晚在西湖边唱歌");
		PluginHost.tap(form.findViewById(R.id.write_rl));
		PluginHost.awaitToast("发送动态成功！");
		ListView mine = (ListView) DynamicJobsTest.dynamics(main, PrefManager.instance().getLastSkyId()).findViewById(R.id.xlvList);
		UserDynamic posted = (UserDynamic) mine.getItemAtPosition(PluginHost.awaitRow(mine, "今晚在西湖边唱歌"));
		assertEquals("西湖文化广场", posted.getAddress());
		// Latitude and longitude must match what the tapped place's point was built with. The
		// point takes latitude first, so 30.2786 is latitude and 120.1706 is longitude.
		assertEquals(30.2786, posted.getLatitude(), 1e-9);
		assertEquals(120.1706, posted.getLongitude(), 1e-9);
	}

	/**
	 * The map service's answer to the place search the screen just sent. The SDK's own reply (a failed connection
	 * here) is taken off the main thread's queue before it runs, and the screen's search callback gets the SDK's
	 * result objects in its place, on the main thread, as the SDK's message handler hands them over.
	 */
	private static void answer(FragmentActivity map, String words, PoiItem... places) throws Exception {
		// The reply has to be removed before the main looper runs, or the SDK's failed-connection
		// result reaches the screen instead of the places given here.
		Handler sdk = com.amap.api.col.s.s.a(); // the search SDK's message handler; message 600 is a place search's reply
		// The wait is capped at 500 polls of 20 ms, about 10 s, before the test fails.
		for (int i = 0; !sdk.hasMessages(600); i++) { // PluginHost.await would run the main loop, and the reply with it
			assertTrue("the place search sent no reply", i < 500);
			Thread.sleep(20);
		}
		sdk.removeMessages(600);
		PoiSearch.Query asked = new PoiSearch.Query(words, "", "杭州");
		asked.setPageSize(10);
		// The total count equals the number of places passed, so the list holds exactly those
		// rows.
		PoiResult result = PoiResult.createPagedResult(asked, null, null, null, 10, places.length,
				new ArrayList<PoiItem>(Arrays.asList(places)));
		((PoiSearch.OnPoiSearchListener) VenueJobsTest.field(PluginHost.screen(map), "mMapSearchListener"))
				.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
	}

	/** J117: a venue's map → walking route (search fails), swap the ends, take the start from the address history, clear it. */
	@Test
	public void j117PlanRoute() throws Exception {
		FragmentActivity main = VenueJobsTest.member("13800011701");
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("ktvId", "3");
		info.put("distance", "0");
		ContainerHelper.launchFragmentToPut(main, null, KtvFragment.class, "ktvInfo", info);
		FragmentActivity venue = PluginHost.next();
		VenueJobsTest.awaitText(venue, "北山街36号");
		PluginHost.tap(venue.findViewById(R.id.rlKtvAddress));
		FragmentActivity map = PluginHost.next();
		assertEquals("地图定位", text(map, R.id.tvTitleName));
		assertEquals(View.VISIBLE, map.findViewById(R.id.llBottom).getVisibility());
		ShadowToast.reset();
		PluginHost.tap(map.findViewById(R.id.rlWalk));
		FragmentActivity plan = PluginHost.next();
		assertEquals("我的位置", text(plan, R.id.tvStartpoint));
		assertEquals("杭州市西湖区北山街36号", text(plan, R.id.tvEndpoint));
		PluginHost.awaitToast(FAILED);
		assertEquals(0, ((ListView) plan.findViewById(R.id.lvList)).getAdapter().getCount());
		PluginHost.tap(plan.findViewById(R.id.ivTurn));
		assertEquals("我的位置", text(plan, R.id.tvEndpoint));
		assertEquals("杭州市西湖区北山街36号", text(plan, R.id.tvStartpoint));
		pause();
		PluginHost.tap(plan.findViewById(R.id.tvStartpoint));
		// With the venue address now in the start field, tapping it opens no screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
		// an address picked on the map before is kept in the history
		SelectHistoryAddressController.insertHisAddIntoList(new SelectHistoryAddressFragment.SelectHisData(1, "断桥残雪", 30.259, 120.152));
		pause();
		PluginHost.tap(plan.findViewById(R.id.tvEndpoint));
		FragmentActivity his = PluginHost.next();
		ListView rows = (ListView) his.findViewById(R.id.List);
		// The list is "我的位置", then each history entry, then the clear row.
		assertEquals("我的位置断桥残雪清除历史记录", VenueJobsTest.rows(rows).replace("\n", ""));
		PluginHost.tapRow(rows, 1);
		assertTrue(his.isFinishing());
		assertEquals("断桥残雪", text(plan, R.id.tvEndpoint));
		pause();
		PluginHost.tap(plan.findViewById(R.id.tvEndpoint));
		his = PluginHost.next();
		rows = (ListView) his.findViewById(R.id.List);
		// Row 2 is the clear row. It empties the stored history and leaves only "我的位置".
		PluginHost.tapRow(rows, 2);
		assertEquals("我的位置", VenueJobsTest.rows(rows).replace("\n", ""));
		assertEquals("", PrefManager.instance().getHistoryAddress());
		PluginHost.tapRow(rows, 0);
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof MapSelectAddressFragment);
	}

	/** J118: from a venue's address the route search runs walk, bus, then car; "other map" offers downloads. */
	@Test
	public void j118NavigateToVenue() throws Exception {
		FragmentActivity main = VenueJobsTest.member("13800011801");
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("ktvId", "3");
		ContainerHelper.launchFragmentToPut(main, null, NightDetailsFragment.class, "ktvInfo", info);
		FragmentActivity page = PluginHost.next();
		VenueJobsTest.awaitText(page, "欢迎光临");
		ShadowToast.reset();
		PluginHost.tap(page.findViewById(R.id.ll_night_address));
		FragmentActivity nav = PluginHost.next();
		assertTrue(PluginHost.screen(nav) instanceof MapNavigateFragment);
		// The walk, bus and car searches each fail with their own toast. Three toasts mean all
		// have run, and the last one is the car route's.
		awaitToasts(3);
		assertEquals("暂未搜索到相关路线", PluginHost.toast());
		PluginHost.tap(nav.findViewById(R.id.ll_bus));
		PluginHost.awaitToast("暂未搜索到相关公交路线,请选择其他出行方式");
		assertEquals(nav.getResources().getColor(R.color.color_text_white), ((TextView) nav.findViewById(R.id.tv_bus_time)).getCurrentTextColor());
		PluginHost.tap(nav.findViewById(R.id.bt_other_map));
		ListView maps = (ListView) ((PopupWindow) VenueJobsTest.field(PluginHost.screen(nav), "mapPopupWindow")).getContentView()
				.findViewById(R.id.lv_select_map);
		assertEquals("请选择下载地图高德地图百度地图腾讯地图", VenueJobsTest.rows(maps).replace("\n", ""));
		// Row 0 is the "请选择下载地图" header, so row 2 is the second map in the list.
		PluginHost.tapRow(maps, 2);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://map.baidu.com/zt/client/index/", open.getDataString());
	}

	/** J119: a row's location icon shows the venue on the map; book asks to dial it, detail opens its page. */
	@Test
	public void j119VenueOnMap() {
		FragmentActivity main = VenueJobsTest.member("13800011901");
		ListView list = (ListView) VenueJobsTest.find(main, NightFragment.class).getView().findViewById(R.id.list);
		VenueJobsTest.awaitRows(list, 2, "湖畔音乐酒吧");
		PluginHost.tap(FriendJobsTest.row(list, "湖畔音乐酒吧").findViewById(R.id.search));
		FragmentActivity map = PluginHost.next();
		assertTrue(PluginHost.screen(map) instanceof MapNightLocationFragment);
		String shown = VenueJobsTest.text(map);
		System.out.println("J119: " + shown);
		assertTrue(shown.contains("湖畔音乐酒吧\n") && shown.contains("￥180/人\n") && shown.contains("北山街36号\n"));
		// The map card shows the street address without the city and district prefix.
		assertFalse(shown.contains("杭州市西湖区"));
		PluginHost.tap(map.findViewById(R.id.bt_night_book));
		Dialog dial = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打：0571-85001003", text(dial.findViewById(R.id.tv)));
		PluginHost.tap(dial.findViewById(R.id.sure));
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-85001003", call.getDataString());
		PluginHost.tap(map.findViewById(R.id.bt_night_navigate));
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof MapNavigateFragment);
		PluginHost.tap(map.findViewById(R.id.bt_night_detail));
		FragmentActivity page = PluginHost.next();
		assertTrue(PluginHost.screen(page) instanceof NightDetailsFragment);
		VenueJobsTest.awaitText(page, "湖畔音乐酒吧，位于");
	}

	/**
	 * J120: leaving the province or city list changes nothing; every province-level area is listed, a province's
	 * cities come up for it, and an area with no cities is picked itself.
	 */
	@Test
	public void j120PickProvinceCity() throws Exception {
		PluginHost.signIn("13800012001");
		// Signed in before the main screen starts, so it opens as a signed-in user.
		PluginHost.laterStart();
		FragmentActivity main = PluginHost.start();
		PluginHost.tap(PluginHost.screen(main).getChildFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.rl_scan));
		FragmentActivity detail = PluginHost.next();
		String before = text(detail, R.id.tvAreaShow);
		PluginHost.tap(detail.findViewById(R.id.rlBtnArea));
		FragmentActivity province = PluginHost.next();
		PluginHost.tap(province.findViewById(R.id.rlBtnBack));
		// Back leaves the area text unchanged.
		giveBack(detail, province);
		assertEquals(before, text(detail, R.id.tvAreaShow));
		pause();
		PluginHost.tap(detail.findViewById(R.id.rlBtnArea));
		province = PluginHost.next();
		ListView list = (ListView) province.findViewById(R.id.area);
		// Every province-level area is listed: 34 rows.
		assertEquals(34, list.getCount());
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "宁夏"));
		FragmentActivity city = PluginHost.next();
		assertEquals("银川市石嘴山市吴忠市固原市中卫市", VenueJobsTest.rows((ListView) city.findViewById(R.id.area)).replace("\n", ""));
		city.onBackPressed();
		// Backing out of the city list hands a result to the province list without closing it.
		giveBack(province, city);
		assertFalse(province.isFinishing());
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "黑龙江"));
		city = PluginHost.next();
		ListView cities = (ListView) city.findViewById(R.id.area);
		PluginHost.tapRow(cities, PluginHost.awaitRow(cities, "哈尔滨市"));
		// A city pick goes back through both lists: city to province, then province to detail.
		giveBack(province, city);
		giveBack(detail, province);
		assertEquals("黑龙江-哈尔滨市", text(detail, R.id.tvAreaShow));
		pause();
		PluginHost.tap(detail.findViewById(R.id.rlBtnArea));
		province = PluginHost.next();
		list = (ListView) province.findViewById(R.id.area);
		// An area with no cities is returned at once, with no city list opened.
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "香港"));
		giveBack(detail, province);
		assertEquals("香港", text(detail, R.id.tvAreaShow));
	}

	/** The screen opened for a result finished: the host hands its result to the screen that asked. */
	private static void giveBack(FragmentActivity asker, FragmentActivity opened) {
		assertTrue(opened.isFinishing());
		// Each call takes the asker's next pending for-result request. Every opened screen must be
		// handed back once, innermost first, or the codes pair up with the wrong screens.
		shadowOf(asker).callOnActivityResult(shadowOf(asker).getNextStartedActivityForResult().requestCode,
				shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		PluginHost.idle();
	}

	/**
	 * Counts every toast since the last reset, so the test resets before the searches begin.
	 */
	private static void awaitToasts(final int n) {
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() >= n;
			}
		});
	}

	private static String text(FragmentActivity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Past the map screens' guard against double clicks. */
	private static void pause() throws InterruptedException {
		// 510 ms clears the guard; a tap within it would be ignored.
		Thread.sleep(510);
	}
}
