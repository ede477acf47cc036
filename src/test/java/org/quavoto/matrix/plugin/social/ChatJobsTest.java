/*
 * Robolectric tests that drive the social plugin's chat and message screens end to end: members
 * sign in through PluginHost.member, fixtures such as circles, parties and feedback are created by
 * posting requests, and screens are opened with ContainerHelper and then tapped and polled. The
 * helpers talk, say, bubble and awaitText carry most tests, while circle and delivered build
 * shared two-member setups. Order matters throughout: each PluginHost.member call switches the
 * signed-in account, so HostProgram.account.getSkyId is read right after a sign-in to capture that
 * member's id. Waits go through PluginHost.await with a Callable that is polled until it returns
 * true.
 */
package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.post;
import static org.quavoto.matrix.plugin.social.PluginHost.toast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.HostProgram;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCommentUploadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailBaoMingCancelRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailBaoMingRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSaoMaRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserJoinCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FeedbackRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.JoinCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.FeedbackFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_dynamic_BaoMingFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_dynamic_PingLunFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_dynamic_QianDaoFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_dynamic_XiTongFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_newSysFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.Message_newTalkFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SysNotifyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkReadOnlyOneFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkSendReadOnlyOneFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapLocationNavigateFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** F. Chat / messages: J56–J65 (J64, customer service, from the cash-out screen: MoneyJobsTest). */
@RunWith(SocialTestRunner.class)
public class ChatJobsTest {

	/** Opens the chat with skyId (circleId 0: outside any circle). */
	private static FragmentActivity talk(FragmentActivity from, long skyId, int circleId) {
		// Both ids travel as decimal strings in one map handed to the fragment under the key
		// userInfoMap; skyId 42 and circleId 0, for example, become "42" and "0".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("skyId", "" + skyId);
		map.put("circleId", "" + circleId);
		ContainerHelper.launchFragmentToPut(from, null, TalkFragment.class, "userInfoMap", map);
		// Callers treat whatever PluginHost.next yields after the launch as the chat screen.
		return PluginHost.next();
	}

	/**
	 * Only types the text and taps send, with no wait for delivery, so callers follow it with
	 * awaitText.
	 */
	private static void say(FragmentActivity talk, String text) {
		((EditText) talk.findViewById(R.id.etSendMessage)).setText(text);
		PluginHost.tap(talk.findViewById(R.id.btnSend));
	}

