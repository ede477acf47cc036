/*
 * Robolectric tests that drive the plugin's account screens end to end: login, registration,
 * password reset and change, profile completion, log-out, re-login after a kick, the login gate,
 * search and the launcher shortcut. Users are set up through the host account API
 * (HostProgram.account) and PluginHost. The tests then type into fields, tap views and wait for
 * the toast or screen each step produces. The helpers member, loginScreen and settings build the
 * usual starting points, and type, text and expect do the per-step work. Every test reads shared
 * singletons (LoginCheck, CacheManager, PrefManager) to check the resulting login state.
 */
package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.awaitToast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.AccountStandIn;
import org.quavoto.matrix.container.ContainerActivity;
import org.quavoto.matrix.container.HostProgram;
import org.quavoto.matrix.container.manager.SecretManager;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.AddDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ChangePWFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FindPWFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.LoginFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MainFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.QRCodeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SearchFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.reg_phoneFragment;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs J03–J11, the search screen J131 and the launcher shortcut J132. */
@RunWith(SocialTestRunner.class)
public class AccountJobsTest {

	/**
	 * The password that member sets, stored as its MD5, and that the tests type to log in. It is
	 * six characters, inside the length rule checked in j03LoginRules.
	 */
	private static final String PWD = "123456";

	// J03
	@Test
	public void j03LoginByPhone() {
		member("15700000031");
		FragmentActivity login = loginScreen();
		type(login, R.id.etUserName, "15700000031");
		// Five characters keep the login button disabled, as checked two lines down, before the
		// real password is typed.
		type(login, R.id.etPassword, "12345");
		assertTrue(((TextView) login.findViewById(R.id.etPassword)).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertFalse(login.findViewById(R.id.btnToLogin).isEnabled());
		type(login, R.id.etPassword, PWD);
		expect(login, R.id.btnToLogin, "登陆成功");
		assertTrue(login.isFinishing());
		assertTrue(LoginCheck.isLogin());
		// member names each user "a" plus the phone's digits from index 7, so 15700000031 becomes
		// a0031.
		assertEquals("a0031", CacheManager.instance().getUser().getNickName());
	}

	// J03: the checks and the answers the login screen tells apart
	@Test
	public void j03LoginRules() {
		member("15700000032");
		FragmentActivity login = loginScreen();
		type(login, R.id.etUserName, "15700000032");
		// Thirteen characters, one over the limit that the toast names.
		type(login, R.id.etPassword, "1234567890123");
		expect(login, R.id.btnToLogin, "密码为6~12位数字/英文组合");
		// The length is valid but the password differs from the one member set, so the server's
		// wrong-password answer shows.
		type(login, R.id.etPassword, "654321");
		expect(login, R.id.btnToLogin, "密码出错，请重新输入");
		// A number nobody registered gives a different answer from a wrong password.
		type(login, R.id.etUserName, "15700000033");
		expect(login, R.id.btnToLogin, "帐号不存在");
		// registered but the profile was never filled in
		AccountStandIn account = HostProgram.account;
		// Registers 15700000033 directly through the host API: it asks for a code, then registers
		// with the password's MD5 and the code just sent, leaving the profile unfilled.
		account.getCode(null, "15700000033", 1);
		account.phoneRegist(null, "15700000033", SecretManager.getMD5(PWD), account.getSentCode("15700000033"));
		type(login, R.id.etPassword, PWD);
		PluginHost.tap(login.findViewById(R.id.btnToLogin));
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof AddDetailFragment);
		assertEquals(LoginCheck.CHECK_LOGIN_TYPE_TOWRITE_DETAIL, LoginCheck.checkLoginType());
	}

	// J04: no WeChat app here; a cancelled authorisation is reported by WeChat's entry activity
	@Test
	public void j04WeChatLoginFailsWithoutWeChat() {
		FragmentActivity login = loginScreen();
		expect(login, R.id.iv_weixin_login, "请先安装微信应用");
		// No package is set on the broadcast. The login screen shows the carried result as a toast
		// and stays open at the to-login state.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.wxapi.WXEntryActivity").putExtra("result", "用户取消"));
		awaitToast("用户取消");
		assertFalse(login.isFinishing());
		assertEquals(LoginCheck.CHECK_LOGIN_TYPE_TOLOGIN, LoginCheck.checkLoginType());
	}

