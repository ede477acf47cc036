package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.BlackListFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FollowOverFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FollowersFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.QRCodeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SearchPersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SeeMeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.nearby_friendFragment;
import org.quavoto.matrix.plugin.social.util.MyQRUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J24–J34: friends and following, with two signed-in users kept by the server. */
@RunWith(SocialTestRunner.class)
public class FriendJobsTest {

	/** Signs in the other user ("友"+n), then me ("我"+n); returns my main screen and the other's skyId in id[0]. */
	static FragmentActivity two(String n, long[] id) {
		as("1391" + n, "友" + n);
		id[0] = PluginHost.signIn("1391" + n);
		return as("1390" + n, "我" + n);
	}

	static final Set<String> made = new HashSet<String>();

	/** Lets the replies under way land, then starts again as that member (made on first use). */
	static FragmentActivity as(String phone, String nick) {
		settle();
		if (made.add(phone)) {
			return PluginHost.member(phone, nick);
		}
		PluginHost.signIn(phone);
		PluginHost.laterStart();
		FragmentActivity main = PluginHost.start();
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LoginCheck.isLogin();
			}
		});
		return main;
	}

	static void settle() {
		final ThreadPoolExecutor e = PluginHost.net();
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return e.getActiveCount() == 0 && e.getQueue().isEmpty();
			}
		});
		PluginHost.idle();
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments() == null ? new java.util.ArrayList<Fragment>() : fm.getFragments()) {
			T in = f == null ? null : type.isInstance(f) ? (T) f : find(f.getChildFragmentManager(), type);
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	static void toast(final String text) {
		try {
			PluginHost.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return text.equals(lastToast());
				}
			});
		} catch (AssertionError e) {
			assertEquals(text, lastToast());
		}
		ShadowToast.reset();
	}

	/** The text of the latest toast (the plugin's toasts carry their own view). */
	static String lastToast() {
		return ShadowToast.getLatestToast() == null ? null : PluginHost.text(ShadowToast.getLatestToast().getView()).trim();
	}

	/** The row the list shows with the text, waiting for it. */
	static View row(ListView list, String text) {
		return PluginHost.row(list, PluginHost.awaitRow(list, text));
	}

	static ListView nearby(FragmentActivity main) {
		PluginHost.tap(main.findViewById(R.id.linearButton1));
		PluginHost.idle();
		return (ListView) find(main.getSupportFragmentManager(), nearby_friendFragment.class).getView().findViewById(R.id.xList);
	}

	static FragmentActivity open(FragmentActivity from, Class<?> screen, String key, java.io.Serializable value) {
		ContainerHelper.launchFragmentToPut(from, null, screen, key, value);
		return PluginHost.next();
	}

	static FragmentActivity person(FragmentActivity from, long skyId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("skyId", "" + skyId);
		map.put("sex", "1");
		final FragmentActivity p = open(from, PersonFragment.class, "userInfoMap", map);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return p.findViewById(R.id.svMid).getVisibility() == View.VISIBLE;
			}
		});
		return p;
	}

	static void popupItem(int position) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		PluginHost.tapRow((ListView) w.getContentView().findViewById(R.id.listView), position);
	}

	/** Past the plugin's guard against double clicks. */
	static void later() throws InterruptedException {
		Thread.sleep(600);
		PluginHost.idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	// J24: each person listed once, also after the next page is scrolled in, a row's 喜欢 and 打招呼 are tapped and the
	// user comes back to the tab; the sex menu shows the woman only, then both again (row follow and say-hi: J28, J29)
	@Test
	public void j24BrowseNearbyPeople() {
		long[] other = new long[1];
		woman("0024");
		for (int i = 0; i < 10; i++) {
			man("13940024" + i, "众0024" + i);
		}
		FragmentActivity main = two("0024", other);
		ListView list = nearby(main);
		row(list, "友0024");
		PluginHost.scrollOn(list);
		String next = ((TextView) PluginHost.row(list, list.getAdapter().getCount() - 2).findViewById(R.id.name)).getText().toString();
		PluginHost.tap(row(list, "友0024").findViewById(R.id.btn_love));
		toast("关注成功~");
		PluginHost.tap(row(list, "友0024").findViewById(R.id.btn_hello));
		toast("打招呼成功了哦~");
		assertFalse(row(list, "友0024").findViewById(R.id.btn_hello).isEnabled());
		PluginHost.tap(row(list, "女0024").findViewById(R.id.body));
		FragmentActivity person = PluginHost.next();
		assertTrue(PluginHost.screen(person) instanceof PersonFragment);
		PluginHost.back(person, main);
		onceEach(list, "友0024", "女0024", next);
		View sex = find(main.getSupportFragmentManager(), nearby_friendFragment.class).getView().findViewById(R.id.rlSelectSex);
		PluginHost.tap(sex);
		popupItem(2);
		only(list, "女0024", "友0024");
		PluginHost.tap(sex);
		popupItem(0);
		onceEach(list, "友0024", "女0024");
	}

	// J24: the distance menu at 5km leaves out a man in Shanghai and keeps the user near by; 全杭州 brings him back
	@Test
	public void j24NearbyPeopleWithinDistance() {
		long[] other = new long[1];
		woman("0124");
		man("13940124", "远0124");
		UserInfo info = new UserInfo();
		info.setLatitude(31.23);
		info.setLongitude(121.47);
		SetUserInfoRequest request = new SetUserInfoRequest();
		request.setUserInfo(info);
		assertEquals(200, PluginHost.post(request, BeanResponse.class).getRespCode());
		FragmentActivity main = two("0124", other);
		ListView list = nearby(main);
		row(list, "远0124");
		View distance = find(main.getSupportFragmentManager(), nearby_friendFragment.class).getView().findViewById(R.id.rlDistance);
		PluginHost.tap(distance);
		popupItem(3);
		only(list, "友0124", "远0124");
		PluginHost.tap(distance);
		popupItem(4);
		onceEach(list, "友0124", "远0124");
	}

	/** Checks that, once the replies under way have landed, the list shows each text in one row only. */
	static void onceEach(ListView list, String... texts) {
		row(list, texts[0]);
		settle();
		for (String text : texts) {
			int n = 0;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				n += PluginHost.text(PluginHost.row(list, i)).contains(text) ? 1 : 0;
			}
			assertEquals(text, 1, n);
		}
	}

	// J25: once the user has scrolled the next page in, only women: the woman stays, the man goes; both again: each once
	@Test
	public void j25FilterNearbyPeople() {
		long[] other = new long[1];
		woman("0025");
		for (int i = 0; i < 10; i++) {
			man("13930025" + i, "众0025" + i);
		}
		FragmentActivity main = two("0025", other);
		ListView list = nearby(main);
		row(list, "友0025");
		PluginHost.scrollOn(list);
		tapMale(main);
		assertEquals(2, PrefManager.instance().getSearchUserSex());
		only(list, "女0025", "友0025");
		tapMale(main);
		onceEach(list, "友0025", "女0025");
	}

	// J25: the age range confirmed on the filter screen is where its bar stands when the screen opens again, so moving
	// the lower end keeps the saved upper one
	@Test
	public void j25AgeRangeKept() {
		FragmentActivity main = as("13900125", "我0125");
		nearby(main);
		PluginHost.tap(main.findViewById(R.id.rlSearch));
		FragmentActivity filter = PluginHost.next();
		ageBar(filter, 0.95f, 0.3f);
		PluginHost.tap(filter.findViewById(R.id.rl_sure));
		PluginHost.idle();
		PluginHost.tap(main.findViewById(R.id.rlSearch));
		filter = PluginHost.next();
		ageBar(filter, 0.1f, 0.1f);
		assertEquals("10", ((TextView) filter.findViewById(R.id.tv_age_left)).getText().toString());
		assertEquals("30", ((TextView) filter.findViewById(R.id.tv_age_right)).getText().toString());
	}

	/** Puts a finger on the age bar at one place (0 its left end, 1 its right), moves it to another and lifts it. */
	private static void ageBar(FragmentActivity filter, float from, float to) {
		android.view.ViewGroup box = (android.view.ViewGroup) filter.findViewById(R.id.sb_age);
		View bar = box.getChildAt(box.getChildCount() - 1);
		float r = 12 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r, y = bar.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r + from * w, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, r + to * w, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, r + to * w, y, 0));
		PluginHost.idle();
	}

	/** On the filter screen, ticks or unticks men and confirms. */
	private static void tapMale(FragmentActivity main) {
		PluginHost.tap(main.findViewById(R.id.rlSearch));
		FragmentActivity filter = PluginHost.next();
		PluginHost.tap(filter.findViewById(R.id.cb_male));
		PluginHost.tap(filter.findViewById(R.id.rl_sure));
		PluginHost.idle();
	}

	/** A woman ("女"+n) among the people nearby, through the app's own profile request. */
	private static void woman(String n) {
		as("1392" + n, "女" + n);
		UserInfo info = new UserInfo();
		info.setSex(2);
		SetUserInfoRequest request = new SetUserInfoRequest();
		request.setUserInfo(info);
		assertEquals(200, PluginHost.post(request, BeanResponse.class).getRespCode());
	}

	/** A man nearby who signed up elsewhere and has not started the app since (his profile through the app's request). */
	private static void man(String phone, String nick) {
		PluginHost.signIn(phone);
		UserInfo info = new UserInfo();
		info.setNickName(nick);
		info.setSex(1);
		info.setBirthday("1990-01-01");
		info.setCityId("115");
		SetUserInfoRequest request = new SetUserInfoRequest();
		request.setUserInfo(info);
		assertEquals(200, PluginHost.post(request, BeanResponse.class).getRespCode());
	}

	/** Waits until a row of the list shows the one text and none the other (read once the replies under way have landed). */
	private static void only(final ListView list, final String stays, final String goes) {
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				settle();
				String all = "";
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					all += PluginHost.text(PluginHost.row(list, i));
				}
				return all.contains(stays) && !all.contains(goes);
			}
		});
	}

	// J26: the search lists the user whose name holds the words and leaves another one out; a listed one is followed, then greeted, and shows so
	@Test
	public void j26SearchUsersByName() {
		long[] other = new long[1];
		man("13940026", "路人0026");
		FragmentActivity main = two("0026", other);
		PluginHost.tap(main.findViewById(R.id.linearButton1));
		PluginHost.idle();
		PluginHost.tap(main.findViewById(R.id.rlSearch));
		PluginHost.tap(PluginHost.next().findViewById(R.id.rl_search_icon));
		FragmentActivity search = PluginHost.next();
		TextView button = (TextView) search.findViewById(R.id.search);
		((EditText) search.findViewById(R.id.search_et)).setText("");
		assertEquals("取消", button.getText().toString());
		((EditText) search.findViewById(R.id.search_et)).setText("友0026");
		PluginHost.tap(button);
		ListView list = (ListView) find(search.getSupportFragmentManager(), SearchPersonFragment.class).getView().findViewById(R.id.list);
		PluginHost.awaitRow(list, "友0026");
		assertEquals(-1, PluginHost.rowWith(list, "路人0026"));
		PluginHost.tap(row(list, "友0026").findViewById(R.id.btn_love));
		toast("关注成功~");
		PluginHost.tap(row(list, "友0026").findViewById(R.id.btn_hello));
		toast("打招呼成功了哦~");
		assertFalse(row(list, "友0026").findViewById(R.id.btn_hello).isEnabled());
	}

	// J27: the people beside the map come from the server; AMap's own address search can't reach its server here (1806)
	@Test
	public void j27NearbyPeopleOnMap() throws InterruptedException {
		long[] other = new long[1];
		woman("0027");
		FragmentActivity main = two("0027", other);
		nearby(main);
		PluginHost.tap(find(main.getSupportFragmentManager(), nearby_friendFragment.class).getView().findViewById(R.id.tvSearchfriend));
		FragmentActivity map = PluginHost.next();
		PluginHost.tap(map.findViewById(R.id.btnSearch));
		toast("请输入搜索内容");
		later();
		// no map server here, so the address lookup fails; people that arrive after the failure show the panel again
		final CountDownLatch slowNet = new CountDownLatch(1);
		PluginHost.net().execute(new Runnable() {
			@Override
			public void run() {
				try {
					slowNet.await();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		});
		PluginHost.tap(map.findViewById(R.id.rlCommit));
		toast("未知错误，请稍后重试!错误码为1806");
		slowNet.countDown();
		ListView list = (ListView) map.findViewById(R.id.addressList);
		row(list, "友0027");
		assertEquals("提交", ((TextView) map.findViewById(R.id.tvCommit)).getText().toString());
		later();
		PluginHost.tap(map.findViewById(R.id.rlSelectSex));
		popupItem(2);
		only(list, "女0027", "友0027");
	}

	// J28: follow / unfollow from the profile; 304; self from a stale list row
	@Test
	public void j28FollowUnfollow() throws InterruptedException {
		long[] other = new long[1];
		FragmentActivity main = two("0028", other);
		ListView list = nearby(main);
		row(list, "友0028");
		FragmentActivity p = person(main, other[0]);
		PluginHost.tap(p.findViewById(R.id.rlBtnAttention));
		toast("关注成功了哦~");
		PluginHost.tap(row(list, "友0028").findViewById(R.id.btn_love));
		toast("用户已被关注");
		later();
		PluginHost.tap(p.findViewById(R.id.rlBtnMore));
		popupItem(2);
		toast("取消关注成功了哦~");
		FragmentActivity self = person(main, PluginHost.signIn("13900028"));
		later();
		PluginHost.tap(self.findViewById(R.id.rlBtnAttention));
		toast("不要关注自己啦~");
	}

	// J29: say hi once a day
	@Test
	public void j29SayHi() {
		long[] other = new long[1];
		FragmentActivity main = two("0029", other);
		ListView list = nearby(main);
		row(list, "友0029");
		PluginHost.tap(person(main, other[0]).findViewById(R.id.rlBtnSayHi));
		toast("成功打招呼~");
		PluginHost.tap(row(list, "友0029").findViewById(R.id.btn_hello));
		toast("一天只能打一次招呼");
	}

	// J30
	@Test
	public void j30FollowersAndFollowing() {
		long[] other = new long[1];
		FragmentActivity main = two("0030", other);
		PluginHost.tap(person(main, other[0]).findViewById(R.id.rlBtnAttention));
		toast("关注成功了哦~");
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlBtnFollow);
		FragmentActivity lists = PluginHost.next();
		PluginHost.tap(lists.findViewById(R.id.bt_my_attention));
		PluginHost.idle();
		row((ListView) lists.findViewById(R.id.lv_me_follow), "友0030");
		main = as("13910030", "友0030");
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlBtnFollow);
		row((ListView) PluginHost.next().findViewById(R.id.lv_follow_me), "我0030");
	}

	// J31
	@Test
	public void j31NewFollowerNotices() {
		long[] other = new long[1];
		FragmentActivity main = two("0031", other);
		long me = PluginHost.signIn("13900031");
		main = as("13910031", "友0031");
		PluginHost.tap(person(main, me).findViewById(R.id.rlBtnAttention));
		toast("关注成功了哦~");
		main = as("13900031", "我0031");
		ContainerHelper.launchFragment(main, null, FollowersFragment.class);
		row((ListView) PluginHost.next().findViewById(R.id.list), "友0031");
	}

	// J32
	@Test
	public void j32WhoViewedMe() {
		long[] other = new long[1];
		FragmentActivity main = two("0032", other);
		long me = PluginHost.signIn("13900032");
		main = as("13910032", "友0032");
		PluginHost.tap(person(main, me).findViewById(R.id.rlBtnSayHi));
		toast("成功打招呼~");
		main = as("13900032", "我0032");
		ContainerHelper.launchFragment(main, null, SeeMeFragment.class);
		row((ListView) PluginHost.next().findViewById(R.id.list), "友0032");
	}

	// J33: block (the blocked one then gets 313); Settings → 黑名单 → unblock, after which the other may follow again
	@Test
	public void j33BlockAndBlacklist() {
		long[] other = new long[1];
		FragmentActivity main = two("0033", other);
		long me = PluginHost.signIn("13900033");
		FragmentActivity p = person(main, other[0]);
		PluginHost.tap(p.findViewById(R.id.rlBtnMore));
		popupItem(0);
		PluginHost.tap(dialog().findViewById(R.id.send));
		toast("加入黑名单成功");
		main = as("13910033", "友0033");
		PluginHost.tap(person(main, me).findViewById(R.id.rlBtnAttention));
		toast("被拒绝");
		main = as("13900033", "我0033");
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlBtnSet);
		PluginHost.tap(PluginHost.next().findViewById(R.id.blacklist_rl));
		FragmentActivity black = PluginHost.next();
		assertTrue(PluginHost.screen(black) instanceof BlackListFragment);
		ListView list = (ListView) black.findViewById(R.id.list);
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "友0033"));
		PluginHost.tap(dialog().findViewById(R.id.outblacklist_rl));
		PluginHost.awaitNoRow(list, "友0033");
		main = as("13910033", "友0033");
		PluginHost.tap(person(main, me).findViewById(R.id.rlBtnAttention));
		toast("关注成功了哦~");
	}

	// J34: scanning the other's card makes both follow each other (both lists show it); a second scan is 316
	@Test
	public void j34FollowByQrCard() {
		long[] other = new long[1];
		two("0034", other);
		as("13910034", "友0034");
		String card = MyQRUtils.getUserHeadQRDataEn();
		FragmentActivity main = null;
		for (String expect : new String[] { null, "你们已经互相关注" }) {
			main = as("13900034", "我0034");
			nearby(main);
			PluginHost.tap(main.findViewById(R.id.rlScanQRCode));
			FragmentActivity scan = PluginHost.next();
			((QRCodeFragment) PluginHost.screen(scan)).handleDecode(new Result(card, null, null, BarcodeFormat.QR_CODE), null);
			if (expect == null) {
				FragmentActivity over = PluginHost.next();
				assertTrue(PluginHost.screen(over) instanceof FollowOverFragment);
				assertTrue(PluginHost.text(over.getWindow().getDecorView()).contains("友0034"));
			} else {
				toast(expect);
			}
		}
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlBtnFollow);
		FragmentActivity lists = PluginHost.next();
		row((ListView) lists.findViewById(R.id.lv_follow_me), "友0034");
		PluginHost.tap(lists.findViewById(R.id.bt_my_attention));
		row((ListView) lists.findViewById(R.id.lv_me_follow), "友0034");
	}
}
