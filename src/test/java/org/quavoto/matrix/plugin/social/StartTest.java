/*
 * Runs the plugin's start paths through PluginHost, as the host would launch them. A first start
 * must show BootFragment. Three synthetic left swipes walk its ViewPager, then the start button
 * opens an activity holding MainFragment, and the first-login preference must then read false. A
 * later start with no account gives an anonymous user with sky id -1. A start as a member copies
 * the host account's sky id and nickname into the cache and expects login type 0.
 */
package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.quavoto.matrix.container.HostProgram;
import org.junit.runner.RunWith;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.BootFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MainFragment;
import org.robolectric.annotation.GraphicsMode;

/** J01, J02: the plugin started as the host starts it. */
@RunWith(SocialTestRunner.class)
public class StartTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void firstStartShowsTheGuideThenTheMainScreen() throws Exception {
		FragmentActivity guide = PluginHost.start();
		System.out.println(PluginHost.text(guide.getWindow().getDecorView()));
		assertTrue(PluginHost.screen(guide) instanceof BootFragment);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_view);
		// Each swipe must advance the pager by exactly one page (0 to 1, 2, 3), and after each one
		// the child of R.id.ll at the new index must be disabled.
		for (int page = 1; page < 4; page++) {
			swipeLeft(pages);
			assertEquals(page, pages.getCurrentItem());
			assertFalse(((ViewGroup) guide.findViewById(R.id.ll)).getChildAt(page).isEnabled());
		}

		PluginHost.tap(guide.findViewById(R.id.start));
		FragmentActivity main = PluginHost.next();
		System.out.println(PluginHost.text(main.getWindow().getDecorView()));
		PluginHost.savePng(main, "target/start.png");
		assertTrue(PluginHost.screen(main) instanceof MainFragment);
		assertTrue(!PrefManager.instance().getFirstLogin());
	}

	/** A finger drawn from right to left across most of the view. */
	private static void swipeLeft(View view) {
		// All events share one down time. With a 1000-pixel-wide view, the finger starts at x 900,
		// moves 100 pixels every 10 ms over eight steps to x 100, and lifts at 90 ms.
		long down = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float x = view.getWidth() * 0.9f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			x -= view.getWidth() * 0.1f;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, x, y, 0));
		PluginHost.idle();
	}

	@Test
	public void laterStartOpensTheMainScreenAsAnonymous() {
		FragmentActivity main = PluginHost.anonymous();
		assertTrue(PluginHost.screen(main) instanceof MainFragment);
		assertEquals(-1, CacheManager.instance().getUser().getSkyId());
	}

	@Test
	public void signedInStartChecksTheSessionWithTheServer() {
		FragmentActivity main = PluginHost.member("13800000001", "小明");
		assertTrue(PluginHost.screen(main) instanceof MainFragment);
		assertEquals(HostProgram.account.getSkyId(), CacheManager.instance().getUser().getSkyId());
		assertEquals("小明", CacheManager.instance().getUser().getNickName());
		assertEquals(0, LoginCheck.checkLoginType());
	}
}
