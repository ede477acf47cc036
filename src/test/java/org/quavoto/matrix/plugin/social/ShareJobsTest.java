/*
 * Robolectric tests that drive the social plugin's share, QR-scan, invite and in-app web page
 * flows. Each test signs in with its own phone number through VenueJobsTest.member and then taps
 * views through PluginHost. QR pictures are drawn with GetQRImage and saved as temporary PNG files
 * by png. They reach the scan screen in one of two ways: as the scan_image extra on the intent
 * that opens it, or as a gallery result delivered by pick. The nested Contacts provider answers
 * the contact queries made by the SMS invite test.
 */
package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.client.android.GetQRImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.Html5Fragment;
import org.quavoto.matrix.plugin.social.ui.fragment.QRCodeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.util.MyQRUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** K. Share / QR / invite: J121–J124. */
@RunWith(SocialTestRunner.class)
public class ShareJobsTest {

	/** J121, J124: the camera sees a QR of a link: it opens in the in-app web page; picked photos are read too. */
	@Test
	public void j121ScanQrCode() throws Exception {
		FragmentActivity main = VenueJobsTest.member("13800012101");
		PluginHost.tap(main.findViewById(R.id.rl_scan));
		// peekNextStartedActivity leaves the intent in the queue, so the scan_image extra added
		// here is already on it when PluginHost.next takes up the scan screen.
		shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
				.putExtra("scan_image", png(GetQRImage.createQRImage("http://127.0.0.1/h5/page.html", 300, 300)));
		FragmentActivity scan = PluginHost.next();
		assertTrue(PluginHost.screen(scan) instanceof QRCodeFragment);
		// Once the link has been read, the scan screen closes itself and the web page screen
		// follows it.
		assertTrue(scan.isFinishing());
		FragmentActivity web = PluginHost.next();
		assertTrue(PluginHost.screen(web) instanceof Html5Fragment);
		assertEquals("网页", ((TextView) web.findViewById(R.id.tvTitleName)).getText().toString());
		assertEquals("http://127.0.0.1/h5/page.html", shadowOf((WebView) web.findViewById(R.id.webShow)).getLastLoadedUrl());

		// A second scan screen takes gallery pictures through pick instead of the scan_image
		// extra.
		PluginHost.tap(main.findViewById(R.id.rl_scan));
		scan = PluginHost.next();
		// A plain white 200×200 bitmap holds no code at all, which gives the first refusal toast.
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xffffffff);
		pick(scan, blank);
		PluginHost.awaitToast("图片中未识别到二维码");
		// The earlier toast is cleared so that the next wait can only be met by the toast for the
		// text-only code.
		ShadowToast.reset();
		// This code is read, but it holds plain text rather than a link or a venue, so it gets the
		// same toast as the blank picture.
		pick(scan, GetQRImage.createQRImage("你好", 300, 300));
		PluginHost.awaitToast("图片中未识别到二维码");
		// my own venue's code
		pick(scan, GetQRImage.createQRImage(MyQRUtils.getKTVInfoQRDataEn(30.26, 120.15, PrefManager.instance().getLastSkyId(), 3, "湖畔音乐酒吧"), 300, 300));
		PluginHost.awaitToast("您不能扫自己的夜店");
		assertTrue(scan.isFinishing());
	}

	/** J122: the venue's share channels each show their word; its link copied: name, price, address and the share page with the id the server gave. */
	@Test
	public void j122CopyShareLink() throws Exception {
		FragmentActivity main = VenueJobsTest.member("13800012201");
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("ktvId", "3");
		// Opens the details page of venue "3" directly; waiting for "欢迎光临" confirms the page has
		// loaded from the server.
		ContainerHelper.launchFragmentToPut(main, null, NightDetailsFragment.class, "ktvInfo", info);
		FragmentActivity page = PluginHost.next();
		VenueJobsTest.awaitText(page, "欢迎光临");
		PluginHost.tap(page.findViewById(R.id.ll_share));
		View what = VenueJobsTest.popup(page, "sharePopupWindow");
		// PluginHost.text ends each text it collects with a newline, so three entries give three
		// lines.
		assertEquals("分享夜场商家\n分享夜场地图\n取消\n", PluginHost.text(what));
		PluginHost.tap(what.findViewById(R.id.tv_night_info));
		PluginHost.idle();
		View channels = VenueJobsTest.popup(page, "channelPopupWindow");
		// entries and words are parallel arrays, so index i pairs a view id with the word it must
		// show.
		int[] entries = { R.id.ll_firend, R.id.ll_weixin, R.id.ll_qq, R.id.ll_copy };
		String[] words = { "朋友圈", "微信好友", "QQ", "复制链接" };
		for (int i = 0; i < entries.length; i++) {
			View entry = channels.findViewById(entries[i]);
			// isShown together with a width above zero checks that each entry is laid out on
			// screen, not merely present in the view tree.
			assertTrue(words[i], entry.isShown() && entry.getWidth() > 0);
			assertEquals(words[i] + "\n", PluginHost.text(entry));
		}
		PluginHost.tap(channels.findViewById(R.id.ll_copy));
		PluginHost.awaitToast("已复制到剪贴板");
		String copied = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
		// The '?' in the share address is escaped because in a regex it would make the character
		// before it optional; the trailing \d+ matches the id the server gave, and the price must
		// be exactly ￥180.
		assertTrue(copied, copied.matches("湖畔音乐酒吧\n人气：[0-9.]+\n人均：￥180\n杭州市西湖区北山街36号\n\"下载地址\": "
				+ Container.H5_SHARE_NIGHINFO.replace("?", "\\?") + "\\d+"));
	}

	/** J123: invite a phone contact by SMS (one without a number sends nothing); QZone, Sina and QR don't share here. */
	@Test
	public void j123InviteFriendsBySms() throws Exception {
		// Registers Contacts under the contacts authority, so the URI returned by the picker
		// resolves to this test provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		FragmentActivity main = VenueJobsTest.member("13800012301");
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(MoneyJobsTest.recommend(main).findViewById(R.id.rlBtnInvitePerson));
		FragmentActivity invite = PluginHost.next();
		ShadowToast.reset();
		// None of these three share targets may show a toast, which the null check after idle
		// confirms.
		for (int id : new int[] { R.id.rlBtnQQSpace, R.id.rlBtnSina, R.id.rlBtnErWeiMa }) {
			PluginHost.tap(invite.findViewById(id));
		}
		PluginHost.idle();
		assertNull(PluginHost.toast());
		// Contact 1 has no number and contact 2 has one, so with toasts reset beforehand, a count
		// of one proves that only the second pick sent a message.
		for (int contact = 1; contact <= 2; contact++) {
			PluginHost.tap(invite.findViewById(R.id.rlBtnMyPhoneList));
			Intent pickIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("vnd.android.cursor.dir/contact", pickIntent.getType());
			// The request code is read from the recorded for-result start, so the result goes back
			// to the request the invite screen made.
			shadowOf(invite).callOnActivityResult(shadowOf(invite).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
					new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contact)));
			PluginHost.idle();
		}
		PluginHost.awaitToast("短信发送成功");
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** J124: the exchange shop from "me" opens in the in-app web page; the loading cover goes once loaded; back leaves. */
	@Test
	public void j124OpenWebPage() {
		final FragmentActivity main = VenueJobsTest.member("13800012401");
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		// The shop entry only becomes visible some time after the "me" tab opens, so the test
		// waits before tapping it.
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.ll_shop).getVisibility() == View.VISIBLE;
			}
		});
		PluginHost.tap(main.findViewById(R.id.ll_shop));
		FragmentActivity web = PluginHost.next();
		assertEquals("兑换商城", ((TextView) web.findViewById(R.id.tvTitleName)).getText().toString());
		WebView view = (WebView) web.findViewById(R.id.webShow);
		// The shop address is the constant with the signed-in user's sky id appended.
		assertEquals(Container.H5_EXCHANGE_SHOP + PrefManager.instance().getLastSkyId(), shadowOf(view).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.rlLoading).getVisibility());
		// Reporting 100% progress through the page's own chrome client is what should hide the
		// loading cover.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		PluginHost.idle();
		assertEquals(View.GONE, web.findViewById(R.id.rlLoading).getVisibility());
		PluginHost.tap(web.findViewById(R.id.rlBtnBack));
		assertTrue(web.isFinishing());
	}

	/** The phone's contacts: 1 has no number, 2 has one. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every phone query returns the same single number; contacts are told apart only by
			// the last segment of the contact URI.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { "139 0012 3002" });
				return c;
			}
			String id = uri.getLastPathSegment();
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts._ID });
			// The has-phone flag is "1" only for id "2"; any other id reports no number.
			c.addRow(new Object[] { "朋友" + id, "2".equals(id) ? "1" : "0", id });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks the picture from the gallery on the scan screen. */
	private static void pick(FragmentActivity scan, Bitmap picture) throws Exception {
		PluginHost.tap(scan.findViewById(R.id.imgBtnMore));
		// Takes the gallery intent off the started-activity queue, then answers the for-result
		// start with a file URI pointing to the picture.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(scan).callOnActivityResult(shadowOf(scan).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(png(picture)))));
		PluginHost.idle();
	}

	/**
	 * Writes the bitmap as a PNG at quality 100 to a new temporary file and returns its path. That
	 * path serves both as the scan_image extra and as the picked file.
	 */
	private static String png(Bitmap picture) throws Exception {
		File f = File.createTempFile("scan", ".png");
		FileOutputStream out = new FileOutputStream(f);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}
}
