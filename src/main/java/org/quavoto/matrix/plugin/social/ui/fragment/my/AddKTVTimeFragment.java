/*
 * Lets the user enter up to three time slots, each with a start time, an end time and a cost, then
 * checks them and sends them out as a JSON list in a broadcast before closing. At first only slot
 * one is shown. Each tap on the add row reveals the next slot and raises the counter type, which
 * submitData uses to decide how many slots must be filled and packed. Time rows call CustomManager
 * with the matching TextView, and submitData reads the times back from those same TextViews. Back
 * and a successful save both close the hosting activity through ContainerHelper.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.my;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.skymobi.plugin.api.IBackPressedListener;
import com.skymobi.plugin.api.theme.IDynamicTheme;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.AddKTVTimeController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.BoxTimes;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * Keeps three fixed BoxTimes objects, one per slot, and fills and reuses them on every save rather
 * than building new ones.
 */
public class AddKTVTimeFragment extends SFragment<AddKTVTimeController> implements IBackPressedListener, View.OnClickListener, IDynamicTheme{
	private View view; 
	private LinearLayout ll_start_time_1;
	private TextView tv_start_time_1;
	private LinearLayout ll_end_time_1;
	private TextView tv_end_time_1;
	private EditText et_money_1;
	private LinearLayout ll_start_time_2;
	private TextView tv_start_time_2;
	private LinearLayout ll_end_time_2;
	private TextView tv_end_time_2;
	private LinearLayout ll_money_2;
	private EditText et_money_2;
	private LinearLayout ll_start_time_3;
	private TextView tv_start_time_3;
	private LinearLayout ll_end_time_3;
	private TextView tv_end_time_3;
	private LinearLayout ll_money_3;
	private EditText et_money_3;
	private LinearLayout ll_add_time;

