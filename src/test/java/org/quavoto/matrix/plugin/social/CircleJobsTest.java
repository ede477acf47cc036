/*
 * Robolectric tests that walk the circle features screen by screen against the server. Each test
 * signs users in and sets up circles, members and messages by posting the app's own request
 * objects directly. It then checks toasts, dialogs, list rows and labels. The fields owner,
 * ownerSession and circle carry state between helpers, so ownerWithCircle or joined must run
 * before approve, say or detail, and main holds the main screen of the user being acted as. Taps
 * go through click, which waits over a second each time.
 */
package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.awaitToast;
import static org.quavoto.matrix.plugin.social.PluginHost.post;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.HostProgram;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.database.dao.CacheDAO;
import org.quavoto.matrix.plugin.social.data.net.msg.*;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.*;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J42–J55: circles, run through the screens as the app opens them. */
@RunWith(SocialTestRunner.class)
public class CircleJobsTest {
	/**
	 * Shared random source for phone numbers and names, so each run uses fresh values.
	 */
	private static final Random RND = new Random();
	/**
	 * The owner's session is kept so owner requests can still be posted after another user signs
	 * in.
	 */
	private String ownerPhone, ownerSession;
	/**
	 * Owner's id and the id of the circle under test, set by ownerWithCircle or by j51.
	 */
	private long owner, circle;

	/** J42 */
	@Test
	public void j42BrowseNearbyCircles() {
		// The owner finds the circle through the nearby list, and its page shows the owner's 进入密聊
		// button.
		String name = ownerWithCircle();
		FragmentActivity detail = fromList(name);
		assertEquals(name, text(detail, R.id.tvCircleName));
		assertEquals("进入密聊", text(detail, R.id.tvEnterCircleTalk));
	}

