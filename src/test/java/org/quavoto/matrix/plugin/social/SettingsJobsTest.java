package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.HostProgram;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.AddPhotoRequest;
import org.quavoto.matrix.plugin.social.ui.fragment.AboutFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FeedbackFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SetMessageFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SettingsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TipOffFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.ReportFragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** L. Settings / feedback / report: J125–J130. */
@RunWith(SocialTestRunner.class)
public class SettingsJobsTest {

	/** A signed-in member opens Settings from the "me" tab. */
	private static FragmentActivity settings(String phone) {
		// substring(8) keeps the last three digits, so "13800012501" signs in as "设置者501" and each
		// test's member gets a distinct name.
		FragmentActivity main = PluginHost.member(phone, "设置者" + phone.substring(8));
		// Settings is reached from the "me" tab, so that tab is opened first.
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlBtnSet);
		return PluginHost.next();
	}

	private static FragmentActivity open(FragmentActivity from, int viewId) {
		PluginHost.tap(from.findViewById(viewId));
		return PluginHost.next();
	}

	/** Clicks send and waits for the toast that follows the reply. */
	private static String submit(FragmentActivity a, int buttonId) {
		// Clearing first means the toast returned can only come from this tap, not from an earlier
		// refusal such as the empty-form one.
		ShadowToast.reset();
		PluginHost.tap(a.findViewById(buttonId));
		// The reply comes back asynchronously, so the check waits until a toast is shown.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return toast();
	}

	/** 更多 on a user's page, then 举报TA: the report form. */
	private static FragmentActivity reportUser(FragmentActivity page) {
		PluginHost.tap(page.findViewById(R.id.rlBtnMore));
		// The menu is a popup window outside the activity's view tree, so it is fetched through
		// the application's latest popup.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		PluginHost.tapRow(menu, PluginHost.awaitRow(menu, "举报TA"));
		return PluginHost.next();
	}

	/** J125: the settings hub links to its screens. */
	@Test
	public void j125SettingsHub() {
		FragmentActivity set = settings("13800012501");
		assertTrue(PluginHost.screen(set) instanceof SettingsFragment);
		assertTrue(PluginHost.screen(open(set, R.id.aboutus)) instanceof AboutFragment);
		assertTrue(PluginHost.screen(open(set, R.id.feedback)) instanceof FeedbackFragment);
		assertTrue(PluginHost.screen(open(set, R.id.message_rl)) instanceof SetMessageFragment);
	}

	/** J126: in the background, messages off silence chats, sound off leaves system notices vibrating only, system off silences them. */
	@Test
	public void j126NotificationSettings() {
		FragmentActivity msg = open(settings("13800012601"), R.id.message_rl);
		long me = HostProgram.account.getSkyId();
		// Each tap flips a switch away from its default: sound off, then messages off.
		PluginHost.tap(msg.findViewById(R.id.sound_btn));
		PluginHost.tap(msg.findViewById(R.id.message_btn));
		// Marking the process as cached makes the app count as in the background, where these
		// switches decide what gets notified.
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(msg.getPackageName(), 0, new String[] {msg.getPackageName()});
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) msg.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
		NotificationManager nm = (NotificationManager) msg.getSystemService(Context.NOTIFICATION_SERVICE);
		push("S:" + me + ":9:小丙:晚上好");
		// With messages off, a chat push posts nothing.
		assertEquals(0, shadowOf(nm).size());
		push("type=3");
		// With sound off, a system notice (type=3) still posts, with vibration as its only
		// default.
		assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(nm).getAllNotifications().get(0).defaults);
		// Clearing here lets the next size check count only the notice that follows.
		nm.cancelAll();
		PluginHost.tap(msg.findViewById(R.id.sysnotify_btn));
		push("type=3");
		assertEquals(0, shadowOf(nm).size());
	}

	/** The host hands the plugin a push. */
	private static void push(String message) {
		HostProgram.receivers.deliver(RuntimeEnvironment.getApplication(), new Intent().putExtra("action", "message").putExtra("message", message));
	}

	/** What the server replacement last received as feedback or a report: the values of the keys, space-separated. */
	private static String received(String... keys) throws Exception {
		// Reports is a static field that is not public, so it is reached by name and reflection.
		Field f = Class.forName("org.quavoto.matrix.server.Store").getDeclaredField("reports");
		f.setAccessible(true);
		// An empty list throws IndexOutOfBoundsException here, which fails the test.
		JSONObject r = (JSONObject) ((List<?>) f.get(null)).get(0);
		String out = "";
		for (String k : keys) {
			// A missing key adds the text "null". For example, ("kind", "from") gives "feedback
			// 123".
			out += (out.isEmpty() ? "" : " ") + r.get(k);
		}
		return out;
	}

	/** J127 */
	@Test
	public void j127About() {
		FragmentActivity about = open(settings("13800012701"), R.id.aboutus);
		assertTrue(PluginHost.text(about.getWindow().getDecorView()).contains("3.1.0"));
	}

	/** J128: empty feedback is refused; sent feedback reaches the server as the user's and closes the screen. */
	@Test
	public void j128Feedback() throws Exception {
		FragmentActivity fb = open(settings("13800012801"), R.id.feedback);
		// Saving with no text must only show a refusal, without submitting.
		PluginHost.tap(fb.findViewById(R.id.save));
		assertEquals("请填写反馈原因", toast());
		((EditText) fb.findViewById(R.id.content)).setText("地图打不开");
		assertEquals("反馈提交成功", submit(fb, R.id.save));
		assertTrue(fb.isFinishing());
		assertEquals("feedback " + HostProgram.account.getSkyId() + " 地图打不开", received("kind", "from", "text"));
	}

	/** J128: a paste that takes the feedback past 500 characters is cut back to 500 at once. */
	@Test
	public void j128FeedbackPasteLimit() {
		FragmentActivity fb = open(settings("13800012802"), R.id.feedback);
		EditText content = (EditText) fb.findViewById(R.id.content);
		// new char[490] is all '\0', so the replace fills it with 490 '慢'.
		content.setText(new String(new char[490]).replace('\0', '慢'));
		// The caret is put at the end, where a paste would leave it.
		content.setSelection(490);
		content.getText().append(new String(new char[30]).replace('\0', '快'));
		// 490 + 30 = 520 characters are cut back to 500, and the caret stays at the new end.
		assertEquals(500, content.length());
		assertEquals(500, content.getSelectionStart());
	}

	/** J129: a user's page → 更多 → 举报TA; a reason is needed; the report reaches the server with the user and the reason tapped; a second report of him is told apart (311). */
	@Test
	public void j129ReportUser() throws Exception {
		// The member to be reported signs in first, so his id can be read from the account before
		// the reporter signs in.
		PluginHost.member("13800012902", "被举报");
		long other = HostProgram.account.getSkyId();
		FragmentActivity page = FriendJobsTest.person(PluginHost.member("13800012901", "举报者"), other);
		FragmentActivity tip = reportUser(page);
		assertTrue(PluginHost.screen(tip) instanceof TipOffFragment);
		PluginHost.tap(tip.findViewById(R.id.send));
		assertEquals("请选择举报原因", toast());
		PluginHost.tap(tip.findViewById(R.id.radiobtn2));
		assertEquals("提交成功", submit(tip, R.id.send));
		assertTrue(tip.isFinishing());
		// sourceType 0 marks a user report. tipOffId is the reported user, and type 2 matches
		// radiobtn2.
		assertEquals("tipoff " + HostProgram.account.getSkyId() + " 0 " + other + " 2", received("kind", "from", "sourceType", "tipOffId", "type"));

		FriendJobsTest.later();
		FragmentActivity again = reportUser(page);
		PluginHost.tap(again.findViewById(R.id.radiobtn3));
		assertEquals("你已经举报过该信息", submit(again, R.id.send));
		// A refused repeat keeps the form open.
		assertFalse(again.isFinishing());
	}

	/** J130: 举报 on another user's photo, opened from his page, sends the report with the photo and its reason. */
	@Test
	public void j130ReportPhoto() throws Exception {
		PluginHost.member("13800013002", "照片主");
		long owner = HostProgram.account.getSkyId();
		AddPhotoRequest add = new AddPhotoRequest();
		// The photo is added while its owner is signed in, so it goes on his page.
		add.setUrl("http://127.0.0.1/p.jpg");
		assertEquals(200, PluginHost.post(add, BeanResponse.class).getRespCode());
		final GridView photos = (GridView) FriendJobsTest.person(PluginHost.member("13800013001", "看照片"), owner)
				.findViewById(R.id.gvHorizontalPeoplePhotos);
		// The grid fills after a reply, so the test waits for exactly the one photo.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return photos.getAdapter() != null && photos.getAdapter().getCount() == 1;
			}
		});
		PluginHost.tapRow(photos, 0);
		// The photo viewer comes next; its rl_report opens the report form.
		FragmentActivity rep = open(PluginHost.next(), R.id.rl_report);
		assertTrue(PluginHost.screen(rep) instanceof ReportFragment);
		PluginHost.tap(rep.findViewById(R.id.send));
		assertEquals("请选择举报原因", toast());
		PluginHost.tap(rep.findViewById(R.id.radiobtn1));
		assertEquals("提交成功", submit(rep, R.id.send));
		assertTrue(rep.isFinishing());
		// A photo report uses sourceType 5 instead of 0 and also carries the photo's url.
		assertEquals("tipoff " + HostProgram.account.getSkyId() + " 5 " + owner + " 1 http://127.0.0.1/p.jpg",
				received("kind", "from", "sourceType", "tipOffId", "type", "url"));
	}
}
