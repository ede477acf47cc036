/*
 * Runs the plugin's background paths end to end against the test server: push broadcasts, IM
 * messages and token recovery, startup without a network, voice recording sounds, and location
 * upload. Each test signs a member in through PluginHost, drives the plugin through the host's
 * broadcast receivers, static managers or a chat screen, and then polls with await until the
 * server or local state catches up. The helpers at the bottom share process-wide state: tasks
 * replaces the process list the ActivityManager reports, so whether a push becomes a notification
 * depends on the last call to background or tasks.
 */
package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.post;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.model.LatLng;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.HostProgram;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.container.IMManager;
import org.quavoto.matrix.plugin.social.controller.CircleSetController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.CacheDAO;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.MainFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.sound.SoundManager;
import org.quavoto.matrix.plugin.sound.util.MyAudioManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** N. Non-UI jobs: push (N1), IM bridge (N2), startup check (N5), sound (N8), location upload (N10). */
@RunWith(SocialTestRunner.class)
public class NonUiJobsTest {

	// N1: the push channel's user id is kept and uploaded; the app's getuserinfo reads it back
	@Test
	public void n1PushBaiduIdUpload() {
		PluginHost.member("13900000101", "推送号");
		deliver("userId", "bd-0101");
		assertEquals("bd-0101", PrefManager.instance().getBaiduUserId());
		// The upload runs asynchronously, so the server copy is polled through getuserinfo, while
		// the preference above is checked at once.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "bd-0101".equals(me().getBaiduUserId());
			}
		});
	}

	// N1: group pushes notify for subscribed circles of others, unless muted; system pushes follow their switch;
	// nothing while the app is in front; bad pushes do nothing
	@Test
	public void n1GroupPushRules() {
		PluginHost.member("13900000102", "群主甲");
		long me = HostProgram.account.getSkyId();
		Circle c = new Circle();
		c.setCircleName("推送圈0102");
		c.setBrief("一起");
		c.setCover("c.png");
		c.setAddress("西湖");
		BuildCircleRequest build = new BuildCircleRequest();
		build.setCircle(c);
		final long circle = post(build, BuildCircleResponse.class).getId();
		deliver("userId", "bd-0102");
		// Restarting the main screen subscribes the member's circles as push tags; group pushes
		// are only tested once the new circle's tag is present.
		PluginHost.start();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return PrefManager.instance().getPushCircleTags().contains("circle_" + circle);
			}
		});
		NotificationManager nm = background();
		// Group push layout as these messages use it: "C:", sender skyId, circle tag, sender name,
		// text; me + 1 makes the sender someone else.
		String group = "C:" + (me + 1) + ":circle_" + circle + ":小丁:开会了";
		deliver("message", group);
		// Notification id 3 is the slot these pushes use; cancelAll clears it before the negative
		// cases that follow.
		assertEquals("收到来自小丁的新消息", Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(3)).getContentTitle());
		nm.cancelAll();
		// Neither the member's own message nor one for an unsubscribed circle (circle + 1) may
		// notify.
		deliver("message", "C:" + me + ":circle_" + circle + ":群主甲:我发的");
		deliver("message", "C:" + (me + 1) + ":circle_" + (circle + 1) + ":小丁:别的圈");
		assertEquals(0, Shadows.shadowOf(nm).size());
		new CircleSetController(null, circle).setMessageOff();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Muting is saved asynchronously in the local cache; the same group push is only
				// sent again once the mute is stored.
				return CacheDAO.instance().getCircleMessageOff().contains((int) circle);
			}
		});
		deliver("message", group);
		assertEquals(0, Shadows.shadowOf(nm).size());

		PrefManager.instance().setSysNotifyOnOff(false);
		deliver("message", "type=3");
		deliver("message", "S:" + me + ":9:小丙:短");
		// With the system switch off, these two system pushes leave one notification in all.
		assertEquals(1, Shadows.shadowOf(nm).size());
		nm.cancelAll();
		// Malformed system pushes follow: a segment missing, a non-numeric skyId, and an intent
		// that has no "action" extra; none may notify.
		deliver("message", "S:" + me + ":小丙:少一段");
		deliver("message", "S:x:9:小丙:坏号");
		HostProgram.receivers.deliver(RuntimeEnvironment.getApplication(), new Intent().putExtra("message", "S:" + me + ":9:a:b"));
		// Marks the app as foreground, after which even a well-formed system push must stay
		// silent.
		tasks(RuntimeEnvironment.getApplication().getPackageName());
		deliver("message", "S:" + me + ":9:小丙:在前台");
		assertEquals(0, Shadows.shadowOf(nm).size());
	}

	// N2: a message arriving over IM while in the background becomes a notification; a rejected token is fetched
	// again (getrongtoken) and the connection comes back
	@Test
	public void n2ImReceiveAndTokenError() {
		PluginHost.member("13900000201", "收信乙");
		final long b = HostProgram.account.getSkyId();
		FragmentActivity main = PluginHost.member("13900000202", "发信甲");
		final FragmentActivity talk = talk(main, b, "收信乙");
		((EditText) talk.findViewById(R.id.etSendMessage)).setText("夜里好");
		PluginHost.tap(talk.findViewById(R.id.btnSend));
		await(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) talk.findViewById(R.id.xlvTalkList);
				String row = PluginHost.text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
				// A row that holds the text but no "重发" means the send finished rather than
				// waiting for a resend.
				return row.contains("夜里好") && !row.contains("重发");
			}
		});
		final NotificationManager nm = background();
		// Signing in as the receiver again connects its IM session, which brings in the waiting
		// message while the launcher is in front.
		PluginHost.member("13900000201", "收信乙");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(nm).getNotification(3) != null;
			}
		});
		assertEquals("收到来自发信甲的新消息", Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(3)).getContentTitle());
		assertEquals("夜里好", Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(3)).getContentText());

		IMManager.getInstance().disConnectIM();
		// Connecting with a token ending in "-expired" is rejected; isTokenValue is false right
		// away, and the poll below waits for a fresh token to restore it.
		IMManager.getInstance().connectIM(b, b + "-expired", "");
		assertTrue(!IMManager.getInstance().isTokenValue());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return IMManager.getInstance().isTokenValue();
			}
		});
	}

	// N5: the server cannot be reached at start: the member enters as anonymous and the session waits for a check
	@Test
	public void n5StartupNetFailure() {
		PluginHost.member("13900000501", "断网");
		String url = SocialConstants.BASE_URL;
		// BASE_URL is a shared static, so it is restored in finally; otherwise later tests would
		// also fail to reach the server.
		SocialConstants.BASE_URL = "http://127.0.0.1:9/";
		try {
			FragmentActivity main = PluginHost.start();
			assertTrue(PluginHost.screen(main) instanceof MainFragment);
			// A skyId of -1 and an empty session mark the anonymous state the plugin falls back
			// to.
			assertEquals(-1, CacheManager.instance().getUser().getSkyId());
			assertEquals("", PrefManager.instance().getSession());
			assertEquals(LoginCheck.CHECK_LOGIN_TYPE_TOWAIT_LOAD_DATA, LoginCheck.checkLoginType());
		} finally {
			SocialConstants.BASE_URL = url;
		}
	}

	// N8: pressing the voice button plays the start sound; a press under a second is refused; a recording is sent
	// as a voice message and the send sound plays
	@Test
	public void n8VoiceRecording() throws Exception {
		PluginHost.member("13900000801", "听者");
		long b = HostProgram.account.getSkyId();
		final FragmentActivity talk = talk(PluginHost.member("13900000802", "录音人"), b, "听者");
		// Reads the private SoundPool through reflection so its shadow can report which raw sounds
		// played.
		Field field = SoundManager.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		final ShadowSoundPool pool = Shadows.shadowOf((SoundPool) field.get(SoundManager.getInstance()));
		// Clears earlier plays so that only sounds triggered from here on count.
		pool.clearPlayed();
		PluginHost.tap(talk.findViewById(R.id.sound_btn));
		View button = talk.findViewById(R.id.rlBtnBg);
		press(button, MotionEvent.ACTION_DOWN);
		assertTrue(pool.wasResourcePlayed(R.raw.sound_1));
		button.performLongClick();
		// Releasing right after the long click gives a recording far under one second, which must
		// bring up the "too short" tip.
		press(button, MotionEvent.ACTION_UP);
		assertEquals("录音时间太短", PluginHost.text(ShadowDialog.getLatestDialog().findViewById(R.id.tvRecordTip)).trim());

		press(button, MotionEvent.ACTION_DOWN);
		button.performLongClick();
		// 75 steps of 20 ms hold the button for about 1.5 s, above the one-second minimum; idling
		// each step runs the looper's pending work.
		for (int i = 0; i < 75; i++) {
			Thread.sleep(20);
			PluginHost.idle();
		}
		// the microphone's part: the recorder's output file holds the recording
		String path = MyAudioManager.getInstance(ConnectionConstant.baseSoundPath).getCurrentFilePath();
		// Only the AMR file header is written, so the file exists and is not empty when the
		// recorder hands it on to be sent.
		Files.write(Paths.get(path), new byte[] { '#', '!', 'A', 'M', 'R', '\n' });
		press(button, MotionEvent.ACTION_UP);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return pool.wasResourcePlayed(R.raw.sound_2);
			}
		});
	}

	private static void press(View v, int action) {
		// Synthetic touch at (1, 1) with zero down and event times; the idle afterwards lets
		// handlers the touch posts run before the next assertion.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		PluginHost.idle();
	}

	// N10: a new map position is sent at once, later ones within ten minutes only locally
	@Test
	public void n10LocationUpload() throws Exception {
		PluginHost.member("13900001001", "定位");
		Field last = CacheManager.class.getDeclaredField("lastTime");
		last.setAccessible(true);
		// Zeroing the time of the last upload makes the next position count as new, so it is sent
		// at once whatever earlier tests did.
		last.set(null, 0L);
		CacheManager.instance().setMapLocation(new LatLng(30.25, 120.15));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return me().getLatitude() == 30.25;
			}
		});
		assertEquals(120.15, me().getLongitude(), 0);
		// This second position falls inside the ten-minute window: the local user changes, while
		// the server keeps 30.25.
		CacheManager.instance().setMapLocation(new LatLng(31.5, 121.5));
		assertEquals(31.5, CacheManager.instance().getUser().getLatitude(), 0);
		assertEquals(30.25, me().getLatitude(), 0);
	}

	/** The chat with skyId, once its title shows the name. */
	private static FragmentActivity talk(FragmentActivity from, long skyId, final String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The chat reads skyId as a string from the "userInfoMap" extra; circleId "0" is passed
		// alongside it.
		map.put("skyId", "" + skyId);
		map.put("circleId", "0");
		ContainerHelper.launchFragmentToPut(from, null, TalkFragment.class, "userInfoMap", map);
		final FragmentActivity talk = PluginHost.next();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the name anywhere in the window, which shows that the chat's user info
				// has loaded.
				return PluginHost.text(talk.getWindow().getDecorView()).contains(name);
			}
		});
		return talk;
	}

	private static void await(Callable<Boolean> c) {
		PluginHost.await(c);
	}

	/** The host hands the plugin a push broadcast. */
	private static void deliver(String key, String value) {
		HostProgram.receivers.deliver(RuntimeEnvironment.getApplication(), new Intent().putExtra("action", key).putExtra(key, value));
	}

	/** The launcher is in front; returns the notification manager. */
	private static NotificationManager background() {
		// Any package other than the app's own makes tasks report the app as cached, that is, in
		// the background.
		tasks("com.android.launcher");
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void tasks(String topPackage) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, new String[] {app.getPackageName()});
		// The app's single process is reported as foreground only when topPackage equals its own
		// package name; for every other value it is cached.
		me.importance = topPackage.equals(app.getPackageName()) ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
	}

	/** The signed-in user as the server tells it through the app's getuserinfo. */
	private static UserInfo me() {
		GetUserInfoRequest request = new GetUserInfoRequest();
		// Asks for the last signed-in skyId and returns the server's record, not the plugin's
		// local cache, so uploads can be checked.
		request.setUserSkyId(PrefManager.instance().getLastSkyId());
		return post(request, GetUserInfoResponse.class).getUserInfo();
	}

}