	// J04: the WeChat answer is heard only from the app itself (Android 14 refuses a receiver that doesn't say)
	@Test
	public void j04WeChatAnswerOnlyFromTheApp() {
		PluginHost.tap(tab(PluginHost.anonymous(), 0).findViewById(R.id.rl_scan));
		// Makes Robolectric check the export flag of receivers registered while the next screen
		// opens. The property is cleared in finally so later tests run without the check.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			PluginHost.next();
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
		// Addressed to this app's own package, so a receiver that is not exported still gets it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.wxapi.WXEntryActivity")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("result", "用户取消"));
		awaitToast("用户取消");
	}

	// J05
	@Test
	public void j05RegisterByPhone() {
		// Signs the host in with this number first, so the registration below finds it already
		// registered.
		PluginHost.signIn("15700000051");
		FragmentActivity login = loginScreen();
		PluginHost.tap(login.findViewById(R.id.rlSign));
		FragmentActivity reg = PluginHost.next();
		assertTrue(PluginHost.screen(reg) instanceof reg_phoneFragment);
		// The 12 prefix is refused as a malformed phone number before any code is requested.
		type(reg, R.id.phone_et, "12700000052");
		expect(reg, R.id.btnGetCode, "请输入正确的手机号");
		type(reg, R.id.phone_et, "15700000051");
		expect(reg, R.id.btnGetCode, "注册失败，该手机号码已被注册");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the resend countdown runs out
		type(reg, R.id.phone_et, "15700000052");
		expect(reg, R.id.btnGetCode, "验证码发送成功");
		type(reg, R.id.psw1_et, PWD);
		// A five-digit code keeps confirm disabled. The seven-digit code below enables it, and the
		// server then refuses it.
		type(reg, R.id.code_et, "12345");
		assertFalse(reg.findViewById(R.id.sure_btn).isEnabled());
		type(reg, R.id.code_et, "1234567");
		expect(reg, R.id.sure_btn, "验证码有误，请重新输入");
		// The code the host account recorded as sent to this phone.
		type(reg, R.id.code_et, HostProgram.account.getSentCode("15700000052"));
		expect(reg, R.id.sure_btn, "注册成功");
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof AddDetailFragment);
		// Registration stores the new user's sky id as the last one used.
		assertEquals(HostProgram.account.getSkyId(), PrefManager.instance().getLastSkyId());
		assertEquals(LoginCheck.CHECK_LOGIN_TYPE_TOWRITE_DETAIL, LoginCheck.checkLoginType());
	}

	// J06
	@Test
	public void j06ResetPasswordBySms() {
		member("15700000061");
		FragmentActivity login = loginScreen();
		PluginHost.tap(login.findViewById(R.id.tv_forget_password));
		FragmentActivity find = PluginHost.next();
		assertTrue(PluginHost.screen(find) instanceof FindPWFragment);
		// An unregistered number is refused before any code is sent.
		type(find, R.id.phone_et, "15700000062");
		expect(find, R.id.btnGetCode, "手机号未被绑定");
		type(find, R.id.phone_et, "15700000061");
		expect(find, R.id.btnGetCode, "验证码发送成功");
		type(find, R.id.code_et, HostProgram.account.getSentCode("15700000061"));
		type(find, R.id.psw1_et, "abc123");
		// The two new passwords differ by one character, which the screen catches before
		// submitting.
		type(find, R.id.psw2_et, "abc124");
		expect(find, R.id.sure_btn, "两次输入的密码不一致");
		type(find, R.id.psw2_et, "abc123");
		expect(find, R.id.sure_btn, "修改成功");
		// The reset screen closes on success. The login screen below it then accepts the new
		// password.
		assertTrue(find.isFinishing());
		type(login, R.id.etUserName, "15700000061");
		type(login, R.id.etPassword, "abc123");
		expect(login, R.id.btnToLogin, "登陆成功");
	}

	// J07
	@Test
	public void j07ChangePassword() {
		FragmentActivity change = settings(member("15700000071"), R.id.rlResetPassword);
		assertTrue(PluginHost.screen(change) instanceof ChangePWFragment);
		// An old password of five characters keeps confirm disabled even though the two new ones
		// differ.
		type(change, R.id.psw1_et, "65432");
		type(change, R.id.psw2_et, "abcdef");
		type(change, R.id.psw3_et, "abcdeg");
		assertFalse(change.findViewById(R.id.sure_btn).isEnabled());
		type(change, R.id.psw1_et, "654321");
		// With every length valid, the mismatch of the new passwords is reported before the old
		// password is checked.
		expect(change, R.id.sure_btn, "两次输入的密码不一致");
		type(change, R.id.psw3_et, "abcdef");
		// The new passwords now agree, so the wrong old password (654321) is reported next.
		expect(change, R.id.sure_btn, "原密码错误");
		type(change, R.id.psw1_et, PWD);
		expect(change, R.id.sure_btn, "修改密码成功");
		assertTrue(change.isFinishing());
		// The host account now holds the MD5 of the new password.
		assertEquals(SecretManager.getMD5("abcdef"), HostProgram.account.getPassWord());
	}

	// J07: the host account signed out behind the open Settings: changing the password asks to log in
	@Test
	public void j07ChangePasswordAsksToLogIn() {
		FragmentActivity set = settings(member("15700000072"), 0);
		// Signs the host out while the plugin's settings screen stays open.
		HostProgram.account.loginout();
		expect(set, R.id.rlResetPassword, "请先登录账号");
		// No screen was started; the tap only raised the toast.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	// J08, J115: right after registering by phone
	@Test
	public void j08CompleteProfile() throws Exception {
		FragmentActivity login = loginScreen();
		PluginHost.tap(login.findViewById(R.id.rlSign));
		FragmentActivity reg = PluginHost.next();
		type(reg, R.id.phone_et, "15700000081");
		expect(reg, R.id.btnGetCode, "验证码发送成功");
		type(reg, R.id.psw1_et, PWD);
		type(reg, R.id.code_et, HostProgram.account.getSentCode("15700000081"));
		expect(reg, R.id.sure_btn, "注册成功");
		FragmentActivity detail = PluginHost.next();
		assertTrue(PluginHost.screen(detail) instanceof AddDetailFragment);
		// The area shown before the user picks one.
		assertEquals("浙江-杭州市", text(detail, R.id.tvAreaShow));
		assertFalse(detail.findViewById(R.id.btnSure).isEnabled());
		type(detail, R.id.edtNameShow, "a 0081");
		// The space typed above is gone from the field.
		assertEquals("a0081", text(detail, R.id.edtNameShow));
		// a head picked from the album, cropped and uploaded
		PluginHost.tap(detail.findViewById(R.id.imgHeadUrl));
		// Chooses the album entry in the head-picture dialog; ProfileJobsTest's helpers then run
		// the picker and the crop.
		ProfileJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		IntentForResult pick = ProfileJobsTest.asked(detail);
		ProfileJobsTest.deliver(detail, pick, Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get());
		ProfileJobsTest.crop(detail);
		// the crop step uploads its picture made smaller for the screen
		byte[] cut = Files.readAllBytes(Paths.get(ConnectionConstant.currSamllPath));
		// The progress dialog stays up while the head picture uploads.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ProgressDialogUtils.isPdShowing();
			}
		});
		// Lets 510 ms pass since the last click on this screen, or the confirm tap would be
		// dropped.
		pause();
		PluginHost.tap(detail.findViewById(R.id.btnSure));
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof MainFragment);
		assertTrue(LoginCheck.isLogin());
		// Asks the server directly for this user's profile, to get the head URL it stored.
		GetUserInfoRequest who = new GetUserInfoRequest();
		who.setUserSkyId(HostProgram.account.getSkyId());
		String head = PluginHost.post(who, GetUserInfoResponse.class).getUserInfo().getHeadUrl();
		// The URL is also the failure message, so a mismatch shows what was stored.
		assertTrue(head, head.startsWith("http://127.0.0.1:"));
		Path served = Files.createTempFile("head", ".jpg");
		try (InputStream in = new URL(head).openStream()) {
			Files.copy(in, served, StandardCopyOption.REPLACE_EXISTING);
		}
		assertArrayEquals(cut, Files.readAllBytes(served));
		// A fresh start reloads the user into the cache, which should now carry the saved city id
		// and nickname.
		FragmentActivity main = PluginHost.start();
		assertEquals("115", CacheManager.instance().getUser().getCityId());
		assertEquals("a0081", CacheManager.instance().getUser().getNickName());
		// J115: the completed profile earned the registration coupon (type 1, ¥10)
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlBtnYouHuiQuan);
		final FragmentActivity coupons = PluginHost.next();
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "10.00".equals(text(coupons, R.id.tvCouponCnt));
			}
		});
	}

	// J09
	@Test
	public void j09LogOut() {
		FragmentActivity set = settings(member("15700000091"), 0);
		// The settings screen's confirm button logs out and opens the login screen.
		PluginHost.tap(set.findViewById(R.id.sure_btn));
		FragmentActivity login = PluginHost.next();
		assertTrue(PluginHost.screen(login) instanceof LoginFragment);
		// The phone stays in the name field after log-out.
		assertEquals("15700000091", text(login, R.id.etUserName));
		// The last sky id is reset to 0 while the login screen opens.
		assertEquals(0, PrefManager.instance().getLastSkyId());
		assertEquals(LoginCheck.CHECK_LOGIN_TYPE_TOLOGIN, LoginCheck.checkLoginType());
		// Backing out of login returns to the main screen as an anonymous user, whose cached sky
		// id is -1.
		login.onBackPressed();
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof MainFragment);
		assertEquals(-1, CacheManager.instance().getUser().getSkyId());
	}

	// J09, J03: the password kept at log-out (its MD5) logs in again as it is
	@Test
	public void j09LogOutThenLoginWithSavedPassword() {
		FragmentActivity set = settings(member("15700000092"), 0);
		PluginHost.tap(set.findViewById(R.id.sure_btn));
		FragmentActivity login = PluginHost.next();
		assertEquals(SecretManager.getMD5(PWD), text(login, R.id.etPassword));
		expect(login, R.id.btnToLogin, "登陆成功");
		assertTrue(LoginCheck.isLogin());
	}

	// J10
	@Test
	public void j10ReloginAfterKick() throws Exception {
		member("15700000101");
		// Reaches MsgManager's private listener by reflection and reports connection state 5. That
		// state makes the plugin open the login screen with the tip checked below.
		Field listener = MsgManager.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((MsgManager.IMsgManager) listener.get(MsgManager.getInstance())).onChangeConnect(5);
		FragmentActivity login = PluginHost.next();
		assertEquals(LoginCheck.CHECK_LOGIN_TYPE_TOLOGIN, LoginCheck.checkLoginType());
		assertEquals("您的账号在其他设备登录\n请重新登录", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvTips001)));
		type(login, R.id.etPassword, PWD);
		expect(login, R.id.btnToLogin, "登陆成功");
		// The main screen opens again after the re-login.
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof MainFragment);
		assertTrue(LoginCheck.isLogin());
	}

	// J11: the host signed in anew behind the plugin: the gate checks the session silently first
	@Test
	public void j11LoginGate() {
		FragmentActivity main = member("15700000111");
		// The host logs in again behind the plugin, which leaves the plugin in the wait-to-load
		// state.
		HostProgram.account.login(null, "15700000111", SecretManager.getMD5(PWD));
		assertEquals(LoginCheck.CHECK_LOGIN_TYPE_TOWAIT_LOAD_DATA, LoginCheck.checkLoginType());
		View scan = tab(main, 0).findViewById(R.id.rl_scan);
		PluginHost.tap(scan);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LoginCheck.isLogin();
			}
		});
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// Once logged in, the same members-only row opens the QR screen.
		PluginHost.tap(scan);
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof QRCodeFragment);
		// J11 anonymous: the login screen (J03) opens
		assertTrue(PluginHost.screen(loginScreen()) instanceof LoginFragment);
	}

	// J131: the word finds the venues, circles and people whose names hold it, each on its own tab
	@Test
	public void j131SearchScreen() {
		// Two circles are created, only one named with the search word, so each tab has one hit
		// and one miss.
		ChatJobsTest.circle("15700001312", "15700001314", "星光圈");
		ChatJobsTest.circle("15700001313", "15700001315", "夜猫圈");
		FragmentActivity main = member("15700001311");
		PluginHost.tap(tab(main, 0).findViewById(R.id.ll_night));
		PluginHost.tap(tab(main, 0).findViewById(R.id.rl_search));
		FragmentActivity search = PluginHost.next();
		assertTrue(PluginHost.screen(search) instanceof SearchFragment);
		// The button reads 取消 while the field is empty and 搜索 once there is text.
		assertEquals("取消", text(search, R.id.search));
		type(search, R.id.search_et, "星光");
		assertEquals("搜索", text(search, R.id.search));
		found(search, 0, "星光量贩KTV", "金曲时代KTV");
		PluginHost.tap(search.findViewById(R.id.searchcircle));
		found(search, 1, "星光圈", "夜猫圈");
		PluginHost.tap(search.findViewById(R.id.searchperson));
		found(search, 2, "星光圈主", "夜猫圈主");
		// The clear icon empties the field and hides itself.
		PluginHost.tap(search.findViewById(R.id.delete_iv));
		assertEquals("", text(search, R.id.search_et));
		assertEquals(View.GONE, search.findViewById(R.id.delete_iv).getVisibility());
		// With the field empty the button is 取消 again, and tapping it closes the screen.
		PluginHost.tap(search.findViewById(R.id.search));
		assertTrue(search.isFinishing());

		// Passing currIndex 1 in userMapInfo opens the search screen on its second tab.
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("currIndex", "1");
		ContainerHelper.launchFragmentToPut(main, null, SearchFragment.class, "userMapInfo", info);
		assertEquals(1, ((ViewPager) PluginHost.next().findViewById(R.id.realtabcontent_msg)).getCurrentItem());
	}

	/** 搜索 tapped on the tab shown: its list shows the hit and leaves the miss out. */
	private static void found(FragmentActivity search, int tab, String hit, String miss) {
		assertEquals(tab, ((ViewPager) search.findViewById(R.id.realtabcontent_msg)).getCurrentItem());
		PluginHost.tap(search.findViewById(R.id.search));
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
		// how this finds the list on the given tab.
		ListView list = (ListView) PluginHost.screen(search).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.realtabcontent_msg + ":" + tab).getView().findViewById(R.id.list);
		PluginHost.awaitRow(list, hit);
		// rowWith returns -1 when no row shows the text.
		assertEquals(-1, PluginHost.rowWith(list, miss));
	}

	// J132
	@Test
	public void j132LauncherShortcutOnce() {
		FragmentActivity login = loginScreen();
		// Opens the login screen a second time; the shortcut must still have been requested only
		// once.
		ContainerHelper.launchFragment(login, null, LoginFragment.class);
		PluginHost.next();
		int n = 0;
		// Counts only INSTALL_SHORTCUT broadcasts among everything sent. Each must target
		// ContainerActivity and carry the app name.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				n++;
				Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				assertEquals(ContainerActivity.class.getName(), target.getComponent().getClassName());
				assertEquals(login.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			}
		}
		assertEquals(1, n);
		// The preference that records the shortcut as made.
		assertTrue(PrefManager.instance().getCreateShortcup());
	}

	/** A signed-in member with a complete profile and the password PWD; returns the main screen. */
	private static FragmentActivity member(String phone) {
		FragmentActivity main = PluginHost.member(phone, "a" + phone.substring(7));
		// Sets the host account's password to the MD5 of PWD, so tests can log in with it.
		HostProgram.account.modifyPwd(null, "pw", SecretManager.getMD5(PWD));
		return main;
	}

	/** An anonymous start; a members-only tap opens the login screen. */
	private static FragmentActivity loginScreen() {
		FragmentActivity main = PluginHost.anonymous();
		// The scan row is members-only, so an anonymous tap opens the login screen.
		PluginHost.tap(tab(main, 0).findViewById(R.id.rl_scan));
		return PluginHost.next();
	}

	/** Me tab (once loaded) → settings; then the settings row clicked, if any, and the screen it opens. */
	private static FragmentActivity settings(FragmentActivity main, int row) {
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		// Tab 3 is Me. Its settings row gets a click listener only after the tab has loaded, so
		// the loop waits for that.
		final View set = tab(main, 3).findViewById(R.id.rlBtnSet);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return set.hasOnClickListeners();
			}
		});
		PluginHost.tap(set);
		FragmentActivity screen = PluginHost.next();
		// A row of 0 means stop at the settings screen.
		if (row == 0) {
			return screen;
		}
		PluginHost.tap(screen.findViewById(row));
		return PluginHost.next();
	}

	private static View tab(FragmentActivity main, int i) {
		// The main screen's tabs are child fragments tagged "tab" plus their index.
		return PluginHost.screen(main).getChildFragmentManager().findFragmentByTag("tab" + i).getView();
	}

	/** Past the profile screen's guard against double clicks. */
	private static void pause() {
		try {
			// Slightly more than half a second, to pass the profile screen's double-click guard.
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		// Trimmed, because the checked texts may carry padding.
		return PluginHost.text(v).trim();
	}

	/** Clicks and waits for the toast. */
	private static void expect(Activity a, int id, String toast) {
		PluginHost.tap(a.findViewById(id));
		awaitToast(toast);
	}

}