	/**
	 * Slot objects in slot order; submitData copies view text into them and appends them to
	 * boxTimesList in this order.
	 */
	private BoxTimes boxTimes_1 = new BoxTimes();
	private BoxTimes boxTimes_2 = new BoxTimes();
	private BoxTimes boxTimes_3 = new BoxTimes();
	/**
	 * fastjson serializes the whole list into the broadcast extra, so every entry in it at send
	 * time is sent.
	 */
	private ArrayList<BoxTimes> boxTimesList = new ArrayList<BoxTimes>();
	/**
	 * Counts the extra slots revealed: 0 means only slot one, 1 adds slot two and 2 adds slot
	 * three. It starts at 0 and only the add row raises it.
	 */
	private int type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragment_add_ktv_time, container, false);
		// initTitle receives this fragment as its listener, and onClick handles the iv_back and
		// tv_submit ids along with the rows wired in initView.
		initTitle(view, "填写费用信息", this, true,true);
		setSubmitText("保存");
		initView();
		return view;
	}
	/**
	 * Looks up every slot view in the inflated layout, so it must run after view is assigned in
	 * onCreateView. Slot one has no money row field because nothing here hides or shows it. Only
	 * the start, end and add rows get click listeners; the cost fields are plain edit texts that
	 * are read on submit.
	 */
	private void initView() {
		ll_start_time_1 = (LinearLayout) view.findViewById(R.id.ll_start_time_1);
		tv_start_time_1 = (TextView) view.findViewById(R.id.tv_start_time_1);
		ll_end_time_1 = (LinearLayout) view.findViewById(R.id.ll_end_time_1);
		tv_end_time_1 = (TextView) view.findViewById(R.id.tv_end_time_1);
		et_money_1 = (EditText) view.findViewById(R.id.et_money_1);

		ll_start_time_2 = (LinearLayout) view.findViewById(R.id.ll_start_time_2);
		tv_start_time_2 = (TextView) view.findViewById(R.id.tv_start_time_2);
		ll_end_time_2 = (LinearLayout) view.findViewById(R.id.ll_end_time_2);
		tv_end_time_2 = (TextView) view.findViewById(R.id.tv_end_time_2);
		ll_money_2 = (LinearLayout) view.findViewById(R.id.ll_money_2);
		et_money_2 = (EditText) view.findViewById(R.id.et_money_2);

		ll_start_time_3 = (LinearLayout) view.findViewById(R.id.ll_start_time_3);
		tv_start_time_3 = (TextView) view.findViewById(R.id.tv_start_time_3);
		ll_end_time_3 = (LinearLayout) view.findViewById(R.id.ll_end_time_3);
		tv_end_time_3 = (TextView) view.findViewById(R.id.tv_end_time_3);
		ll_money_3 = (LinearLayout) view.findViewById(R.id.ll_money_3);
		et_money_3 = (EditText) view.findViewById(R.id.et_money_3);

		ll_add_time = (LinearLayout) view.findViewById(R.id.ll_add_time);

		ll_start_time_1.setOnClickListener(this);
		ll_start_time_2.setOnClickListener(this);
		ll_start_time_3.setOnClickListener(this);
		ll_end_time_1.setOnClickListener(this);
		ll_end_time_2.setOnClickListener(this);
		ll_end_time_3.setOnClickListener(this);
		ll_add_time.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each time row passes CustomManager its own TextView and that view's trimmed text.
		// submitData later reads the chosen times back from these same TextViews.
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_submit:
			submitData();
			break;
		case R.id.ll_start_time_1:
			CustomManager.showTimePickerDialog(getActivity(),tv_start_time_1,tv_start_time_1.getText().toString().trim());
			break;
		case R.id.ll_end_time_1:
			CustomManager.showTimePickerDialog(getActivity(),tv_end_time_1,tv_end_time_1.getText().toString().trim());
			break;
		case R.id.ll_start_time_2:
			CustomManager.showTimePickerDialog(getActivity(),tv_start_time_2,tv_start_time_2.getText().toString().trim());
			break;
		case R.id.ll_end_time_2:
			CustomManager.showTimePickerDialog(getActivity(),tv_end_time_2,tv_end_time_2.getText().toString().trim());
			break;
		case R.id.ll_start_time_3:
			CustomManager.showTimePickerDialog(getActivity(),tv_start_time_3,tv_start_time_3.getText().toString().trim());
			break;
		case R.id.ll_end_time_3:
			CustomManager.showTimePickerDialog(getActivity(),tv_end_time_3,tv_end_time_3.getText().toString().trim());
			break;
		case R.id.ll_add_time:
			// Reveals slots in order. The first tap (type 1) shows slot two's rows. The second tap
			// (type 2) shows slot three's rows and hides the add row, so no further tap can raise
			// type past 2.
			type++;
			if(type==1){
				ll_start_time_2.setVisibility(View.VISIBLE);
				ll_end_time_2.setVisibility(View.VISIBLE);
				ll_money_2.setVisibility(View.VISIBLE);
			}else if(type==2){
				ll_start_time_3.setVisibility(View.VISIBLE);
				ll_end_time_3.setVisibility(View.VISIBLE);
				ll_money_3.setVisibility(View.VISIBLE);
				ll_add_time.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Checks only the slots that type marks as visible. For each slot it checks start, end and
	 * cost, in that order, for emptiness after trimming. It toasts the first missing field and
	 * returns without sending. When every check passes, it copies the untrimmed texts into the
	 * BoxTimes objects, appends them to boxTimesList, broadcasts the list as a JSON string and
	 * closes. Example: with type 1 and slot two's end time empty, it shows the slot-two end prompt
	 * and sends nothing.
	 */
	private void submitData() {
		if(type==0){
			if(TextUtils.isEmpty(tv_start_time_1.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择起始时间");
			}else if(TextUtils.isEmpty(tv_end_time_1.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择结束时间");
			}else if(TextUtils.isEmpty(et_money_1.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请输入相关费用");
			}else{
				boxTimes_1.setStartTime(tv_start_time_1.getText().toString());
				boxTimes_1.setEndTime(tv_end_time_1.getText().toString());
				// Float.valueOf throws NumberFormatException for non-numeric text; the checks
				// above only test for emptiness.
				boxTimes_1.setCost(Float.valueOf(et_money_1.getText().toString()));
				boxTimesList.add(boxTimes_1);
				// Any receiver registered for this action gets the slots as one JSON array string
				// under the extra boxTimesList.
				Intent intent = new Intent("com.AddKTVTimeFragment");
				intent.putExtra("boxTimesList", JSON.toJSONString(boxTimesList));
				getActivity().sendBroadcast(intent);
				onBackPressed();
			}
		}else if(type==1){
			if(TextUtils.isEmpty(tv_start_time_1.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第一时间段起始时间");
			}else if(TextUtils.isEmpty(tv_end_time_1.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第一时间段结束时间");
			}else if(TextUtils.isEmpty(et_money_1.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请输入第一时间段相关费用");
			}else if(TextUtils.isEmpty(tv_start_time_2.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第二时间段起始时间");
			}else if(TextUtils.isEmpty(tv_end_time_2.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第二时间段结束时间");
			}else if(TextUtils.isEmpty(et_money_2.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请输入第二时间段相关费用");
			}else{
				boxTimes_1.setStartTime(tv_start_time_1.getText().toString());
				boxTimes_1.setEndTime(tv_end_time_1.getText().toString());
				boxTimes_1.setCost(Float.valueOf(et_money_1.getText().toString()));
				boxTimes_2.setStartTime(tv_start_time_2.getText().toString());
				boxTimes_2.setEndTime(tv_end_time_2.getText().toString());
				boxTimes_2.setCost(Float.valueOf(et_money_2.getText().toString()));
				Intent intent = new Intent("com.AddKTVTimeFragment");
				boxTimesList.add(boxTimes_1);
				boxTimesList.add(boxTimes_2);
				intent.putExtra("boxTimesList", JSON.toJSONString(boxTimesList));
				getActivity().sendBroadcast(intent);
				onBackPressed();
			}
		}else if(type==2){
			if(TextUtils.isEmpty(tv_start_time_1.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第一时间段起始时间");
			}else if(TextUtils.isEmpty(tv_end_time_1.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第一时间段结束时间");
			}else if(TextUtils.isEmpty(et_money_1.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请输入第一时间段相关费用");
			}else if(TextUtils.isEmpty(tv_start_time_2.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第二时间段起始时间");
			}else if(TextUtils.isEmpty(tv_end_time_2.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第二时间段结束时间");
			}else if(TextUtils.isEmpty(et_money_2.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请输入第二时间段相关费用");
			}else if(TextUtils.isEmpty(tv_start_time_3.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第三时间段起始时间");
			}else if(TextUtils.isEmpty(tv_end_time_3.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请选择第三时间段结束时间");
			}else if(TextUtils.isEmpty(et_money_3.getText().toString().trim())){
				MyToastUtils.getShortToastByString(getActivity(), "请输入第三时间段相关费用");
			}else{
				boxTimes_1.setStartTime(tv_start_time_1.getText().toString());
				boxTimes_1.setEndTime(tv_end_time_1.getText().toString());
				boxTimes_1.setCost(Float.valueOf(et_money_1.getText().toString()));
				boxTimes_2.setStartTime(tv_start_time_2.getText().toString());
				boxTimes_2.setEndTime(tv_end_time_2.getText().toString());
				boxTimes_2.setCost(Float.valueOf(et_money_2.getText().toString()));
				boxTimes_3.setStartTime(tv_start_time_3.getText().toString());
				boxTimes_3.setEndTime(tv_end_time_3.getText().toString());
				boxTimes_3.setCost(Float.valueOf(et_money_3.getText().toString()));
				Intent intent = new Intent("com.AddKTVTimeFragment");
				boxTimesList.add(boxTimes_1);
				boxTimesList.add(boxTimes_2);
				boxTimesList.add(boxTimes_3);
				intent.putExtra("boxTimesList", JSON.toJSONString(boxTimesList));
				getActivity().sendBroadcast(intent);
				onBackPressed();
			}
		}
	}
	@Override
	protected AddKTVTimeController createController() {
		return new AddKTVTimeController();
	}
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void setTheme(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.getTheme().applyStyle(android.R.style.Theme_Holo_Light_NoActionBar, true);
		} else {
			context.getTheme().applyStyle(android.R.style.Theme_Light_NoTitleBar, true);
		}
	}

}
