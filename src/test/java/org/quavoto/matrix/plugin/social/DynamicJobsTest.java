package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.FriendJobsTest.as;
import static org.quavoto.matrix.plugin.social.FriendJobsTest.dialog;
import static org.quavoto.matrix.plugin.social.FriendJobsTest.row;
import static org.quavoto.matrix.plugin.social.FriendJobsTest.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddUserDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicWriteFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FriendDynamicFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.FriendDynamicReplyFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.LovePersonListFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TipOffFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs J35–J41: dynamics (posts), with two signed-in users kept by the server. */
@RunWith(SocialTestRunner.class)
public class DynamicJobsTest {

	/** Writes a dynamic through the write screen (J37's path without photos). */
	static void write(FragmentActivity from, String text) {
		// The write screen opens as a new activity, so the next started one is taken before its
		// fields are filled.
		ContainerHelper.launchFragment(from, null, DynamicWriteFragment.class);
		FragmentActivity w = PluginHost.next();
		((EditText) w.findViewById(R.id.content_et)).setText(text);
		PluginHost.tap(w.findViewById(R.id.write_rl));
		// Waits for the success toast, so the dynamic is on the server before the caller goes on.
		toast("发送动态成功！");
	}

	/** The signed-in user posts n dynamics, "text<1>" to "text<n>"; gives back their "<i>" marks. */
	static String[] postDynamics(String text, int n) {
		// Each mark keeps its closing bracket so "<1>" does not match inside "<11>"; with text "页"
		// and n 11 the contents are "页<1>" to "页<11>" and the marks "<1>" to "<11>".
		String[] each = new String[n];
		for (int i = 1; i <= n; i++) {
			UserDynamic d = new UserDynamic();
			d.setContent(text + "<" + i + ">");
			AddUserDynamicRequest add = new AddUserDynamicRequest();
			add.setUserDynamic(d);
			// Posted straight to the server as whoever is signed in, so callers sign in as the
			// author first.
			assertEquals(200, PluginHost.post(add, BeanResponse.class).getRespCode());
			each[i - 1] = "<" + i + ">";
		}
		return each;
	}

	static FragmentActivity dynamics(FragmentActivity from, long skyId) {
		ContainerHelper.launchFragmentToPut(from, null, DynamicFragment.class, "skyId", skyId);
		return PluginHost.next();
	}

	/** Taps the row of the list showing the text. */
	static void tap(ListView list, String text) {
		// Waits for the row first; rowWith gives -1 for a text not shown yet.
		row(list, text);
		PluginHost.tapRow(list, PluginHost.rowWith(list, text));
	}

	/** My dynamic with the text, opened in its detail screen. */
	static FragmentActivity detail(FragmentActivity main, long owner, String text) {
		FragmentActivity d = dynamics(main, owner);
		tap((ListView) d.findViewById(R.id.xlvList), text);
		return loaded(PluginHost.next());
	}

	/** The detail screen once the dynamic's reply is shown (loading cover gone): its header is then the one built from that reply. */
	static FragmentActivity loaded(final FragmentActivity detail) {
		// Checks the tapped row opened the detail screen before waiting on its loading cover.
		assertTrue(PluginHost.screen(detail) instanceof DynamicDetailFragment);
		return PluginHost.loaded(detail);
	}

	static void reply(FragmentActivity detail, String text) {
		((EditText) detail.findViewById(R.id.etInputMessage)).setText(text);
		PluginHost.tap(detail.findViewById(R.id.btnSend));
		// Waits until the reply shows, so each reply lands before the next is sent and replies
		// keep their order.
		row((ListView) detail.findViewById(R.id.xlvList), text);
	}

