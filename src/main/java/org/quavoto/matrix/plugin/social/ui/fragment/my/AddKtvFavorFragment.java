/*
 * Collects a venue offer from text fields, two yes/no choices and four time pickers, then sends it
 * as one AddKtvFavorRequest through the controller. The venue id is read from the activity's
 * "info" extra when the controller is created, before any view exists. submit checks the required
 * fields and the date order, shows a progress dialog and submits. The listener closes that dialog
 * on either outcome and, on success, broadcasts and finishes the activity. Back, from the title
 * bar or the system, also finishes the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.AddKtvFavorController;
import org.quavoto.matrix.plugin.social.data.net.msg.AddKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.DataDialogUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 夜场经理添加优惠(addktvfavor)，"info"里带ktvid；成功后发"com.AddKtvFavorFragment"广播让列表刷新。
 */
public class AddKtvFavorFragment extends SFragment<AddKtvFavorController> implements View.OnClickListener, IBackPressedListener {
	/** 前3项必填 */
	private static final int[] EDIT_IDS = { R.id.et_title, R.id.et_cost, R.id.et_coupon, R.id.et_people_number, R.id.et_range, R.id.et_content };
	/**
	 * Server keys parallel to EDIT_IDS: the text of EDIT_IDS[i] is stored under EDIT_KEYS[i].
	 */
	private static final String[] EDIT_KEYS = { "title", "money", "couponMoney", "peopleNumber", "range", "details" };
	/** 上墙起止（日期）、使用起止（每天的钟点），都必填 */
	private static final int[] TIME_IDS = { R.id.rb_time_1, R.id.rb_time_2, R.id.rb_time_3, R.id.rb_time_4 };
	/**
	 * Parallel to TIME_IDS in the same way.
	 */
	private static final String[] TIME_KEYS = { "startTime", "endTime", "useStartTime", "useEndTime" };

	private View view;
	/**
	 * Stays 0 when the extra is missing or its ktvid is not a Number. It is sent as "ktvId" either
	 * way.
	 */
	private long ktvid = 0;
	/**
	 * Both choices hold 0 or 1 and start at 0, so ll_order_flase and ll_add_flase are the selected
	 * rows until the user taps otherwise.
	 */
	private int book = 0;
	private int overlay = 0;

	private AddKtvFavorController.AddKtvFavorListener listener = new AddKtvFavorController.AddKtvFavorListener() {
		@Override
		public void onNetFailed() {
			// A failed connection also ends the progress dialog started in submit, so it does not
			// stay on screen.
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onSubmitData(boolean success, String message) {
			ProgressDialogUtils.stopProgressDialog();
			if (success) {
				MyToastUtils.showToast(getActivity(), "添加成功");
				// Every broadcast from here carries the boolean extra "flag" set to true.
				getActivity().sendBroadcast(new Intent("com.AddKtvFavorFragment").putExtra("flag", true));
				// Finishes the activity only after the broadcast has been sent.
				onBackPressed();
			} else {
				MyToastUtils.showToast(getActivity(), message);
			}
		}
	};

	@Override
	protected AddKtvFavorController createController() {
		HashMap<String, Object> info = MixHelper.checkHashMap(getActivity().getIntent().getSerializableExtra("info"), String.class, Object.class);
		// The instanceof check rejects both a missing key and a non-numeric value. Any Number
		// type, such as Integer or Long, is accepted through longValue.
		if (info != null && info.get("ktvid") instanceof Number) {
			ktvid = ((Number) info.get("ktvid")).longValue();
		}
		return new AddKtvFavorController(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_add_ktv_favor, container, false);
		initTitle(view, "添加优惠", this, true, true);
		setSubmitText("提交");
		for (int id : TIME_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		for (int id : new int[] { R.id.ll_order_true, R.id.ll_order_flase, R.id.ll_add_true, R.id.ll_add_flase }) {
			view.findViewById(id).setOnClickListener(this);
		}
		// Draws the starting selection for book and overlay.
		showChoice();
		return view;
	}

	private void showChoice() {
		// Each pair shows exactly one selected row, matching the 0 or 1 value.
		view.findViewById(R.id.ll_order_true).setSelected(book == 1);
		view.findViewById(R.id.ll_order_flase).setSelected(book == 0);
		view.findViewById(R.id.ll_add_true).setSelected(overlay == 1);
		view.findViewById(R.id.ll_add_flase).setSelected(overlay == 0);
	}

	private String text(int id) {
		// The text is trimmed, so a field holding only spaces counts as empty in submit.
		return ((TextView) view.findViewById(id)).getText().toString().trim();
	}

	private void submit() {
		AddKtvFavorRequest request = new AddKtvFavorRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.getInput().put("ktvId", ktvid);
		// One pass covers the six edit fields and then the four time fields. With six edits, i = 6
		// reads TIME_IDS[0] into "startTime" and i = 9 ends with "useEndTime".
		for (int i = 0; i < EDIT_IDS.length + TIME_IDS.length; i++) {
			boolean isTime = i >= EDIT_IDS.length;
			String value = isTime ? text(TIME_IDS[i - EDIT_IDS.length]) : text(EDIT_IDS[i]);
			// All time fields and edit indexes 0 to 2 are required. The first empty one shows a
			// toast and returns before anything is sent.
			if ((isTime || i < 3) && "".equals(value)) {
				MyToastUtils.showToast(getActivity(), "请将优惠信息填写完整");
				return;
			}
			request.getInput().put(isTime ? TIME_KEYS[i - EDIT_IDS.length] : EDIT_KEYS[i], value);
		}
		// Only the two display-period dates are compared, through MixHelper.paserYearTime. Equal
		// values pass, and the daily usage times are not compared.
		if (MixHelper.paserYearTime(text(TIME_IDS[1])) < MixHelper.paserYearTime(text(TIME_IDS[0]))) {
			MyToastUtils.showToast(getActivity(), "结束时间不能早于开始时间");
			return;
		}
		request.getInput().put("book", book);
		request.getInput().put("overlay", overlay);
		// Within this class, the dialog is closed only by the listener's onSubmitData or
		// onNetFailed.
		ProgressDialogUtils.startProgressDialog(getActivity());
		getController().submitData(request);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			onBackPressed();
		} else if (id == R.id.tv_submit) {
			submit();
		} else if (id == R.id.ll_order_true || id == R.id.ll_order_flase) {
			// Both ids share this branch: ll_order_true sets 1 and ll_order_flase sets 0.
			book = id == R.id.ll_order_true ? 1 : 0;
			showChoice();
		} else if (id == R.id.ll_add_true || id == R.id.ll_add_flase) {
			overlay = id == R.id.ll_add_true ? 1 : 0;
			showChoice();
		} else {
			// The other views registered in this class are the four time fields. The cast needs v
			// to be a TextView.
			TextView tv = (TextView) v;
			// The usage fields rb_time_3 and rb_time_4 get a time-of-day picker. rb_time_1 and
			// rb_time_2 get a date picker.
			if (id == R.id.rb_time_3 || id == R.id.rb_time_4) {
				CustomManager.showTimePickerDialog(getActivity(), tv, tv.getText().toString());
			} else {
				// 24 * 60 * 60 * 1000L is one day in milliseconds, 86,400,000, and is passed to
				// the date picker helper.
				DataDialogUtils.showDatePickerDialog(getActivity(), tv, tv.getText().toString(), 24 * 60 * 60 * 1000L);
			}
		}
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
