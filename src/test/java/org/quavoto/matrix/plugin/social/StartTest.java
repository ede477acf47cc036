package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.plugin.social.ui.fragment.BootFragment;

@RunWith(SocialTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuide() {
		FragmentActivity screen = PluginHost.start();
		System.out.println(PluginHost.text(screen.getWindow().getDecorView()));
		assertTrue(PluginHost.screen(screen) instanceof BootFragment);
	}
}
