/*
 * Robolectric tests that drive the plugin's profile screens the way a user would, through
 * PluginHost. A member is signed in and started, screens are tapped open and shown with
 * PluginHost.next, and each job is then checked against views, toasts, the plugin's caches and
 * preferences. The helpers build on each other: meTab signs a member in and shows the me tab, and
 * myProfile opens the profile from it and waits for its data and photos. Screens started for a
 * result are built here, and their result is handed back with deliver. Requests that a job needs
 * beforehand go out directly through send or upload, as whichever member PrefManager last stored,
 * so the order of member calls decides who sends them.
 */
package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.awaitToast;
import static org.quavoto.matrix.plugin.social.PluginHost.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.ContainerActivity;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.kdcommon.MyInterBase64;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MeController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddPhotoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddUserEvaluateRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ApplyManagerRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SessionRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UpdateHeadRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.ChangeNickNameFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerConfirmFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MyInterestFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SignatureFragment;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** B. Profile / me: J12–J23. */
@RunWith(SocialTestRunner.class)
public class ProfileJobsTest {

	/** Signs in a member and shows the "me" tab once its dashboard has loaded. */
	private static FragmentActivity meTab(String phone, final String nick) {
		// member signs the phone in, fills the profile and returns the main screen with the
		// session already checked; the tap then switches to the tab that shows the dashboard.
		final FragmentActivity main = PluginHost.member(phone, nick);
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		// The nickname only appears once the dashboard's reply has been applied on the main
		// looper, so reading other views before this wait would find them still empty.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nick.equals(((TextView) main.findViewById(R.id.tvNickName)).getText().toString());
			}
		});
		return main;
	}

	/**
	 * If the tap opens no screen, next waits through PluginHost.await's 500 rounds and fails with
	 * "timed out".
	 */
	private static FragmentActivity click(FragmentActivity a, int id) {
		PluginHost.tap(a.findViewById(id));
		return PluginHost.next();
	}

	/** MeFragment with its data shown, its photos' reply (which comes after the data's) in too. */
	private static FragmentActivity myProfile(String phone, String nick) {
		// Waiting for the page layer alone is not enough: the photos arrive in a later reply, and
		// a test reading the grid before then would see it rebuilt under it.
		final FragmentActivity me = click(meTab(phone, nick), R.id.rlHeadBar);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return me.findViewById(R.id.svPageLayer).getVisibility() == View.VISIBLE
						&& ((MeFragment) PluginHost.screen(me)).getController().getUserPhotos() != null;
			}
		});
		return me;
	}

	static void clickText(View root, String text) {
		View v = find(root, text);
		// Walks up from the matched text to the nearest ancestor that handles clicks, because a
		// dialog item may carry its listener on the row rather than on its label. If no view shows
		// the text, find returns null and this line throws a NullPointerException instead of an
		// assertion message.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		PluginHost.tap(v);
		PluginHost.idle();
	}

	/**
	 * Depth-first, children in order, and the first match wins; the whole text must be equal, so
	 * "相册" does not match a longer label that starts with it.
	 */
	private static View find(View v, String text) {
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

	/**
	 * Same depth-first search, but by type; isInstance also matches subclasses of the type.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static Dialog dialog() {
		// This is the latest dialog shown anywhere in the application, so callers use it straight
		// after the long press that opened it.
		return ShadowDialog.getLatestDialog();
	}

	/** J12: the dashboard shows my data; "become night lead" asks the server for my manager status. */
	@Test
	public void j12MyHomeDashboard() {
		FragmentActivity main = meTab("13800001201", "首页君");
		// The skyId shown is the one the sign-in stored in the preferences.
		assertEquals(String.valueOf(PrefManager.instance().getLastSkyId()), ((TextView) main.findViewById(R.id.tvSkyId)).getText().toString());
		assertEquals("0.0", ((TextView) main.findViewById(R.id.tvYuE)).getText().toString());
		// The flag is set to true first, so the assertion below can only pass if the tap asked the
		// server and its answer cleared the flag for this new member.
		PrefManager.instance().setIsManager(true);
		FragmentActivity confirm = click(main, R.id.rlBtnBeNightLead);
		assertTrue(PluginHost.screen(confirm) instanceof ManagerConfirmFragment);
		assertTrue(!PrefManager.instance().getIsManager());
	}

	/** J13: a photo picked, cropped and uploaded joins my album, loads back from its URL, becomes my head image and can't then be deleted. */
	@Test
	public void j13MyProfileAndPhotoAlbum() throws Exception {
		final FragmentActivity me = myProfile("13800001301", "相册君");
		assertEquals("相册君", ((TextView) me.findViewById(R.id.tvPeopleName)).getText().toString());
		// The controller is kept so the photo list and user info can be read after later replies.
		final MeController c = ((MeFragment) PluginHost.screen(me)).getController();
		AdapterView<?> grid = (AdapterView<?>) me.findViewById(R.id.gvCirclePhotos);
		// A long press on cell 0 opens the photo source dialog, and the item with this text starts
		// the picker for a result.
		PluginHost.hold(PluginHost.row(grid, 0));
		clickText(dialog().getWindow().getDecorView(), "相册");
		// asked takes the pick request off both of the shadow's queues, so the next asked call
		// further down gets the crop request instead.
		IntentForResult pick = asked(me);
		Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
		// deliver hands whatever result the picker set during setup to the profile screen, which
		// then starts the crop request.
		deliver(me, pick, picker);
		crop(me);
		awaitToast("照片上传成功");
		// The uploaded photo is first in the controller's list, while in the grid cell 0 is the
		// one that opened the source dialog, so the photo is held at cell 1 below.
		String url = c.getUserPhotos().get(0).getUrl();
		// A loopback address shows that the upload went to a server on this machine and not to a
		// remote one.
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		Bitmap back = ImageLoader.getInstance().loadImageSync(url);
		// The picture loaded back is square, matching the 640x640 picture that crop wrote.
		assertTrue(back.getWidth() > 0 && back.getWidth() == back.getHeight());

		PluginHost.hold(PluginHost.row(grid, 1));
		clickText(dialog().getWindow().getDecorView(), "设为头像");
		awaitToast("头像更新成功");
		assertEquals(url, c.getmUserInfo().getHeadUrl());
		// The photo is now the head image, so deleting it is refused on the spot and the toast is
		// read without waiting.
		PluginHost.hold(PluginHost.row(grid, 1));
		clickText(dialog().getWindow().getDecorView(), "删除");
		assertEquals("当前头像不能删除", toast());
	}

	/** J13: on a device with no crop app a picked photo ends in a toast, not a crash. */
	@Test
	public void j13PhotoWithNoCropApp() throws Exception {
		FragmentActivity me = myProfile("13800001302", "无裁剪");
		PluginHost.hold(PluginHost.row((AdapterView<?>) me.findViewById(R.id.gvCirclePhotos), 0));
		clickText(dialog().getWindow().getDecorView(), "相册");
		IntentForResult pick = asked(me);
		Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
		// From here on, starting an intent that no installed component resolves fails, so the crop
		// request that the picked photo triggers finds no app to open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		deliver(me, pick, picker);
		assertEquals("没有可用的裁剪程序", toast());
	}

	/** The screen the activity last asked for a result from, taken off the host's list of screens to open. */
	static IntentForResult asked(Activity a) {
		// The for-result queue and the plain started queue are separate; this check also pops the
		// same intent off the plain queue, so PluginHost.next will not show it later as a screen.
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(asked.intent, shadowOf(a).getNextStartedActivity());
		return asked;
	}

	/** The crop screen asked for answers with a 640x640 picture written where it was asked. */
	static void crop(Activity a) throws Exception {
		IntentForResult crop = asked(a);
		Bitmap cut = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		// The crop request says where to write through EXTRA_OUTPUT; the screen reads the picture
		// back from that path, not from the result intent, which is why the result intent is left
		// empty.
		FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// receiveResult looks up the request code recorded for this intent and calls the
		// activity's onActivityResult with RESULT_OK.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	/** J17: a new birthday from the date dialog, then a home city picked province → city. */
	@Test
	public void j17ChangeBirthdayAndCity() {
		FragmentActivity me = myProfile("13800001701", "生日君");
		PluginHost.tap(me.findViewById(R.id.rlBtnBirthDay));
		// The birthday row's date dialog is the latest alert dialog shown.
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) find(date.getWindow().getDecorView(), DatePicker.class)).updateDate(1995, 4, 20);
		// DatePicker months count from zero, so month 4 is May, and the server is then expected to
		// store "1995-05-20".
		PluginHost.tap(date.getButton(DialogInterface.BUTTON_NEUTRAL));
		// The birthday reaches the cache only after the server's reply arrives on the main looper.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1995-05-20".equals(CacheManager.instance().getUser().getBirthday());
			}
		});
		assertEquals("1995-05-20", ((TextView) me.findViewById(R.id.tvBirthDay)).getText().toString());

		PluginHost.tap(me.findViewById(R.id.rlBtnAddress));
		IntentForResult toProvince = shadowOf(me).getNextStartedActivityForResult();
		// The province and city screens are built here directly from their for-result intents, not
		// through PluginHost.next, because their results must be handed back by hand.
		FragmentActivity province = Robolectric.buildActivity(ContainerActivity.class, toProvince.intent).setup().get();
		ListView list = (ListView) province.findViewById(R.id.area);
		// awaitRow waits until the area list has loaded its rows before any row is tapped.
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "浙江"));
		IntentForResult toCity = shadowOf(province).getNextStartedActivityForResult();
		FragmentActivity city = Robolectric.buildActivity(ContainerActivity.class, toCity.intent).setup().get();
		list = (ListView) city.findViewById(R.id.area);
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "宁波"));
		// Results go back innermost first, city to province and then province to profile, in the
		// order a finishing chain would deliver them.
		deliver(province, toCity, city);
		deliver(me, toProvince, province);
		awaitToast("所在地修改成功");
		String home = ((TextView) me.findViewById(R.id.tvPeopleCity)).getText().toString();
		assertTrue(home, home.startsWith("浙江-宁波"));
	}

	/** Hands the finished activity's result to the activity that asked for it (by request code). */
	static void deliver(Activity to, IntentForResult request, Activity from) {
		// onActivityResult is called through reflection on FragmentActivity so that its own
		// dispatch to the fragment that asked runs, using the original request code.
		ReflectionHelpers.callInstanceMethod(FragmentActivity.class, to, "onActivityResult", ClassParameter.from(int.class, request.requestCode),
				ClassParameter.from(int.class, shadowOf(from).getResultCode()), ClassParameter.from(Intent.class, shadowOf(from).getResultIntent()));
		PluginHost.idle();
	}

	/** Posts a request as the signed-in user (steps other areas' jobs do) and waits for the reply code. */
	private static int send(SessionRequest request) {
		// The skyId and session come from the preferences, so the sender is the member signed in
		// most recently.
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		// Zero means no answer has come yet; a network failure stores -1 so that the wait still
		// ends. A server reply whose code is zero would keep it waiting until the timeout.
		final int[] code = new int[1];
		NetManager.i().postMsgWithAsync(request, new NRL<BeanResponse>(BeanResponse.class) {
			@Override
			public void onReceive(BeanResponse response) {
				code[0] = response.getRespCode();
			}

			@Override
			public void onNetFailed() {
				code[0] = -1;
			}
		});
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != 0;
			}
		});
		return code[0];
	}

	/** Opens another user's page as every avatar does, once his data has loaded. */
	private static FragmentActivity person(FragmentActivity from, long skyId, final String nick) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The skyId goes in as a string under the key "skyId" in the map the page is launched
		// with.
		map.put("skyId", "" + skyId);
		ContainerHelper.launchFragmentToPut(from, null, PersonFragment.class, "userInfoMap", map);
		final FragmentActivity page = PluginHost.next();
		// The name appears only once the page's data reply has been applied.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nick.equals(((TextView) page.findViewById(R.id.tvPersonName)).getText().toString());
			}
		});
		return page;
	}

	/** J18: another user's page loads his data; a page opened with no user closes with a message. */
	@Test
	public void j18AnotherUsersProfile() {
		PluginHost.member("13800001802", "路人甲");
		// The first member is signed in first so that their skyId can be read here, before the
		// viewer signs in and becomes the last member.
		long other = PrefManager.instance().getLastSkyId();
		FragmentActivity main = PluginHost.member("13800001801", "看客");
		FragmentActivity page = person(main, other, "路人甲");
		assertEquals(View.VISIBLE, page.findViewById(R.id.svMid).getVisibility());
		// Launched with no map, the page has no user to load, so it shows the toast and finishes
		// at once.
		ContainerHelper.launchFragment(main, null, PersonFragment.class);
		FragmentActivity none = PluginHost.next();
		assertEquals("获取用户数据失败，请重试！", toast());
		assertTrue(none.isFinishing());
	}

	/** J19, J20: a venue manager gives a medal once a day; the receiver sees it among his medals. */
	@Test
	public void j19GiveVenueMedalAndJ20MyMedals() throws Exception {
		PluginHost.member("13800001902", "受赠者");
		long other = PrefManager.instance().getLastSkyId();
		FragmentActivity main = PluginHost.member("13800001901", "经理");
		ApplyManagerRequest apply = new ApplyManagerRequest();
		apply.setKtvId(1);
		apply.setNickName("经理");
		// The application is sent as the viewer who was signed in last, which makes that viewer a
		// manager of venue 1 before the page opens.
		assertEquals(200, send(apply));
		final FragmentActivity page = person(main, other, "受赠者");
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(R.id.llGiveXunZhang).getVisibility() == View.VISIBLE;
			}
		});
		PluginHost.tap(page.findViewById(R.id.imgGiveXunZhang));
		awaitToast("成功赠送\"星光量贩KTV\"勋章");
		Thread.sleep(600); // 500 ms click guard
		// The second gift on the same day is refused by the server, not by the click guard.
		PluginHost.tap(page.findViewById(R.id.imgGiveXunZhang));
		awaitToast("今天已给他赠送过了");

		// meTab signs the receiver in again and restarts the plugin, so the medal list is read as
		// the receiver.
		FragmentActivity medals = click(meTab("13800001902", "受赠者"), R.id.rlBtnXunZhang);
		final ListView list = (ListView) medals.findViewById(R.id.list);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertTrue(PluginHost.text(list).contains("星光量贩KTV"));
	}

	/** J21: a user's evaluations, counted by kind and listed, opened from his page. */
	@Test
	public void j21EvaluationsOfAUser() {
		PluginHost.member("13800002102", "被评者");
		long other = PrefManager.instance().getLastSkyId();
		FragmentActivity main = PluginHost.member("13800002101", "评价者");
		AddUserEvaluateRequest.InPut in = new AddUserEvaluateRequest.InPut();
		in.setToskyid(other);
		// The test expects evaluation 1 to be counted under the high number, giving "(1)" high and
		// "(0)" bad.
		in.setEvaluation(1);
		in.setComevaluation(4);
		in.setContent("准时又靠谱");
		AddUserEvaluateRequest add = new AddUserEvaluateRequest();
		add.setInput(in);
		assertEquals(200, send(add));
		final FragmentActivity page = person(main, other, "被评者");
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(R.id.llTAPingJia).getVisibility() == View.VISIBLE;
			}
		});
		final FragmentActivity see = click(page, R.id.llTAPingJia);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list text and the counts can come in separately, so the wait needs both
				// before the counts are asserted.
				return PluginHost.text(see.getWindow().getDecorView()).contains("准时又靠谱")
						&& ((TextView) see.findViewById(R.id.tvHighEvaluateNum)).length() > 0;
			}
		});
		assertEquals("(1)", ((TextView) see.findViewById(R.id.tvHighEvaluateNum)).getText().toString());
		assertEquals("(0)", ((TextView) see.findViewById(R.id.tvBadEvaluateNum)).getText().toString());
	}

	/** J22: my QR card decodes (zxing) back to my Base64 JSON card. */
	@Test
	public void j22MyQRCard() throws Exception {
		FragmentActivity qr = click(meTab("13800002201", "二维码君"), R.id.rlBtnErWeiMa);
		// The QR screen's label shows the nickname followed by the skyId in brackets.
		assertTrue(PluginHost.text(qr.getWindow().getDecorView()).contains("二维码君(" + PrefManager.instance().getLastSkyId() + ")"));
		String text = PluginHost.qr((ImageView) qr.findViewById(R.id.imgErWeiMa));
		// The QR text is Base64 that wraps UTF-8 JSON.
		JSONObject card = JSON.parseObject(new String(MyInterBase64.decode(text), "UTF-8"));
		assertEquals(1, card.getIntValue("qrcodeType"));
		assertEquals(PrefManager.instance().getLastSkyId(), card.getLongValue("skyId"));
		assertEquals("二维码君", card.getString("nickName"));
	}

	/** Uploads a picture through the plugin's upload helper; returns its URL on the server. */
	private static String upload(int color) throws Exception {
		File f = File.createTempFile("photo", ".png");
		// An 80x80 picture in one color; two calls with two colors produce two different files.
		Bitmap bmp = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The URL stays null until an answer comes; a failure stores an empty string so the wait
		// still ends.
		final String[] url = new String[1];
		QiNiuHelper.doUpload(RuntimeEnvironment.getApplication(), Uri.fromFile(f), new QiNiuHelper.UploadListener() {
			@Override
			public void onProcess(long current, long total) {
			}

			@Override
			public void onSuccess(String u) {
				url[0] = u;
			}

			@Override
			public void onFailure(String msg) {
				url[0] = "";
			}
		}, PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(), QiNiuHelper.TYPE_USER_PHOTOS);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return url[0] != null;
			}
		});
		return url[0];
	}

	/** J23: another user's head image full-screen; his photo set opened at the tapped photo, swiped, then reported. */
	@Test
	public void j23PhotoFullScreenAndSwipe() throws Exception {
		PluginHost.member("13800002302", "有照片");
		long other = PrefManager.instance().getLastSkyId();
		// Both uploads and the requests below go out as the photo owner, who is the member signed
		// in last at this point.
		String first = upload(Color.RED), second = upload(Color.BLUE);
		for (String u : new String[] { first, second }) {
			AddPhotoRequest add = new AddPhotoRequest();
			add.setUrl(u);
			assertEquals(200, send(add));
		}
		UpdateHeadRequest head = new UpdateHeadRequest();
		head.setUrl(first);
		assertEquals(200, send(head));
		// The viewer signs in only after the owner's photos and head image are stored.
		FragmentActivity page = person(PluginHost.member("13800002301", "看照片"), other, "有照片");

		final FragmentActivity window = click(page, R.id.imgPersonPhoto);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The full-screen view counts as loaded once its drawable is a decoded bitmap.
				return ((ImageView) window.findViewById(R.id.dmImageView)).getDrawable() instanceof BitmapDrawable;
			}
		});
		final GridView grid = (GridView) page.findViewById(R.id.gvHorizontalPeoplePhotos);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// Tapping the second photo opens the photo screen at index 1, so it reads "2" of "2"; the
		// delete button stays hidden because these photos belong to another user.
		PluginHost.tapRow(grid, 1);
		FragmentActivity photos = PluginHost.next();
		assertEquals("2", ((TextView) photos.findViewById(R.id.num)).getText().toString());
		assertEquals("2", ((TextView) photos.findViewById(R.id.count)).getText().toString());
		assertEquals(View.GONE, photos.findViewById(R.id.delete).getVisibility());
		((ViewPager) photos.findViewById(R.id.img)).setCurrentItem(0);
		PluginHost.idle();
		assertEquals("1", ((TextView) photos.findViewById(R.id.num)).getText().toString());
		FragmentActivity report = click(photos, R.id.rl_report);
		// The report screen gets the photo through its "userInfoMap" extra; the test expects the
		// second upload's URL there, with source type "5".
		HashMap<?, ?> map = (HashMap<?, ?>) report.getIntent().getSerializableExtra("userInfoMap");
		assertEquals(second, map.get("url"));
		assertEquals("5", map.get("sourceType"));
	}

	/** J14: empty nickname refused, a taken one fails (305), a new one is stored and shown. */
	@Test
	public void j14ChangeNickname() {
		PluginHost.member("13800001402", "已占用");
		FragmentActivity me = myProfile("13800001401", "旧昵称");
		FragmentActivity edit = click(me, R.id.rlBtnNickName);
		assertTrue(PluginHost.screen(edit) instanceof ChangeNickNameFragment);
		EditText box = (EditText) edit.findViewById(R.id.edtNickName);
		// A blank name is refused before any request is sent, so the toast is read immediately
		// without waiting.
		box.setText("  ");
		PluginHost.tap(edit.findViewById(R.id.rlBtnSave));
		assertEquals("请输入昵称", toast());
		// The name is already taken by the first member, so the server refuses it and the screen
		// shows its own error string.
		box.setText("已占用");
		PluginHost.tap(edit.findViewById(R.id.rlBtnSave));
		awaitToast(edit.getString(R.string.change_nickname_error));
		box.setText("新昵称");
		PluginHost.tap(edit.findViewById(R.id.rlBtnSave));
		awaitToast("昵称修改成功");
		// A successful save closes the edit screen and updates both the cached user and the
		// profile's name view.
		assertTrue(edit.isFinishing());
		assertEquals("新昵称", CacheManager.instance().getUser().getNickName());
		assertEquals("新昵称", ((TextView) me.findViewById(R.id.tvPeopleName)).getText().toString());
	}

	/** J15: the signature is cut at 100 characters, saved and shown on my profile. */
	@Test
	public void j15EditSignature() {
		FragmentActivity me = myProfile("13800001501", "签名君");
		FragmentActivity edit = click(me, R.id.rlBtnGeXingQianMing);
		assertTrue(PluginHost.screen(edit) instanceof SignatureFragment);
		EditText box = (EditText) edit.findViewById(R.id.content);
		// The text is built up to 100 characters with a line break inside it, so that cutting at
		// the limit and the display of the line break can both be checked.
		StringBuilder s = new StringBuilder("第一行\n");
		while (s.length() < 100) {
			s.append('字');
		}
		box.setText(s);
		box.setSelection(box.length());
		box.append("多");
		// Appending one character past 100 leaves the length at 100, because the box cuts what
		// goes beyond it.
		assertEquals(100, box.length());
		PluginHost.tap(edit.findViewById(R.id.save));
		awaitToast("签名修改成功");
		String shown = ((TextView) me.findViewById(R.id.tvGeXingQianMing)).getText().toString();
		// The profile shows the line break as a space, so the shown text starts with "第一行 字".
		assertTrue(shown, shown.startsWith("第一行 字"));
	}

	/** J16: interests saved, told and shown on my profile. */
	@Test
	public void j16EditInterests() {
		FragmentActivity me = myProfile("13800001601", "兴趣君");
		FragmentActivity edit = click(me, R.id.rlBtnInterest);
		assertTrue(PluginHost.screen(edit) instanceof MyInterestFragment);
		((EditText) edit.findViewById(R.id.content)).setText("唱歌 跳舞");
		PluginHost.tap(edit.findViewById(R.id.save));
		awaitToast("兴趣爱好保存成功");
		// The interests appear on the profile exactly as they were typed.
		assertEquals("唱歌 跳舞", ((TextView) me.findViewById(R.id.tvInterest)).getText().toString());
	}
}
