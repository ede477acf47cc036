package org.quavoto.matrix.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.quavoto.matrix.plugin.social.PluginHost.awaitToast;
import static org.quavoto.matrix.plugin.social.PluginHost.toast;
import static org.quavoto.matrix.plugin.social.VenueJobsTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.UserManagerFragment;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** G. Venues, the manager's side: J79, J84–J89. */
@RunWith(SocialTestRunner.class)
public class ManagerJobsTest {

	/** J84, J86, J87: apply with the form's checks, then the manager home opens with my phone and venue; edit my introduction. */
	@Test
	public void j84ApplyJ86ManagerHomeJ87EditIntro() throws Exception {
		FragmentActivity main = member("13800008401");
		FragmentActivity home = apply(main, 1);
		assertEquals("星光量贩KTV", ((TextView) home.findViewById(R.id.ktvname)).getText().toString());

		PluginHost.tap(home.findViewById(R.id.rl_edit_my));
		FragmentActivity edit = PluginHost.next();
		send(edit, R.id.et_content, "", R.id.tv_submit);
		assertEquals("请输入我的介绍", toast());
		send(edit, R.id.et_content, "欢迎来星光唱歌", R.id.tv_submit);
		awaitToast("提交成功");
		awaitText(home, "欢迎来星光唱歌");
	}