	/** Waits until a row the chat shows on the screen holds the bubble (view id); returns that bubble. */
	private static View bubble(FragmentActivity a, final int id) {
		final ListView list = (ListView) a.findViewById(R.id.xlvTalkList);
		// A one-slot array lets the anonymous Callable hand the found view back out, since
		// captured locals must be effectively final.
		final View[] hit = new View[1];
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Every poll rescans the children from the first one and stops at the first
				// visible match.
				for (int i = 0; i < list.getChildCount() && hit[0] == null; i++) { // a landing reply may lay the rows out anew
					View v = list.getChildAt(i).findViewById(id);
					// A bubble that exists but is hidden counts as a miss, so the wait goes on
					// until the row actually shows it.
					hit[0] = v != null && v.isShown() ? v : null;
				}
				return hit[0] != null;
			}
		});
		return hit[0];
	}

	private static void awaitText(FragmentActivity a, String text) {
		// The common case: wait until the text appears.
		awaitText(a, text, true);
	}

	/** Waits until the screen (a row of its chat list included) shows the text, or no longer shows it. */
	private static void awaitText(final FragmentActivity a, final String text, final boolean shown) {
		// Screens without a chat list give null here, and the && in the check keeps that null from
		// being dereferenced.
		final ListView talk = (ListView) a.findViewById(R.id.xlvTalkList);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The combined presence is compared with shown, so shown=false waits until the
				// text is gone from both the window and the list rows. For example,
				// awaitText(chat, "重发", false) waits until no row carries the resend label.
				return (PluginHost.text(a.getWindow().getDecorView()).contains(text)
						|| talk != null && talk.isShown() && PluginHost.rowWith(talk, text) >= 0) == shown;
			}
		});
	}

	/** J56: A sends B a private message; B gets it when B signs in. */
	@Test
	public void j56ChatOneToOne() {
		// B signs in first only so that its skyId can be read; A signs in last and stays the
		// current account behind main.
		PluginHost.member("13800005601", "乙五六");
		long b = HostProgram.account.getSkyId();
		FragmentActivity main = PluginHost.member("13800005602", "甲五六");
		long a = HostProgram.account.getSkyId();

		// The first chat is with A's own skyId, and the test expects the app to answer a
		// self-message with a toast instead of sending it.
		FragmentActivity self = talk(main, a, 0);
		awaitText(self, "甲五六");
		say(self, "hi");
		assertEquals("再怎么和自己说话也是没人理的啦~", toast());

		FragmentActivity chat = talk(main, b, 0);
		awaitText(chat, "乙五六");
		say(chat, "你好，乙五六");
		awaitText(chat, "你好，乙五六");
		// The resend label disappearing is the sign that the message was not marked as failed.
		awaitText(chat, "重发", false);

		// Tapping the face panel and then the first grid cell should put exactly one ImageSpan
		// into the input; after sending, the chat is expected to show it as the token [emoji_1].
		PluginHost.tap(chat.findViewById(R.id.imgFace));
		PluginHost.tapRow((GridView) chat.findViewById(R.id.gridView), 0);
		EditText input = (EditText) chat.findViewById(R.id.etSendMessage);
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		PluginHost.tap(chat.findViewById(R.id.btnSend));
		awaitText(chat, "[emoji_1]");
		// The more panel's first button opens a popup with three entries, and PluginHost.text is
		// expected to end each label with a newline; cancel then closes it without choosing
		// anything.
		PluginHost.tap(chat.findViewById(R.id.rlBtnMore));
		PluginHost.tap(chat.findViewById(R.id.linearButton0));
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("拍照\n从相册选择\n取消\n", PluginHost.text(menu));
		for (int id : new int[] { R.id.tv_photos, R.id.tv_album, R.id.tv_cancle }) {
			assertTrue(menu.findViewById(id).isShown());
		}
		PluginHost.tap(menu.findViewById(R.id.tv_cancle));

		// B signs in again and opens the chat with A, where the message must come back from the
		// server with no failed marker.
		FragmentActivity mainB = PluginHost.member("13800005601", "乙五六");
		FragmentActivity chatB = talk(mainB, a, 0);
		awaitText(chatB, "你好，乙五六");
		awaitText(chatB, "重发", false);
		assertTrue(((ListView) chatB.findViewById(R.id.xlvTalkList)).getAdapter().getCount() > 0);
	}

	/** A circle (name) the owner (nickname name主) made and the member (name友) joined with the owner's yes; returns its id. */
	static int circle(String owner, String member, String name) {
		// The owner signs in first and builds the circle, so the circle belongs to that account.
		PluginHost.member(owner, name + "主");
		Circle c = new Circle();
		c.setCircleName(name);
		c.setBrief("聊天圈");
		BuildCircleRequest build = new BuildCircleRequest();
		build.setCircle(c);
		int circle = post(build, BuildCircleResponse.class).getId();
		PluginHost.member(member, name + "友");
		CircleJoinMsg msg = new CircleJoinMsg();
		msg.setCircleId(circle);
		JoinCircleRequest join = new JoinCircleRequest();
		join.setMsg(msg);
		post(join, BeanResponse.class);
		// This has to be read while the member is still signed in; after the next sign-in
		// HostProgram.account is the owner again.
		long friend = HostProgram.account.getSkyId();
		PluginHost.member(owner, name + "主");
		CheckUserJoinCircleRequest ok = new CheckUserJoinCircleRequest();
		ok.setCircleId(circle);
		ok.setJoinSkyId(friend);
		// opt 1 is the value the test sends for the owner's yes, and a 200 response confirms the
		// approval. The owner is left signed in on return.
		ok.setOpt(1);
		assertEquals(200, post(ok, BeanResponse.class).getRespCode());
		return circle;
	}

	/** J56: in a circle chat a member's message reaches the other members. */
	@Test
	public void j56ChatInCircle() {
		int circle = circle("13800005611", "13800005612", "五六圈");
		// skyId 0 combined with a circle id opens the circle chat instead of a private one.
		FragmentActivity chat = talk(PluginHost.member("13800005611", "五六圈主"), 0, circle);
		awaitText(chat, "五六圈");
		say(chat, "圈里好");
		awaitText(chat, "圈里好");
		awaitText(chat, "重发", false);
		// The member opens the same circle and must see the owner's message.
		FragmentActivity chatB = talk(PluginHost.member("13800005612", "五六圈友"), 0, circle);
		awaitText(chatB, "圈里好");
	}

	/** A (from) sends B (to) a private message; returns B's main screen once B, signed in, has got it. */
	private static FragmentActivity delivered(String from, String to, String text) {
		// The recipient signs in once only to capture its skyId; the nicknames are fixed whatever
		// numbers are passed.
		PluginHost.member(to, "收信五九");
		long b = HostProgram.account.getSkyId();
		FragmentActivity chat = talk(PluginHost.member(from, "发信五九"), b, 0);
		awaitText(chat, "收信五九");
		say(chat, text);
		awaitText(chat, "重发", false);
		// The recipient signs in again, and the wait lasts until the msg_point marker on its main
		// screen becomes visible.
		final FragmentActivity main = PluginHost.member(to, "收信五九");
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.msg_point).getVisibility() == View.VISIBLE;
			}
		});
		return main;
	}

	/**
	 * J57: in a circle chat the owner sends an album picture as view-once to at most 5 readers; the member taps its
	 * bubble, sees the picture for a moment, and can't open it again.
	 */
	@Test
	public void j57ViewOnceImage() throws Exception {
		int circle = circle("13800005701", "13800005702", "阅后圈");
		FragmentActivity chat = talk(PluginHost.member("13800005701", "阅后圈主"), 0, circle);
		awaitText(chat, "阅后圈");
		PluginHost.tap(chat.findViewById(R.id.rlBtnMore));
		// The more panel's third button opens a dialog whose album entry starts the picker for a
		// result.
		PluginHost.tap(chat.findViewById(R.id.linearButton2));
		VenueJobsTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		ShadowActivity sender = Shadows.shadowOf(chat);
		IntentForResult pick = sender.getNextStartedActivityForResult();
		// This also takes the same launch off the application's started-activity queue, so later
		// getNextStartedActivity calls don't see it.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The real picker is built with the chat's own intent, and its result is fed back to the
		// chat as RESULT_OK, which makes the chat open the send screen.
		Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
		sender.receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
		final FragmentActivity send = PluginHost.next();
		assertTrue(PluginHost.screen(send) instanceof TalkSendReadOnlyOneFragment);
		PluginHost.tap(send.findViewById(R.id.sure_btn));
		// Confirming before a reader limit is picked should be refused with a toast; five_tv then
		// sets the limit to 5.
		assertEquals("请选择限制人数", toast());
		PluginHost.tap(send.findViewById(R.id.five_tv));
		PluginHost.tap(send.findViewById(R.id.sure_btn));
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return send.isFinishing();
			}
		});
		// Once the send screen finishes, its result code and intent are forwarded to the chat as
		// the answer to the chat's next activity-for-result.
		sender.receiveResult(sender.getNextStartedActivityForResult().intent, Shadows.shadowOf(send).getResultCode(),
				Shadows.shadowOf(send).getResultIntent());
		awaitText(chat, "重发", false);

		// The uri extra is the key the server's limit record is looked up by at the end.
		String url = Shadows.shadowOf(send).getResultIntent().getStringExtra("uri");
		// The member signs in, opens the circle chat and taps the view-once bubble as soon as it
		// is shown.
		PluginHost.tap(bubble(talk(PluginHost.member("13800005702", "阅后圈友"), 0, circle), R.id.rlPicOnly));
		final FragmentActivity reader = PluginHost.next();
		assertTrue(PluginHost.screen(reader) instanceof TalkReadOnlyOneFragment);
		awaitText(reader, "图片获取成功");
		PluginHost.tap(reader.findViewById(R.id.read_btn));
		final ImageView shown = (ImageView) reader.findViewById(R.id.dmImageView);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.isShown();
			}
		});
		assertTrue(shown.getDrawable() instanceof BitmapDrawable);
		// Advancing the main looper by one second should hide the picture again.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, shown.getVisibility());
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TalkReadOnlyOneFragment) PluginHost.screen(reader)).getController().isRead(); // kept on the cache's thread
			}
		});
		// A second open attempt after the read flag is set must be refused with a toast.
		PluginHost.tap(reader.findViewById(R.id.read_btn));
		assertEquals("只能查看一次图片", toast());
		// Reads the server class's static limits map by reflection, keyed by the picture uri. Its
		// entry must carry limitNum 5 and a skyIds array holding only the reader, who is the
		// signed-in account at this point.
		Field limits = Class.forName("org.quavoto.matrix.server.NoticeActions").getDeclaredField("limits");
		limits.setAccessible(true);
		JSONObject limit = (JSONObject) ((Map<?, ?>) limits.get(null)).get(url);
		assertEquals("5 [\"" + HostProgram.account.getSkyId() + "\"]", limit.get("limitNum") + " " + limit.get("skyIds"));
	}

	/** J58: a location message opens the route screen; offline searches (AMap 1806) end in toasts; "other map" offers AMap's download. */
	@Test
	public void j58LocationRoute() throws Exception {
		PluginHost.member("13800005801", "收位置");
		long b = HostProgram.account.getSkyId();
		FragmentActivity chat = talk(PluginHost.member("13800005802", "发位置"), b, 0);
		long a = HostProgram.account.getSkyId();
		awaitText(chat, "收位置");
		// Stands in for the location picker's answer: a JSON point and an address, delivered
		// straight to the chat fragment with request code 17.
		Intent place = new Intent();
		place.putExtra("urlJson", "{\"latitude\":30.25,\"longitude\":120.15,\"cityName\":\"杭州\"}");
		place.putExtra("address", "断桥残雪");
		PluginHost.screen(chat).onActivityResult(17, Activity.RESULT_OK, place);
		awaitText(chat, "断桥残雪");
		awaitText(chat, "重发", false);

		FragmentActivity chatB = talk(PluginHost.member("13800005801", "收位置"), a, 0);
		awaitText(chatB, "断桥残雪");
		// Toasts are cleared so that exactly three can be counted once the route screen opens; the
		// latest of them must be the no-route message.
		ShadowToast.reset();
		PluginHost.tap(bubble(chatB, R.id.rlSharedMap));
		FragmentActivity nav = PluginHost.next();
		assertTrue(PluginHost.screen(nav) instanceof MapLocationNavigateFragment);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() == 3;
			}
		});
		assertEquals("暂未搜索到相关路线", toast());

		PluginHost.tap(nav.findViewById(R.id.bt_other_map));
		// VenueJobsTest.field reads the screen's private popup by name. Row 1 of its map list is
		// expected to start an ACTION_VIEW intent to AMap's mobile site.
		PopupWindow pop = (PopupWindow) VenueJobsTest.field(PluginHost.screen(nav), "mapPopupWindow");
		ListView maps = (ListView) pop.getContentView().findViewById(R.id.lv_select_map);
		PluginHost.tapRow(maps, 1);
		Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://wap.amap.com/", open.getDataString());
	}

	private static String awaitToast() {
		// Any toast recorded since the last reset ends the wait, and PluginHost.toast() gives its
		// text.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return toast();
	}

	/** J59, J63: B's message tab shows the counter and the conversation; its row opens the chat. */
	@Test
	public void j59ConversationListAndJ63Counters() {
		FragmentActivity main = delivered("13800005902", "13800005901", "在吗");
		final TextView counter = (TextView) main.findViewById(R.id.msg_point);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// One delivered message should make the counter read exactly "1".
				return counter.isShown() && counter.getText().toString().equals("1");
			}
		});
		// Switches main to its message tab, and idling lets the tab's fragments attach before find
		// searches for them.
		PluginHost.tap(main.findViewById(R.id.linearButton2));
		PluginHost.idle();
		ListView list = (ListView) find(main, Message_newTalkFragment.class).getView().findViewById(R.id.XList);
		int row = PluginHost.awaitRow(list, "在吗");
		// The conversation is expected below position 0, not at it.
		assertTrue(row > 0);
		PluginHost.tapRow(list, row);
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof TalkFragment);
	}

	private static Fragment find(FragmentActivity a, Class<?> c) {
		return find(a.getSupportFragmentManager().getFragments(), c);
	}

	/**
	 * Depth-first search through each fragment and its child fragments, in list order, returning
	 * the first instance of c. Null lists and null entries are skipped, and null is returned when
	 * nothing matches.
	 */
	private static Fragment find(java.util.List<Fragment> list, Class<?> c) {
		for (Fragment f : list == null ? Collections.<Fragment>emptyList() : list) {
			Fragment hit = f == null ? null : c.isInstance(f) ? f : find(f.getChildFragmentManager().getFragments(), c);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** J65: pushes become notifications in the background, as the J126 settings allow. */
	@Test
	public void j65PushNotifications() {
		PluginHost.member("13800006501", "推送");
		long me = HostProgram.account.getSkyId();
		Context app = RuntimeEnvironment.getApplication();
		// Faking the app's only process as cached puts it in the background, which is the state
		// where pushes should turn into notifications.
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, new String[] {app.getPackageName()});
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The first push is addressed to the signed-in skyId and should post notification id 3
		// titled with the sender's name.
		push("S:" + me + ":9:小丙:晚上好");
		Notification n = Shadows.shadowOf(nm).getNotification(3);
		assertEquals("收到来自小丙的新消息", Shadows.shadowOf(n).getContentTitle());
		// A push for another skyId (me + 1) must leave notification 3 untouched, so its text is
		// still the first message.
		push("S:" + (me + 1) + ":9:小丙:不是给我的");
		assertEquals("晚上好", Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(3)).getContentText());

		// After cancelAll and switching message alerts off, a chat push must post nothing, while a
		// "type=3" push still gives the system-message notification.
		nm.cancelAll();
		PrefManager.instance().setMessageOnOff(false);
		push("S:" + me + ":9:小丙:晚上好");
		assertEquals(0, Shadows.shadowOf(nm).size());
		push("type=3");
		assertEquals("您有一条新系统消息", Shadows.shadowOf(Shadows.shadowOf(nm).getAllNotifications().get(0)).getContentText());
	}

	private static void push(String message) {
		// Each push is wrapped as a "message" action with the raw string as its payload and handed
		// to the host's receivers.
		Intent intent = new Intent();
		intent.putExtra("action", "message");
		intent.putExtra("message", message);
		HostProgram.receivers.deliver(RuntimeEnvironment.getApplication(), intent);
	}

	/** Sends feedback through its screen; the server answers it with a system notice. */
	private static void feedback(FragmentActivity main) {
		// The screen is opened, filled and saved, and the wait ends only when it finishes, so the
		// feedback has gone out before callers look for the notice.
		ContainerHelper.launchFragment(main, null, FeedbackFragment.class);
		final FragmentActivity fb = PluginHost.next();
		((EditText) fb.findViewById(R.id.content)).setText("很好用");
		PluginHost.tap(fb.findViewById(R.id.save));
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fb.isFinishing();
			}
		});
	}

	/** J60: the notices page lists the new system notice; its row opens the notices. */
	@Test
	public void j60NotificationCategories() {
		FragmentActivity main = PluginHost.member("13800006001", "通知");
		feedback(main);
		PluginHost.tap(main.findViewById(R.id.linearButton2));
		PluginHost.idle();
		// rlRight switches the message tab to its notices page. onResume is called by hand so the
		// fragment runs its resume-time work before the list is read.
		PluginHost.tap(main.findViewById(R.id.rlRight));
		PluginHost.idle();
		Fragment sys = find(main, Message_newSysFragment.class);
		sys.onResume();
		ListView heads = (ListView) sys.getView().findViewById(R.id.XList);
		PluginHost.tapRow(heads, PluginHost.awaitRow(heads, "感谢您的反馈"));
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof SysNotifyFragment);
	}

	/** J62: the organiser reads a party's sign-up, comment, check-in and system messages, each on its page. */
	@Test
	public void j62ActivityMessages() {
		PluginHost.member("13800006201", "聚会主");
		// The party gets a start time far in the future and isaudit 1.
		ActCreateUploadRequest act = new ActCreateUploadRequest();
		act.setActivityname("湖边聚会");
		act.setStarttime("2099-01-01 18:00");
		act.setIsaudit(1);
		long id = post(act, ActCreateUploadResponse.class).getActivityid();
		PluginHost.member("13800006202", "来聚会");
		// Signing up, cancelling and signing up again gives the sign-up page its entry and the
		// system page the cancellation entry, and the member stays registered.
		ActDetailBaoMingRequest reg = new ActDetailBaoMingRequest();
		reg.setActivityid(id);
		post(reg, BeanResponse.class);
		ActDetailBaoMingCancelRequest cancel = new ActDetailBaoMingCancelRequest();
		cancel.setActivityid(id);
		post(cancel, BeanResponse.class);
		post(reg, BeanResponse.class);
		ActCommentUploadRequest comment = new ActCommentUploadRequest();
		comment.setActivityid(id);
		comment.setContent("几点集合");
		post(comment, BeanResponse.class);
		ActDetailSaoMaRequest scan = new ActDetailSaoMaRequest();
		scan.setActivityid(id);
		// The check-in request must succeed (200) so that the check-in page has a row.
		assertEquals(200, post(scan, BeanResponse.class).getRespCode());

		// The organiser signs back in, since the pages belong to the party's owner.
		FragmentActivity main = PluginHost.member("13800006201", "聚会主");
		PluginHost.tap(main.findViewById(R.id.linearButton2));
		PluginHost.idle();
		PluginHost.tap(main.findViewById(R.id.rlRight));
		PluginHost.idle();
		Fragment sys = find(main, Message_newSysFragment.class);
		sys.onResume();
		ListView heads = (ListView) sys.getView().findViewById(R.id.XList);
		PluginHost.tapRow(heads, PluginHost.awaitRow(heads, "聚会通知"));
		FragmentActivity msgs = PluginHost.next();
		assertEquals("聚会动态", ((TextView) msgs.findViewById(R.id.tvTitleName)).getText().toString());
		// pages, tabs and shown are parallel arrays: index i pairs a tab with its fragment class
		// and the text expected on that page.
		Class<?>[] pages = { Message_dynamic_BaoMingFragment.class, Message_dynamic_PingLunFragment.class,
				Message_dynamic_QianDaoFragment.class, Message_dynamic_XiTongFragment.class };
		int[] tabs = { R.id.rlMid01, R.id.rlMid02, R.id.rlMid03, R.id.rlMid04 };
		String[] shown = { "报名了您的活动「湖边聚会」", "几点集合", "湖边聚会", "来聚会取消了活动「湖边聚会」的报名" };
		for (int i = 0; i < 4; i++) { // the first page loads itself; the others are pulled down
			PluginHost.tap(msgs.findViewById(tabs[i]));
			PluginHost.idle();
			Fragment page = find(msgs, pages[i]);
			// Pages after the first are made to load by calling their XListView refresh callback
			// directly.
			if (i > 0) {
				((XListView.IXListViewListener) page).onRefresh();
			}
			ListView list = (ListView) page.getView().findViewById(R.id.XList);
			PluginHost.awaitRow(list, shown[i]);
			// Each page must also name the member who took part.
			PluginHost.awaitRow(list, "来聚会");
		}
	}

	/** J61 */
	@Test
	public void j61SystemNotices() {
		FragmentActivity main = PluginHost.member("13800006101", "公告");
		feedback(main);
		ContainerHelper.launchFragment(main, null, SysNotifyFragment.class);
		FragmentActivity notices = PluginHost.next();
		// The notice sent back for the feedback must show up in the notices list.
		PluginHost.awaitRow((ListView) notices.findViewById(R.id.notice_lv), "感谢您的反馈，我们会尽快处理");
	}

	/** J61: 31 notices; the list shows 30, and a drag on it the 31st, each notice once */
	@Test
	public void j61SystemNoticesPageOn() {
		FragmentActivity main = PluginHost.member("13800006102", "公告多");
		// One request is posted 31 times, and each post should give its own notice.
		FeedbackRequest f = new FeedbackRequest();
		f.setFeedback("很好用");
		for (int i = 0; i < 31; i++) {
			post(f, BeanResponse.class);
		}
		ContainerHelper.launchFragment(main, null, SysNotifyFragment.class);
		ListView list = (ListView) PluginHost.next().findViewById(R.id.notice_lv);
		FriendJobsTest.settle();
		// Header and footer views are subtracted so that only notice rows are counted: 30 after
		// the first load.
		assertEquals(30, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The drag should load the rest, giving 31 rows in total, so the first page is not added
		// twice.
		PluginHost.scrollOn(list);
		FriendJobsTest.settle();
		assertEquals(31, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