	// J37: empty text refused; a picked photo uploaded and a place picked; the server keeps both
	@Test
	public void j37WriteDynamicWithPhoto() {
		FragmentActivity main = as("13920037", "写0037");
		long me = PluginHost.signIn("13920037");
		FragmentActivity mine = dynamics(main, me);
		PluginHost.tap(mine.findViewById(R.id.rlWriteDy));
		FragmentActivity w = PluginHost.next();
		// Sending with no text must be refused before anything is picked.
		PluginHost.tap(w.findViewById(R.id.write_rl));
		toast("请输入动态内容");
		GridView grid = (GridView) w.findViewById(R.id.gv);
		// With no photo the only cell is the add cell.
		assertEquals("添加\n", PluginHost.text(PluginHost.row(grid, 0)));
		PluginHost.tapRow(grid, 0);
		PluginHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album));
		ShadowActivity sw = shadowOf(w);
		// The picker is built from the intent the write screen asked for, and its result is handed
		// back as the system would.
		Intent pick = sw.getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
		sw.receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		final ListAdapter photos = grid.getAdapter();
		// A count of 2 is the one picked photo plus the add cell.
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return photos.getCount() == 2;
			}
		});
		// The photo cell now comes first and carries no text.
		assertEquals("", PluginHost.text(PluginHost.row(grid, 0)));
		String photo = (String) photos.getItem(0);
		PluginHost.tap(w.findViewById(R.id.area_rl));
		FragmentActivity map = PluginHost.next();
		assertTrue(PluginHost.screen(map) instanceof MapSelectAddressFragment);
		ObservableManager.i().addValue("createActKtvName", "西湖文化广场"); // what the map screen hands back for a picked place
		ObservableManager.i().addValue("createActLogitude", "120.17");
		ObservableManager.i().addValue("createActLatitude", "30.28");
		// The values are set first because the write screen reads them when this notice fires.
		ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_DYNAMIC_WRITE_SELECT_MAP_OK);
		map.finish();
		assertEquals("西湖文化广场", ((TextView) w.findViewById(R.id.address_tv)).getText().toString());
		((EditText) w.findViewById(R.id.content_et)).setText("今晚去唱歌0037");
		PluginHost.tap(w.findViewById(R.id.write_rl));
		toast("发送动态成功！");
		ListView list = (ListView) dynamics(main, me).findViewById(R.id.xlvList);
		row(list, "今晚去唱歌0037");
		UserDynamic posted = (UserDynamic) list.getItemAtPosition(PluginHost.rowWith(list, "今晚去唱歌0037"));
		assertEquals(Arrays.asList(photo), posted.getPhotos());
		assertEquals("西湖文化广场", posted.getAddress());
		// The coordinates arrive as strings, so they are compared as doubles with a small delta.
		assertEquals(30.28, posted.getLatitude(), 1e-9);
		assertEquals(120.17, posted.getLongitude(), 1e-9);
	}

	// J37: a 201st character typed, or a word that passes 200, at the text's end leaves 200 with the cursor there
	@Test
	public void j37TextKeptTo200() {
		ContainerHelper.launchFragment(as("13920371", "写0371"), null, DynamicWriteFragment.class);
		EditText text = (EditText) PluginHost.next().findViewById(R.id.content_et);
		// 200 copies of '歌', the most the field keeps.
		text.setText(new String(new char[200]).replace('\0', '歌'));
		text.setSelection(200);
		text.getText().insert(200, "唱");
		assertEquals(200, text.length());
		assertEquals(200, text.getSelectionStart());
		// Deleting 2 leaves 198; inserting 5 would make 203, which is cut back to 200.
		text.getText().delete(198, 200);
		text.getText().insert(198, "去唱歌唱歌");
		assertEquals(200, text.length());
		assertEquals(200, text.getSelectionStart());
	}

	// J35: the friends' feed shows what the people I follow write, more than a page scrolled in, each once
	@Test
	public void j35FriendsFeed() {
		long[] other = new long[1];
		FragmentActivity main = FriendJobsTest.two("0035", other);
		PluginHost.tap(FriendJobsTest.person(main, other[0]).findViewById(R.id.rlBtnAttention));
		toast("关注成功了哦~");
		// Signs in as the followed user so postDynamics posts as them.
		PluginHost.signIn("13910035");
		// 21 posts fill one page of 20 and leave one, the oldest, for page 2.
		String[] each = postDynamics("友的动态", 21); // the feed shows 20 a page
		main = as("13900035", "我0035");
		ContainerHelper.launchFragment(main, null, FriendDynamicFragment.class);
		ListView list = (ListView) PluginHost.next().findViewById(R.id.xlvList);
		// The newest post shows once page 1 is in.
		row(list, "<21>");
		PluginHost.scrollOn(list); // page 2: the oldest
		FriendJobsTest.onceEach(list, each);
	}

	// J36, J41: another's dynamics; report one
	@Test
	public void j36OnesDynamicsAndJ41Report() {
		long[] other = new long[1];
		FragmentActivity main = FriendJobsTest.two("0036", other);
		write(as("13910036", "友0036"), "友的动态0036");
		main = as("13900036", "我0036");
		FragmentActivity detail = detail(main, other[0], "友的动态0036");
		PluginHost.tap(detail.findViewById(R.id.rlBtnArrow));
		PluginHost.tap(dialog().findViewById(R.id.rlTips000));
		FragmentActivity report = PluginHost.next();
		assertTrue(PluginHost.screen(report) instanceof TipOffFragment);
		// Sending with no reason chosen is refused.
		PluginHost.tap(report.findViewById(R.id.send));
		toast("请选择举报原因");
		PluginHost.tap(report.findViewById(R.id.radiobtn1));
		PluginHost.tap(report.findViewById(R.id.send));
		toast("提交成功");
	}

	// J36: a page that failed to come in for want of network comes in when the user asks for more again
	@Test
	public void j36NextPageAfterNetFailure() {
		FragmentActivity main = as("13920136", "页0036");
		long me = PluginHost.signIn("13920136");
		// 11 posts are one page of 10 plus one left for the next page.
		String[] each = postDynamics("页", 11); // the list shows 10 a page
		final ListView list = (ListView) dynamics(main, me).findViewById(R.id.xlvList);
		row(list, "页<");
		String url = SocialConstants.BASE_URL;
		// Static and shared, so the next-page request fails with the network error toast.
		SocialConstants.BASE_URL = "http://127.0.0.1:9/";
		try {
			PluginHost.await(new Callable<Boolean>() {
				public Boolean call() {
					// Dragged on each try, because one drag may come before the list can ask for
					// more.
					PluginHost.drag(list);
					return "网络连接异常，请检查网络".equals(PluginHost.toast());
				}
			});
			// Lets the failed requests finish while the failing address is still set.
			FriendJobsTest.settle();
		} finally {
			// Put back even when the wait fails, so later tests reach the server.
			SocialConstants.BASE_URL = url;
		}
		PluginHost.tap(list.findViewById(R.id.loading)); // 查看更多
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 11 + 2; // with the list's header and footer
			}
		});
		FriendJobsTest.onceEach(list, each);
	}

	// J38, J40: reply, like (likers list), delete my reply, delete my dynamic
	@Test
	public void j38DynamicDetail() {
		FragmentActivity main = as("13920038", "写0038");
		long me = PluginHost.signIn("13920038");
		write(main, "我的动态0038");
		FragmentActivity detail = detail(main, me, "我的动态0038");
		reply(detail, "自己回复0038");
		PluginHost.tap(detail.findViewById(R.id.imgBtnToLikeComment));
		// The like dialog offers exactly these two items.
		assertEquals("喜欢\n评论\n", PluginHost.text((View) dialog().findViewById(R.id.rlLeft).getParent()));
		PluginHost.tap(dialog().findViewById(R.id.rlLeft));
		toast("喜欢成功");
		PluginHost.tap(detail.findViewById(R.id.rlLovePerson));
		FragmentActivity likers = PluginHost.next();
		assertTrue(PluginHost.screen(likers) instanceof LovePersonListFragment);
		row((ListView) likers.findViewById(R.id.list), "写0038");
		ListView list = (ListView) detail.findViewById(R.id.xlvList);
		tap(list, "自己回复0038");
		PluginHost.tap(dialog().findViewById(R.id.rlTips002));
		toast("删除用户评论成功");
		PluginHost.tap(detail.findViewById(R.id.rlBtnArrow));
		// The same item on my own dynamic deletes it, where on another's (J41) it opens the
		// report.
		PluginHost.tap(dialog().findViewById(R.id.rlTips000));
		toast("动态删除成功");
	}

	// J39: the replies others wrote on my dynamics, more than a page scrolled in, each opening its dynamic
	@Test
	public void j39RepliesToMyDynamics() {
		long[] other = new long[1];
		FragmentActivity main = FriendJobsTest.two("0039", other);
		long me = PluginHost.signIn("13900039");
		write(main, "我的动态0039");
		main = as("13910039", "友0039");
		FragmentActivity detail = detail(main, me, "我的动态0039");
		// Written before 20 more, so with 21 replies it is the one left for page 2.
		reply(detail, "友的回复0039");
		for (int i = 1; i <= 20; i++) { // the list shows 20 a page
			reply(detail, "回复<" + i + ">");
		}
		main = as("13900039", "我0039");
		ContainerHelper.launchFragment(main, null, FriendDynamicReplyFragment.class);
		ListView list = (ListView) PluginHost.next().findViewById(R.id.xlList);
		row(list, "<20>");
		PluginHost.scrollOn(list); // page 2: the oldest
		tap(list, "友的回复0039");
		// The opened dynamic is mine, so its header names me.
		assertEquals("我0039", ((TextView) loaded(PluginHost.next()).findViewById(R.id.tvName)).getText().toString());
	}
}
