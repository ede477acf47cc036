package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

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

		PluginHost.tap(guide.findViewById(R.id.start));
		FragmentActivity main = PluginHost.next();
		System.out.println(PluginHost.text(main.getWindow().getDecorView()));
		PluginHost.savePng(main, "target/start.png");
		assertTrue(PluginHost.screen(main) instanceof MainFragment);
		assertTrue(!PrefManager.instance().getFirstLogin());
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