	/**
	 * J79, J88, J89: a second manager of a bar sees both managers and opens the other's page; being
	 * the second (not recommended) one, edits the bar's info, box price and facilities (the page shows the
	 * labels the server stores), and adds an offer (dates picked, then the hours of each day), then deletes it.
	 */
	@Test
	public void j79ManagersJ88EditVenueJ89Offers() throws Exception {
		apply(member("13800007901"), 1, 2);
		final FragmentActivity main = member("13800008801");
		FragmentActivity home = apply(main, 1, 2);
		FragmentActivity page = details(main, 4);
		PluginHost.tap(page.findViewById(R.id.rl_manager_more));
		FragmentActivity managers = PluginHost.next();
		ListView list = (ListView) managers.findViewById(R.id.lv_manager);
		awaitRows(list, 2, "夜客7901");
		PluginHost.tapRow(list, PluginHost.awaitRow(list, "夜客7901"));
		FragmentActivity other = PluginHost.next();
		assertTrue(PluginHost.screen(other) instanceof UserManagerFragment);
		awaitText(other, "夜客7901");

		PluginHost.tap(home.findViewById(R.id.rl_edit_night));
		FragmentActivity edit = PluginHost.next();
		awaitText(edit, "武林夜色酒吧");
		final Object editor = PluginHost.screen(edit);
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return field(editor, "labelList") != null; // the facility labels the form sends its ticks as
			}
		});
		assertEquals("800", ((TextView) edit.findViewById(R.id.et_pub_box_money)).getText().toString());
		send(edit, R.id.et_content, "太短", R.id.tv_submit);
		assertEquals("品牌故事不得少于15字", toast());
		send(edit, R.id.et_content, "", R.id.et_average);
		send(edit, R.id.et_average, "", R.id.tv_submit);
		assertEquals("请输入人均消费", toast());
		((TextView) edit.findViewById(R.id.et_pub_box_money)).setText("880");
		assertEquals("停车 刷卡 吸烟区 ", ticked(edit));
		PluginHost.tap(edit.findViewById(R.id.cb_wifi));
		PluginHost.tap(edit.findViewById(R.id.cb_pack));
		send(edit, R.id.et_average, "199", R.id.tv_submit);
		awaitToast("提交夜店信息成功，请等待审核");
		page = details(main, 4);
		awaitText(page, "￥199/人");
		assertTrue(rows((ListView) page.findViewById(R.id.lv_box_money)).contains("包厢(4-8)人\n￥880.0"));
		assertEquals("WIFI\n刷卡\n吸烟区\n", rows((AdapterView<?>) page.findViewById(R.id.gv_tag)));

		PluginHost.tap(home.findViewById(R.id.rl_add_favor));
		FragmentActivity add = PluginHost.next();
		for (int field : new int[] { R.id.et_title, R.id.et_cost, R.id.et_coupon, R.id.et_people_number, R.id.et_range, R.id.et_content }) {
			assertTrue(add.findViewById(field).onCheckIsTextEditor());
		}
		send(add, R.id.et_title, "午夜场套餐", R.id.tv_submit);
		assertEquals("请将优惠信息填写完整", toast());
		((TextView) add.findViewById(R.id.et_cost)).setText("300");
		((TextView) add.findViewById(R.id.et_coupon)).setText("199");
		pickDate(add, R.id.rb_time_1, 30);
		pickDate(add, R.id.rb_time_2, 10);
		pickTime(add, R.id.rb_time_3, 21, 0);
		pickTime(add, R.id.rb_time_4, 4, 0);
		PluginHost.tap(add.findViewById(R.id.tv_submit));
		assertEquals("结束时间不能早于开始时间", toast());
		pickDate(add, R.id.rb_time_1, 2);
		PluginHost.tap(add.findViewById(R.id.tv_submit));
		awaitToast("添加成功");

		PluginHost.tap(home.findViewById(R.id.ll_more_favor));
		FragmentActivity offers = PluginHost.next();
		ListView rows = (ListView) offers.findViewById(R.id.lv_favorlist);
		awaitRows(rows, 1, "午夜场套餐");
		assertTrue(rows(rows).contains("每天21:00到04:00有效"));
		PluginHost.hold(FriendJobsTest.row(rows, "午夜场套餐"));
		PluginHost.tap(popup(offers, "popupWindow").findViewById(R.id.tv_delete));
		awaitToast("删除成功");
		awaitRows(rows, 0, "");
	}

	/** J88: the venue editor's type row opens the type list, and the type picked there shows on the form. */
	@Test
	public void j88PickVenueType() throws Exception {
		FragmentActivity home = apply(member("13800008802"), 1, 2);
		final Object manager = PluginHost.screen(home);
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return field(manager, "ktvInfo") != null; // the venue the edit page opens with
			}
		});
		PluginHost.tap(home.findViewById(R.id.rl_edit_night));
		FragmentActivity edit = PluginHost.next();
		awaitText(edit, "武林夜色酒吧");
		PluginHost.tap(edit.findViewById(R.id.ll_night_type));
		ListView types = (ListView) PluginHost.next().findViewById(R.id.list);
		awaitRows(types, 3, "KTV");
		PluginHost.tapRow(types, 0);
		PluginHost.idle();
		assertEquals("KTV", ((TextView) edit.findViewById(R.id.tv_night_type)).getText().toString());
	}

	/**
	 * J85: registering a new venue through its checks in order (the map point, which AMap's place
	 * search gives, is handed back as the map page does); a name and address already listed is refused.
	 */
	@Test
	public void j85RegisterVenue() throws Exception {
		FragmentActivity main = member("13800008501");
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlBtnBeNightLead);
		PluginHost.tap(PluginHost.next().findViewById(R.id.addnight));
		FragmentActivity form = PluginHost.next();
		send(form, R.id.ktvname_et, "", R.id.save);
		assertEquals("请输入夜场名称", toast());
		send(form, R.id.ktvname_et, "新开心KTV", R.id.save);
		assertEquals("请选择行业分类", toast());
		pickKtvIndustry(form);
		assertEquals("KTV", ((TextView) form.findViewById(R.id.industry_tv)).getText().toString());
		PluginHost.tap(form.findViewById(R.id.save));
		assertEquals("请输入夜场地址", toast());
		send(form, R.id.ktvaddress_et, "杭州市延安路1号", R.id.save);
		assertEquals("请在地图定位", toast());
		ObservableManager.i().addValue("createActLogitude", "120.17");
		ObservableManager.i().addValue("createActLatitude", "30.278");
		ObservableManager.i().addValue("createActKtvName", "延安路1号");
		ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_CRATE_NIGHTPLACE_SELECT_MAP_OK);
		PluginHost.idle();
		send(form, R.id.name_et, "王老板", R.id.save);
		assertEquals("请输入联系方式", toast());
		send(form, R.id.phone_et, "13912345678", R.id.save);
		assertEquals("请选择开店时间", toast());
		assertEquals("晚上20:00", time(form, R.id.begintime_rl, R.id.begintime_tv, 20, 0));
		assertEquals("请选择关店时间", toast());
		assertEquals("凌晨02:30", time(form, R.id.endtime_rl, R.id.endtime_tv, 2, 30));
		assertEquals("请选择夜场封面", toast());
		PluginHost.tap(form.findViewById(R.id.cover_iv));
		upload(form, 468, 312);
		PluginHost.tap(form.findViewById(R.id.save));
		assertEquals("请添加夜场照片", toast());
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.gv);
		PluginHost.tapRow(grid, 0);
		upload(form, 640, 640);
		assertEquals(2, grid.getAdapter().getCount());
		PluginHost.tapRow(grid, 0);
		FragmentActivity photo = PluginHost.next();
		assertEquals("1", ((TextView) photo.findViewById(R.id.count)).getText().toString());
		PluginHost.tap(form.findViewById(R.id.save));
		assertEquals("请输入详细资料", toast());
		PluginHost.tap(form.findViewById(R.id.rlContent));
		FragmentActivity content = PluginHost.next();
		send(content, R.id.content_et, " 两层二十个包厢 ", R.id.save);
		result(form, content);
		assertEquals("两层二十个包厢", ((TextView) form.findViewById(R.id.content_tv)).getText().toString());
		((TextView) form.findViewById(R.id.ktvaddress_et)).setText("杭州市下城区延安路528号");
		send(form, R.id.ktvname_et, "星光量贩KTV", R.id.save);
		awaitToast("夜场申请失败");
		send(form, R.id.ktvname_et, "新开心KTV", R.id.save);
		awaitToast("提交成功，我们将在2个工作日内给您电话回访");
		assertTrue(form.isFinishing());
	}

	/** The labels of the facility boxes ticked on the venue editor. */
	private static String ticked(FragmentActivity edit) {
		String out = "";
		for (int box : new int[] { R.id.cb_wifi, R.id.cb_pack, R.id.cb_box, R.id.cb_smoking, R.id.cb_card, R.id.cb_pay, R.id.cb_weixin }) {
			CheckBox b = (CheckBox) edit.findViewById(box);
			out += b.isChecked() ? b.getText() + " " : "";
		}
		return out;
	}

	/** Sets the time in the dialog the row opens; returns the row's text. */
	private static String time(FragmentActivity form, int row, int text, int hour, int minute) {
		pickTime(form, row, hour, minute);
		PluginHost.tap(form.findViewById(R.id.save));
		return ((TextView) form.findViewById(text)).getText().toString();
	}

	/** Taps the box, sets the time picker of the dialog it opens and taps 设置. */
	private static void pickTime(FragmentActivity a, int box, int hour, int minute) {
		PluginHost.tap(a.findViewById(box));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) d.findViewById(R.id.timepicker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		PluginHost.tap(d.getButton(AlertDialog.BUTTON_NEUTRAL));
		PluginHost.idle();
	}

	/** Taps the box, sets the date picker of the dialog it opens to the day that many days on and taps 设置. */
	private static void pickDate(FragmentActivity a, int box, int days) {
		PluginHost.tap(a.findViewById(box));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) d.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		PluginHost.tap(d.getButton(AlertDialog.BUTTON_NEUTRAL));
		PluginHost.idle();
	}

	/** The photo dialog's album → the picker stand-in → the crop app's output (its size checked) → the upload. */
	private static void upload(FragmentActivity form, int w, int h) throws Exception {
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		Intent pick = handOver(form);
		ShadowActivity picker = shadowOf(Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).create().get());
		shadowOf(form).receiveResult(pick, picker.getResultCode(), picker.getResultIntent());
		Intent crop = handOver(form);
		assertEquals(w + "x" + h, crop.getIntExtra("outputX", 0) + "x" + crop.getIntExtra("outputY", 0));
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		FileOutputStream s = new FileOutputStream(out);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, s);
		s.close();
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return !ProgressDialogUtils.isPdShowing();
			}
		});
	}

	/** The intent the screen started for a result (taken off the host's queue too). */
	private static Intent handOver(FragmentActivity a) {
		PluginHost.idle();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** The "be a venue manager" form through its checks to a sent application; returns the manager home with its data shown. */
	static FragmentActivity apply(FragmentActivity main, int ktvRow) throws Exception {
		return apply(main, 0, ktvRow);
	}

	/** The same for the venue at ktvRow of the industry at that row of the industry list (0 KTV, 1 酒吧). */
	private static FragmentActivity apply(FragmentActivity main, int industry, int ktvRow) throws Exception {
		PluginHost.tap(main.findViewById(R.id.linearButton3));
		PluginHost.tap(main, R.id.rlBtnBeNightLead);
		FragmentActivity form = PluginHost.next();
		send(form, R.id.phone_et, "", R.id.save);
		assertEquals("请输入绑定手机", toast());
		send(form, R.id.phone_et, "12345", R.id.save);
		assertEquals("请输入正确的手机号", toast());
		send(form, R.id.phone_et, "13912345678", R.id.save);
		assertEquals("请输入夜店", toast());
		PluginHost.tap(form.findViewById(R.id.ktv_rl));
		assertEquals("请先选择行业类型", toast());
		pickIndustry(form, industry);
		PluginHost.tap(form.findViewById(R.id.ktv_rl));
		FragmentActivity venues = PluginHost.next();
		ListView list = (ListView) venues.findViewById(R.id.list);
		awaitRows(list, 2, industry == 0 ? "金曲时代KTV" : "武林夜色酒吧");
		PluginHost.tapRow(list, ktvRow);
		result(form, venues);
		PluginHost.tap(form.findViewById(R.id.save));
		awaitToast("申请成功，请等待审核");
		PluginHost.tap(main, R.id.rlBtnBeNightLead);
		final FragmentActivity home = PluginHost.next();
		assertTrue(PluginHost.screen(home) instanceof ManagerFragment);
		PluginHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return "13912345678".equals(((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
			}
		});
		return home;
	}

	/** The industry picker: KTV. */
	static void pickKtvIndustry(FragmentActivity form) {
		pickIndustry(form, 0);
	}

	private static void pickIndustry(FragmentActivity form, int row) {
		PluginHost.tap(form.findViewById(R.id.industry_rl));
		FragmentActivity industry = PluginHost.next();
		ListView types = (ListView) industry.findViewById(R.id.list);
		awaitRows(types, 3, "KTV");
		PluginHost.tapRow(types, row);
		result(form, industry);
	}

	/** Hands the finished screen's result to the screen that asked for it. */
	static void result(FragmentActivity to, FragmentActivity from) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		PluginHost.idle();
	}
}
