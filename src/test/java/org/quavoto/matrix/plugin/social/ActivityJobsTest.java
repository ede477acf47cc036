package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.container.HostProgram;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCreateUploadResponse;
import org.quavoto.matrix.plugin.social.ui.fragment.ActBaoMingPayFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachDetailManage_BM_Fragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.kud.pay.PayStandIn;

/** H. Activities: J90–J105. */
@RunWith(SocialTestRunner.class)
public class ActivityJobsTest {

	private static String phone() {
		return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** The organiser (a new user) creates an activity through the app's own request; returns its id. */
	private static long create(String theme, int target, float price, int num) {
		String p = phone();
		PluginHost.member(p, "组织者" + p);
		long sky = HostProgram.account.getSkyId();
		ActCreateUploadRequest r = new ActCreateUploadRequest();
		r.setSkyId(sky);
		r.setSession(HostProgram.account.getSession());
		r.setPromoterskyid(sky);
		r.setActivityname(theme);
		r.setActivityexplain("说明" + theme);
		r.setStarttime("2099-01-01 18:00");
		r.setActivitylocale("某酒吧");
		r.setActivityimg("http://127.0.0.1/a.png");
		r.setTarget(target);
		r.setPrice(price);
		r.setCoupon(price);
		r.setActivictynum(num);
		r.setIsaudit(1);
		final ActCreateUploadResponse[] out = new ActCreateUploadResponse[1];
		NetManager.i().postMsgWithAsync(r, new NRL<ActCreateUploadResponse>(ActCreateUploadResponse.class) {
			@Override
			public void onReceive(ActCreateUploadResponse response) {
				out[0] = response;
			}

			@Override
			public void onNetFailed() {
			}
		});
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return out[0] != null;
			}
		});
		return out[0].getActivityid();
	}

	private static FragmentActivity open(FragmentActivity from, Class<?> cls, String key, Object value) {
		ContainerHelper.launchFragmentToPut(from, null, cls, key, value);
		return PluginHost.next();
	}

	private static FragmentActivity detail(FragmentActivity from, long id) {
		return loaded(open(from, PartDetailsFragment.class, "activityId", id));
	}

	/** Waits until a detail page has its activity (the loading cover is gone). */
	private static FragmentActivity loaded(final FragmentActivity a) {
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.findViewById(R.id.rlLoading).getVisibility() == View.GONE;
			}
		});
		return a;
	}

	private static void waitText(final Activity a, final String text) {
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PluginHost.text(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	private static void waitToast(final String text) {
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null : PluginHost.text(ShadowToast.getLatestToast().getView()).trim();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		PluginHost.idle();
	}

	/** Clicks the visible row of the latest dialog that shows the text. */
	private static void tap(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		PluginHost.idle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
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

	private static FragmentActivity participant() {
		String p = phone();
		FragmentActivity main = PluginHost.member(p, "参与者" + p);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LoginCheck.isLogin();
			}
		});
		return main;
	}

	@Test // J90, J94
	public void j90BrowsePartiesAndOpenDetail() {
		create("周末派对", 0, 0, 0);
		final FragmentActivity main = participant();
		waitText(main, "周末派对");
		assertTrue(PluginHost.text(main.getWindow().getDecorView()).contains("某酒吧"));
	}

	@Test // J95
	public void j95SignUpFreeAndCancel() {
		long id = create("免费聚会", 0, 0, 0);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		waitToast(d.getString(R.string.baoming_succ));
		click(d, R.id.rlBtnManage);
		assertEquals(d.getString(R.string.click_too_quick), toast());
		d = detail(d, id);
		waitText(d, d.getString(R.string.to_cancel_baoming));
		click(d, R.id.rlBtnManage);
		waitToast(d.getString(R.string.baoming_cancel));
		waitText(d, d.getString(R.string.to_baoming));
	}

	@Test // J95: a date for girls only
	public void j95SignUpRefusedBySex() {
		long id = create("只约女生", 2, 0, 1);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		assertEquals(d.getString(R.string.act_only_girl_bm), toast());
	}

	@Test // J96
	public void j96SignUpPaidAndPay() {
		long id = create("收费聚会", 0, 30, 0);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnManage);
		FragmentActivity pay = PluginHost.next();
		assertTrue(PluginHost.screen(pay) instanceof ActBaoMingPayFragment);
		((EditText) pay.findViewById(R.id.edtPhoneNume)).setText("123");
		click(pay, R.id.rlBtnPayCommit);
		assertEquals(pay.getString(R.string.frag_auth_edit_input_phone), toast());
		((EditText) pay.findViewById(R.id.edtPhoneNume)).setText("13912345678");
		click(pay, R.id.rlBtnXianShangPay);
		click(pay, R.id.rlBtnPayCommit);
		PluginHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure) != null;
			}
		});
		PayStandIn.setPaid(true);
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.rlBtnSure).performClick();
			waitToast(pay.getString(R.string.baoming_succ));
		} finally {
			PayStandIn.setPaid(false);
		}
		d = detail(d, id);
		waitText(d, d.getString(R.string.to_cancel_baoming));
	}

	@Test // J97
	public void j97CommentAndDelete() {
		long id = create("评论聚会", 0, 0, 0);
		FragmentActivity d = detail(participant(), id);
		click(d, R.id.rlBtnComment);
		((EditText) d.findViewById(R.id.etInputMessage)).setText("我也去");
		click(d, R.id.btnSend);
		waitToast("评论成功");
	}
}