	/** J43 */
	@Test
	public void j43SearchCircles() {
		String name = ownerWithCircle();
		// A second user searches: the real name yields a row, and a random unknown name shows the
		// empty-result view.
		main = member(phone(), uniq("路人"));
		click(circlePage(main).getView().findViewById(R.id.rl_search));
		FragmentActivity search = PluginHost.next();
		SearchCircleFragment page = find(search.getSupportFragmentManager(), SearchCircleFragment.class);
		final ListView list = (ListView) page.getView().findViewById(R.id.list);
		((EditText) search.findViewById(R.id.search_et)).setText(name);
		click(search.findViewById(R.id.search));
		PluginHost.awaitRow(list, name);
		((EditText) search.findViewById(R.id.search_et)).setText("没有这个圈" + RND.nextInt(99999));
		click(search.findViewById(R.id.search));
		final View none = page.getView().findViewById(R.id.ll_no_search);
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** J44; 504 already built, 501 name taken */
	@Test
	public void j44CreateCircle() {
		main = member(phone(), uniq("建圈人"));
		String name = uniq("新圈");
		FragmentActivity create = createScreen(main);
		// Each submit with a field missing shows that field's toast, in order: name, introduction,
		// picture, place.
		click(create.findViewById(R.id.rlBtnSubmit));
		awaitToast("请输入圈子名称");
		((EditText) create.findViewById(R.id.etCircleName)).setText(name);
		click(create.findViewById(R.id.rlBtnSubmit));
		awaitToast("请输入圈子简介");
		((EditText) create.findViewById(R.id.etCircleIntroduction)).setText("一起唱歌");
		click(create.findViewById(R.id.rlBtnSubmit));
		awaitToast("请选择圈子图片");
		picture(create);
		click(create.findViewById(R.id.rlBtnSubmit));
		awaitToast("请选择地址");
		place(create, "西湖文化广场");
		assertEquals("西湖文化广场", text(create, R.id.tvBindAddressName));
		click(create.findViewById(R.id.rlBtnSubmit));
		awaitToast("创建圈子成功");
		assertTrue(create.isFinishing());
		// Once the circle is built, the add button refuses another one.
		click(circlePage(main).getView().findViewById(R.id.iv_add));
		awaitToast("蜜圈已经创建");

		// A different user reusing the name is refused.
		create = createScreen(member(phone(), uniq("第二人")));
		fill(create, name, "同名", "武林广场");
		click(create.findViewById(R.id.rlBtnSubmit));
		awaitToast("蜜圈名字重复");
	}

	/** J45; non-member blocks, 505 already in, 507 deleted */
	@Test
	public void j45OpenCircleAndApply() {
		ownerWithCircle();
		say("今晚K歌");
		main = member(phone(), uniq("申请人"));
		// The applicant's id is read now, while the applicant is the signed-in user.
		long me = PrefManager.instance().getLastSkyId();
		FragmentActivity detail = detail(main);
		// A non-member sees the apply label and is kept out of the member list and the messages.
		assertEquals("申请加入圈子", text(detail, R.id.tvEnterCircleTalk));
		click(detail.findViewById(R.id.rlCircleMember));
		awaitToast("加入圈子后你可以查看全部圈成员");
		click(detail.findViewById(R.id.rlCircleMessage));
		awaitToast("加入圈子后你可以查看留言");
		click(detail.findViewById(R.id.rlBottom));
		Dialog apply = ShadowDialog.getLatestDialog();
		click(apply.findViewById(R.id.send));
		awaitToast("请输入申请信息再发送");
		((EditText) apply.findViewById(R.id.msg_et)).setText("我也爱唱歌");
		click(apply.findViewById(R.id.send));
		awaitToast("申请已发出，请等待圈主审核");
		// A second tap while the request is pending shows the review toast instead of the dialog.
		click(detail.findViewById(R.id.rlBottom));
		awaitToast("已提交申请，在审核中");

		// A fresh page is opened and the owner approves through the stored session, so the next
		// apply reports that the user has already joined.
		detail = detail(main);
		approve(me);
		click(detail.findViewById(R.id.rlBottom));
		apply = ShadowDialog.getLatestDialog();
		((EditText) apply.findViewById(R.id.msg_et)).setText("再申请");
		click(apply.findViewById(R.id.send));
		awaitToast("已经加入圈子");

		// The test expects the owner's quit request to remove the circle, so opening it afterwards
		// shows 圈子不存在.
		QuitCircleRequest quit = new QuitCircleRequest();
		quit.setCircleId((int) circle);
		post(quit, owner, ownerSession, QuitCircleResponse.class);
		open(main, CircleDetailFragment.class, "circleId", circle);
		awaitDialog("圈子不存在");
	}

	/** J46; self-follow check */
	@Test
	public void j46CircleMembers() {
		joined();
		FragmentActivity detail = detail(main);
		click(detail.findViewById(R.id.rlCircleMember));
		FragmentActivity members = PluginHost.next();
		awaitText(members, "圈主");
		// As the member, the first follow button on the list succeeds. As the owner, the same
		// first button is refused as a self-follow, so it sits on the owner's row.
		click(members.findViewById(R.id.btn_love));
		awaitToast("关注成功");

		asOwner();
		members = open(main, CircleDetail_MebLookPageFragment.class, "circleId", circle, "circleName", "圈");
		awaitText(members, "圈主");
		click(members.findViewById(R.id.btn_love));
		awaitToast("无法对自己进行关注");
	}

	/** J47 */
	@Test
	public void j47CircleIntroduction() {
		ownerWithCircle();
		FragmentActivity detail = detail(main);
		click(detail.findViewById(R.id.rlCircleIntroduce));
		FragmentActivity intro = PluginHost.next();
		EditText brief = (EditText) intro.findViewById(R.id.introduction);
		// ownerWithCircle set the brief to 介绍 followed by the name.
		assertTrue(brief.getText().toString().startsWith("介绍"));
		brief.setText("每周五唱歌");
		click(intro.findViewById(R.id.save));
		// Saving closes the screen, and a newly opened page must show the new text.
		PluginHost.await(finishing(intro));
		assertEquals("每周五唱歌", text(detail(main), R.id.tvCircleIntroduceString));
	}

	/** J48: member mutes and quits, owner dissolves */
	@Test
	public void j48CircleSettings() {
		joined();
		FragmentActivity detail = detail(main);
		click(detail.findViewById(R.id.rlBtnSet));
		FragmentActivity set = PluginHost.next();
		awaitText(set, "退出圈子");
		// Muting is checked in the local cache, not on screen.
		click(set.findViewById(R.id.imgMemberBtnMessageTips));
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return CacheDAO.instance().getCircleMessageOff().contains((int) circle);
			}
		});
		click(set.findViewById(R.id.rlBottom));
		choose("确定");
		awaitToast("退出圈子成功");
		assertTrue(set.isFinishing());

		// The owner's settings screen gets the id as a string extra and offers to dissolve the
		// circle.
		asOwner();
		ContainerHelper.launchFragment(main, new Intent().putExtra("circleId", "" + circle), CircleSetFragment.class);
		set = PluginHost.next();
		awaitText(set, "解散圈子");
		click(set.findViewById(R.id.rlBottom));
		choose("确定");
		awaitToast("解散圈子成功");
	}

	/** J49 */
	@Test
	public void j49RemoveMembers() {
		joined();
		asOwner();
		click(detail(main).findViewById(R.id.rlBtnSet));
		FragmentActivity set = PluginHost.next();
		awaitText(set, "解散圈子");
		click(set.findViewById(R.id.rlCircleMember));
		FragmentActivity manage = PluginHost.next();
		assertTrue(PluginHost.screen(manage) instanceof PersonManageFragment);
		ListView list = (ListView) manage.findViewById(R.id.list);
		int row = PluginHost.awaitRow(list, "成员");
		// Two members, the owner and 成员; removing 成员 leaves 1.
		assertEquals("2", text(manage, R.id.membernum_tv));
		click(PluginHost.row(list, row).findViewById(R.id.delete));
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("是否将该用户移出圈子", ((TextView) sure.findViewById(R.id.tv)).getText().toString());
		click(sure.findViewById(R.id.sure));
		final TextView count = (TextView) manage.findViewById(R.id.membernum_tv);
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().toString().equals("1");
			}
		});
		PluginHost.awaitNoRow(list, "成员");
	}

	/** J50: owner approves a request; the applicant's notice opens the circle chat; 圈子已经被删除 */
	@Test
	public void j50JoinRequestsAndNotices() {
		ownerWithCircle();
		member(applicantPhone = phone(), applicantNick = uniq("申请人"));
		CircleJoinMsg msg = new CircleJoinMsg();
		msg.setCircleId((int) circle);
		msg.setMessage("让我进去");
		JoinCircleRequest join = new JoinCircleRequest();
		join.setMsg(msg);
		// The join request is posted with the applicant's own id and session, while the applicant
		// is signed in.
		post(join, PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(), JoinCircleResponse.class);

		asOwner();
		FragmentActivity notices = open(main, CircleDynamicFragment.class);
		ListView list = (ListView) notices.findViewById(R.id.list);
		// Agreeing removes the request from the owner's notices.
		click(PluginHost.row(list, PluginHost.awaitRow(list, "让我进去")).findViewById(R.id.agree_tv));
		PluginHost.awaitNoRow(list, "让我进去");

		// The applicant signs in again, and the notice leads to the circle chat. After the owner
		// quits, the same row reports the circle as deleted.
		notices = open(member(applicantPhone, applicantNick), CircleDynamicFragment.class);
		list = (ListView) notices.findViewById(R.id.list);
		PluginHost.await(rows(list, 1));
		clickRow(list, 1);
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof TalkFragment);
		QuitCircleRequest quit = new QuitCircleRequest();
		quit.setCircleId((int) circle);
		post(quit, owner, ownerSession, QuitCircleResponse.class);
		clickRow(list, 1);
		awaitToast("圈子已经被删除");
	}

	/** J51: invite a friend into a circle made on the create screen, its place shown (a pick left with its screen is not kept); the friend agrees from the notice */
	@Test
	public void j51InviteFriends() {
		String friend = uniq("好友");
		member(applicantPhone = phone(), friend);
		FollowRequest follow = new FollowRequest();
		// The friend's id is read while the friend is signed in, before the owner signs in and
		// posts the follow.
		follow.setToSkyId(PrefManager.instance().getLastSkyId());
		follow.setOpt(1);
		ownerPhone = phone();
		ownerNick = uniq("圈主");
		asOwner();
		// owner is set here without ownerWithCircle, and circle is read from the detail screen's
		// controller after the circle is made through the UI.
		owner = PrefManager.instance().getLastSkyId();
		post(follow, owner, ownerSession, FollowResponse.class);
		String name = uniq("圈");
		FragmentActivity create = createScreen(main);
		fill(create, name, "一起唱歌", "西湖文化广场");
		click(create.findViewById(R.id.rlBtnSubmit));
		awaitToast("创建圈子成功");
		FragmentActivity detail = fromList(name);
		circle = ((CircleDetailFragment) PluginHost.screen(detail)).getController().getCircleId();
		click(detail.findViewById(R.id.rlInviteNewMember));
		FragmentActivity invite = PluginHost.next();
		assertEquals("西湖文化广场", text(invite, R.id.tvAddress));
		click(invite.findViewById(R.id.rlBtnInFriend));
		FragmentActivity add = PluginHost.next();
		click(add.findViewById(R.id.invite_rl));
		awaitToast("请选择好友");
		pick(add, friend);
		// the friend picked on a screen the user left is not invited from the next one
		PluginHost.back(add, invite);
		click(invite.findViewById(R.id.rlBtnInFriend));
		add = PluginHost.next();
		// Earlier toasts are cleared, so the next wait needs a 请选择好友 shown by this new screen.
		ShadowToast.reset();
		click(add.findViewById(R.id.invite_rl));
		awaitToast("请选择好友");
		pick(add, friend);
		click(add.findViewById(R.id.invite_rl));
		awaitToast("选择的好友邀请成功");

		// The friend accepts from the notices; the list empties and the circle page shows the
		// member button.
		FragmentActivity notices = open(member(applicantPhone, friend), CircleDynamicFragment.class);
		ListView list = (ListView) notices.findViewById(R.id.list);
		PluginHost.await(rows(list, 1));
		click(PluginHost.row(list, 1).findViewById(R.id.agree_tv));
		PluginHost.await(rows(list, 0));
		assertEquals("进入密聊", text(detail(notices), R.id.tvEnterCircleTalk));
	}

	/** Picks the friend from the invite screen's list of friends. */
	private static void pick(FragmentActivity add, String friend) {
		// Filters the friend list by name and taps row 2 once the list holds one item besides its
		// headers and footers.
		AllFriendFragment all = find(add.getSupportFragmentManager(), AllFriendFragment.class);
		((EditText) all.getView().findViewById(R.id.ed_search)).setText(friend);
		click(all.getView().findViewById(R.id.bt_cancal));
		ListView list = (ListView) all.getView().findViewById(R.id.list);
		PluginHost.await(rows(list, 1));
		clickRow(list, 2);
	}

	/** J52 */
	@Test
	public void j52MessageBoardLikeAndDelete() {
		ownerWithCircle();
		say("今晚K歌");
		ListView list = board(main);
		// Row 1 holds the message posted by say; liking goes through the dialog's left option.
		click(PluginHost.row(list, 1).findViewById(R.id.imgBtnToLikeComment));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.rlLeft));
		awaitToast("喜欢成功");
		click(PluginHost.row(list, 1).findViewById(R.id.rlBtnArrow));
		choose("删除");
		awaitToast("删除圈子留言成功");
		PluginHost.await(rows(list, 0));
	}

	/** J52: after my own message's menu (删除), another's message menu offers 举报 */
	@Test
	public void j52MenuFollowsTheMessage() {
		// The member posts with the member's own session, so the board holds one message from each
		// user.
		joined();
		say("圈主的留言");
		CircleDynamic d = new CircleDynamic();
		d.setCircleId((int) circle);
		d.setContent("成员的留言");
		AddCircleDynamicRequest add = new AddCircleDynamicRequest();
		add.setCircleDynamic(d);
		post(add, PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(), AddCircleDynamicResponse.class);
		ListView list = board(main);
		PluginHost.await(rows(list, 2));
		// The member's own message menu offers 删除. The owner's message, reached after the first
		// menu is dismissed, offers 举报 and opens TipOffFragment.
		click(PluginHost.row(list, PluginHost.rowWith(list, "成员的留言")).findViewById(R.id.rlBtnArrow));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(PluginHost.text(menu.getWindow().getDecorView()).contains("删除"));
		menu.dismiss();
		click(PluginHost.row(list, PluginHost.rowWith(list, "圈主的留言")).findViewById(R.id.rlBtnArrow));
		choose("举报");
		assertTrue(PluginHost.screen(PluginHost.next()) instanceof TipOffFragment);
	}

	/** J53: two photos picked one after the other through the 添加 cell; the server keeps both */
	@Test
	public void j53WriteCircleMessageWithPhotos() throws Exception {
		String name = ownerWithCircle();
		click(detail(main).findViewById(R.id.rlBottom));
		FragmentActivity chat = PluginHost.next();
		awaitText(chat, name);
		click(chat.findViewById(R.id.tvCircleMessage)); // with no message yet the circle's page shows no board row
		ListView list = loadedBoard(PluginHost.next());
		click(((Activity) list.getContext()).findViewById(R.id.rlWrite));
		FragmentActivity write = PluginHost.next();
		click(write.findViewById(R.id.write_rl));
		awaitToast("请输入动态内容");
		GridView grid = (GridView) write.findViewById(R.id.gv);
		// Photos are written in the public pictures directory, and the second one only after the
		// first has been added.
		File photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		photo(new File(photos, "first.jpg"), 64, 64);
		addPhoto(write, grid);
		photo(new File(photos, "second.jpg"), 48, 32); // a photo the user takes meanwhile
		addPhoto(write, grid);
		// The posted message must keep the order of urls, which follows the grid. Sizes are
		// compared as a set, so each stored file must match one of the two photos.
		assertEquals(3, grid.getAdapter().getCount()); // two photos, then 添加
		List<String> urls = Arrays.asList((String) grid.getAdapter().getItem(0), (String) grid.getAdapter().getItem(1));
		((EditText) write.findViewById(R.id.content_et)).setText("看我拍的");
		click(write.findViewById(R.id.write_rl));
		awaitToast("发送动态成功！");
		CircleDynamic posted = (CircleDynamic) board(main).getAdapter().getItem(1);
		assertEquals("看我拍的", posted.getContent());
		assertEquals(urls, posted.getPhotos());
		Set<String> sizes = new HashSet<String>();
		for (String url : urls) {
			// Downloads each stored picture to read its pixel size, expecting 64x64 and 48x32.
			Bitmap stored = BitmapFactory.decodeStream(new URL(url).openStream());
			sizes.add(stored.getWidth() + "x" + stored.getHeight());
		}
		assertEquals(new HashSet<String>(Arrays.asList("64x64", "48x32")), sizes);
	}

	/** J54; 获取留言详情失败 */
	@Test
	public void j54ReplyAndDeleteReply() {
		ownerWithCircle();
		// With no message parameters, the detail screen fails to load and shows a toast.
		open(main, CircleMessageDetailFragment.class);
		awaitToast("获取留言详情失败");
		say("谁来");
		ListView list = board(main);
		clickRow(list, 1);
		FragmentActivity detail = PluginHost.next();
		ListView replies = loadedBoard(detail); // its replies are shown
		((EditText) detail.findViewById(R.id.etInputMessage)).setText("我来");
		click(detail.findViewById(R.id.btnSend));
		// Tapping the reply's row opens its menu, and deleting the reply removes the row.
		clickRow(replies, PluginHost.awaitRow(replies, "我来"));
		choose("删除");
		awaitToast("删除圈子留言评论成功");
		PluginHost.awaitNoRow(replies, "我来");
	}

	/** J55: my joined / created circles, and another user's circles */
	@Test
	public void j55MyCircles() {
		String name = joined();
		// The member opens 我的圈子 from the main screen, and the joined list shows the circle.
		click(main.findViewById(R.id.linearButton1));
		click(main.findViewById(R.id.ll_activity));
		click(main.findViewById(R.id.rl_circle_my));
		FragmentActivity mine = PluginHost.next();
		assertEquals("我的圈子", text(mine, R.id.tvMyCircleTitle));
		PluginHost.awaitRow((ListView) find(mine.getSupportFragmentManager(), MyAddCircleFragment.class).getView().findViewById(R.id.list), name);

		// Viewed as another user's circles with the owner's id, the created list shows the same
		// circle under the TA title.
		HashMap<String, String> his = new HashMap<String, String>();
		his.put("circleIsHis", "true");
		his.put("hisSkyId", "" + owner);
		ContainerHelper.launchFragmentToPut(mine, null, MyCircleFragment.class, "userMapInfo", his);
		FragmentActivity theirs = PluginHost.next();
		assertEquals("TA的圈子", text(theirs, R.id.tvMyCircleTitle));
		PluginHost.awaitRow((ListView) find(theirs.getSupportFragmentManager(), MyCreateCircleFragment.class).getView().findViewById(R.id.list), name);
	}

	// ---- shared steps

	private String applicantPhone, applicantNick, ownerNick;
	/**
	 * Main screen of the user the test is currently acting as.
	 */
	private FragmentActivity main;

	/** An owner signs in and builds a circle through the app's own request; returns its name. */
	private String ownerWithCircle() {
		ownerPhone = phone();
		ownerNick = uniq("圈主");
		// asOwner runs before the id is read, so the owner is signed in and ownerSession is set
		// for the post.
		asOwner();
		owner = PrefManager.instance().getLastSkyId();
		String name = uniq("圈");
		Circle c = new Circle();
		c.setCircleName(name);
		c.setBrief("介绍" + name);
		c.setCover("cover.png");
		c.setAddress("西湖");
		c.setKtvName("西湖KTV");
		c.setMaxNum(79);
		BuildCircleRequest build = new BuildCircleRequest();
		build.setCircle(c);
		// The response's id becomes the circle used by all later helpers.
		circle = post(build, owner, ownerSession, BuildCircleResponse.class).getId();
		return name;
	}

	/** A member "成员" applied and the owner approved; the member is signed in. */
	private String joined() {
		String name = ownerWithCircle();
		member(applicantPhone = phone(), applicantNick = uniq("成员"));
		CircleJoinMsg msg = new CircleJoinMsg();
		msg.setCircleId((int) circle);
		msg.setMessage("加我");
		JoinCircleRequest join = new JoinCircleRequest();
		join.setMsg(msg);
		post(join, PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(), JoinCircleResponse.class);
		// The applicant's id is read while the applicant is still signed in; approve then posts
		// with the owner's stored session.
		approve(PrefManager.instance().getLastSkyId());
		main = member(applicantPhone, applicantNick);
		return name;
	}

	/** A signed-in member on the main screen; screens its start left queued (its profile step) are dropped. */
	private static FragmentActivity member(String phone, String nick) {
		FragmentActivity main = PluginHost.member(phone, nick);
		// Waits until both the cached user and the stored last id match the new account, so later
		// PrefManager reads give this user.
		final long id = HostProgram.account.getSkyId();
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return CacheManager.instance().getUser().getSkyId() == id && PrefManager.instance().getLastSkyId() == id;
			}
		});
		// The empty loop drains every queued activity start, so later reads of started activities
		// only see the test's own taps.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return main;
	}

	private void asOwner() {
		main = member(ownerPhone, ownerNick);
		// The session is read right after sign-in, while it still belongs to the owner.
		ownerSession = PrefManager.instance().getSession();
	}

	private void approve(long who) {
		CheckUserJoinCircleRequest ok = new CheckUserJoinCircleRequest();
		ok.setCircleId((int) circle);
		ok.setJoinSkyId(who);
		ok.setOpt(1);
		// Posted with the owner's id and session, so it must come after ownerWithCircle or
		// asOwner.
		post(ok, owner, ownerSession, CheckUserJoinCircleResponse.class);
	}

	private void say(String content) {
		CircleDynamic d = new CircleDynamic();
		d.setCircleId((int) circle);
		d.setContent(content);
		AddCircleDynamicRequest add = new AddCircleDynamicRequest();
		add.setCircleDynamic(d);
		// Posts as the owner, whoever is signed in.
		post(add, owner, ownerSession, AddCircleDynamicResponse.class);
	}

	/** The message board reached from the circle's page, once loaded. */
	private ListView board(FragmentActivity from) {
		// Opens a fresh circle page first, so the board shows current data.
		click(detail(from).findViewById(R.id.rlCircleMessage));
		return loadedBoard(PluginHost.next());
	}

	private static ListView loadedBoard(FragmentActivity board) {
		return (ListView) PluginHost.loaded(board).findViewById(R.id.xlvList);
	}

	private FragmentActivity detail(FragmentActivity from) {
		// The circle id is passed as its decimal string through open.
		return PluginHost.loaded(open(from, CircleDetailFragment.class, "circleId", circle));
	}

	private static CircleFragment circlePage(FragmentActivity main) {
		// Two taps reach the circles tab on the main screen, and the fragment is then found by its
		// type.
		click(main.findViewById(R.id.linearButton1));
		click(main.findViewById(R.id.ll_activity));
		return find(main.getSupportFragmentManager(), CircleFragment.class);
	}

	private static FragmentActivity createScreen(FragmentActivity main) {
		click(circlePage(main).getView().findViewById(R.id.iv_add));
		FragmentActivity create = PluginHost.next();
		// Waits until no progress dialog is showing before the form is used.
		PluginHost.await(uploaded());
		return create;
	}

	/** Gallery → crop → upload, with the picker stand-in and the crop app's output file. */
	private static void picture(FragmentActivity create) {
		click(create.findViewById(R.id.imgAddImage));
		choose("相册");
		// After the album pick, the crop step's output is a 64x64 picture written at the crop path
		// PrefManager holds, followed by an OK result.
		pick(create);
		photo(new File(PrefManager.instance().getCropLocalUri()), 64, 64);
		result(create, Activity.RESULT_OK, new Intent());
		PluginHost.await(uploaded());
	}

	/** A picture file of the size, as a camera or crop app leaves one. */
	private static void photo(File out, int width, int height) {
		try {
			out.getParentFile().mkdirs();
			FileOutputStream s = new FileOutputStream(out);
			// Saved as JPEG at quality 90 after the parent directory is created; any failure fails
			// the test.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, s);
			s.close();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the photo grid's 添加 cell, picks from the album in the photo dialog, and waits for the upload. */
	private static void addPhoto(FragmentActivity write, GridView grid) {
		PluginHost.tapRow(grid, PluginHost.rowWith(grid, "添加"));
		// The album choice sits in the latest popup window, not in a dialog.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album));
		pick(write);
		PluginHost.await(uploaded());
	}

	private static void pick(FragmentActivity a) {
		// Only peeks at the request because result takes it afterwards. The picker activity built
		// from that request supplies the result code and data.
		Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
		ShadowActivity picker = shadowOf(Robolectric.buildActivity(MultiImageSelectorActivity.class, request).create().get());
		result(a, picker.getResultCode(), picker.getResultIntent());
	}

	/** Hands the result of the activity the screen started for one back to it. */
	private static void result(FragmentActivity a, int code, Intent data) {
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		// Also takes the application-level record of the same start, so later reads of the next
		// started activity do not find it.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(a).receiveResult(request, code, data);
		PluginHost.idle();
	}

	private static Callable<Boolean> uploaded() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !ProgressDialogUtils.isPdShowing();
			}
		};
	}

	private static FragmentActivity open(FragmentActivity from, Class<?> screen, Object... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		// kv alternates keys and values, and values go through String.valueOf; an odd count throws
		// on the missing value.
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		ContainerHelper.launchFragmentToPut(from, null, screen, "userInfoMap", map);
		return PluginHost.next();
	}

	/** The circle opened from the nearby circles list, its data shown. */
	private FragmentActivity fromList(String name) {
		CircleFragment page = circlePage(main);
		// Refreshes the nearby list so a newly built circle can appear.
		page.onRefresh();
		ListView list = (ListView) page.getView().findViewById(R.id.xList);
		clickRow(list, PluginHost.awaitRow(list, name));
		return PluginHost.loaded(PluginHost.next());
	}

	/** The create screen filled in: name, introduction, picture and place. */
	private static void fill(FragmentActivity create, String name, String introduction, String place) {
		((EditText) create.findViewById(R.id.etCircleName)).setText(name);
		((EditText) create.findViewById(R.id.etCircleIntroduction)).setText(introduction);
		picture(create);
		place(create, place);
	}

	/** The place picked on the create screen's map. */
	private static void place(FragmentActivity create, String name) {
		ObservableManager.i().addValue("createActKtvName", name);
		ObservableManager.i().addValue("createActLogitude", "120.17");
		ObservableManager.i().addValue("createActLatitude", "30.28");
		// The three values are set before the notice, so they are already there when it is
		// handled.
		ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_CRETE_CIRCLE_SELECT_MAP_OK);
	}

	/** Clicks as a user does, a while after the last tap (screens drop taps within a second of the last). */
	private static void click(View v) {
		try {
			// 1001 ms keeps each gap strictly over one second.
			Thread.sleep(1001);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		PluginHost.tap(v);
		PluginHost.idle();
	}

	private static void choose(String item) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Checks up to four option rows in the latest dialog and clicks the first visible one
		// holding the text. If none matches, the test fails with the dialog's full text.
		for (int id : new int[] { R.id.rlTips000, R.id.rlTips001, R.id.rlTips002, R.id.rlTips003 }) {
			View v = d.findViewById(id);
			if (v != null && v.getVisibility() == View.VISIBLE && PluginHost.text(v).contains(item)) {
				click(v);
				return;
			}
		}
		throw new AssertionError(item + " not in " + PluginHost.text(d.getWindow().getDecorView()));
	}

	private static void clickRow(ListView list, int i) {
		// Runs the main-looper work due within the next two seconds before tapping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		PluginHost.tapRow(list, i);
		PluginHost.idle();
	}

	/** The list holds n items besides its header and footer views. */
	private static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// An adapter that is not yet set counts as not ready.
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private static void awaitText(final Activity a, final String text) {
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return PluginHost.text(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	private static void awaitDialog(final String text) {
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && PluginHost.text(d.getWindow().getDecorView()).contains(text);
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T> T find(FragmentManager fm, Class<T> type) {
		// Searches depth-first through fragments and their children, skipping a null list or a
		// null entry; null means no match.
		for (Fragment f : fm.getFragments() == null ? new java.util.ArrayList<Fragment>() : fm.getFragments()) {
			T found = f == null ? null : type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String phone() {
		// Appends nine digits from 100000000 to 999999998 after 13, giving 11 characters, e.g.
		// 13100000000.
		return "13" + (100000000 + RND.nextInt(899999999));
	}

	private static String uniq(String prefix) {
		// Appends a number from 0 to 999999.
		return prefix + RND.nextInt(1000000);
	}
}
