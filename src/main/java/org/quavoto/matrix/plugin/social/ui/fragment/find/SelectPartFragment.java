/*
 * Shows a filter screen for parties with grids for type, head count and start time, and turns grid
 * positions into the numeric codes typeId, activitynum and startTime. onCreateView inflates the
 * shared layout, initView looks up the views, and setData either restores the choice saved in
 * PrefManager or selects the last option in each grid. Tapping a cell updates the matching code,
 * and submit broadcasts the codes. Both exits go through onBackPressed, which saves them as
 * "typeId,activitynum,startTime" before finishing the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.CommonSelectAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;

/**
 * @Title: SelectPartFragment.java 
 * @Description: 筛选聚会
 */
public class SelectPartFragment extends SFragment<MainController> implements
		View.OnClickListener, IBackPressedListener {

	private View view;
	private TextView tv_item_1, tv_item_2, tv_item_3;
	private NoScrollGridView gv_item_1, gv_item_2, gv_item_3;
	private CommonSelectAdapter adapter1, adapter2, adapter3;
	/**
	 * This is the same type list as the date filter except position 2, whose code here is 1
	 * instead of 10.
	 */
	private String[] data1 = { "酒吧", "KTV", "夜总会", "美食", "咖啡厅", "电影", "其它",
			"全部" };
	private String[] data2 = { "人数不限", "7-50人", "3-6人", "全部" };
	private String[] data3 = { "今天", "明天", "后天", "3天后", "全部" };
	/**
	 * Code 0 is the catch-all option in all three grids (positions 7, 3 and 4), which matches the
	 * default selection when nothing is saved.
	 */
	private int startTime = 0, activitynum = 0, typeId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_common_select, container,
				false);
		initTitle(view, "筛选聚会", this, true, true);
		setSubmitText("确定");
		initView();
		setData();
		// setData depends on the views that initView looks up, so the calls above must stay in
		// this order.
		return view;
	}

	private void initView() {
		tv_item_1 = (TextView) view.findViewById(R.id.tv_item_1);
		tv_item_2 = (TextView) view.findViewById(R.id.tv_item_2);
		tv_item_3 = (TextView) view.findViewById(R.id.tv_item_3);
		gv_item_1 = (NoScrollGridView) view.findViewById(R.id.gv_item_1);
		gv_item_2 = (NoScrollGridView) view.findViewById(R.id.gv_item_2);
		gv_item_3 = (NoScrollGridView) view.findViewById(R.id.gv_item_3);
	}

	private void setData() {
		tv_item_1.setText("选择聚会类型");
		tv_item_2.setText("选择聚会人数");
		tv_item_3.setText("选择聚会时间");
		// With no saved value, every grid starts at its last index, e.g. data2.length - 1 = 3 for
		// head count.
		if (TextUtils.isEmpty(PrefManager.instance().getSelectPart())) {
			adapter1 = new CommonSelectAdapter(getActivity(), data1,
					data1.length - 1);
			adapter2 = new CommonSelectAdapter(getActivity(), data2,
					data2.length - 1);
			adapter3 = new CommonSelectAdapter(getActivity(), data3,
					data3.length - 1);
		} else {
			// saved filter is "typeId,activitynum,startTime"; map each value back to its grid position
			String[] position = PrefManager.instance().getSelectPart()
					.split(",");
			// The saved string must be three comma-separated integers, as onBackPressed writes it.
			// Integer.valueOf throws NumberFormatException on anything else, and fewer than three
			// parts fails on the array index.
			typeId = Integer.valueOf(position[0]);
			activitynum = Integer.valueOf(position[1]);
			startTime = Integer.valueOf(position[2]);
			// Reverses the gv_item_1 mapping: code 1 was saved from position 2, so it restores
			// position 2.
			switch (Integer.valueOf(position[0])) {
			case 0:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 7);
				break;
			case 1:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 2);
				break;
			case 2:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 0);
				break;
			case 4:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 1);
				break;
			case 6:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 4);
				break;
			case 7:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 3);
				break;
			case 8:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 5);
				break;
			case 11:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 6);
				break;
			default:
				break;
			}
			// Head-count codes run opposite to positions (4→0, 3→1, 2→2, 0→3), mirroring the
			// gv_item_2 listener.
			switch (Integer.valueOf(position[1])) {
			case 0:
				adapter2 = new CommonSelectAdapter(getActivity(), data2, 3);
				break;
			case 2:
				adapter2 = new CommonSelectAdapter(getActivity(), data2, 2);
				break;
			case 3:
				adapter2 = new CommonSelectAdapter(getActivity(), data2, 1);
				break;
			case 4:
				adapter2 = new CommonSelectAdapter(getActivity(), data2, 0);
				break;
			default:
				break;
			}
			// The day mapping is the same as in the date filter: code n for n in 1..4 restores
			// position n - 1, and code 0 restores position 4.
			switch (Integer.valueOf(position[2])) {
			case 0:
				adapter3 = new CommonSelectAdapter(getActivity(), data3, 4);
				break;
			case 1:
				adapter3 = new CommonSelectAdapter(getActivity(), data3, 0);
				break;
			case 2:
				adapter3 = new CommonSelectAdapter(getActivity(), data3, 1);
				break;
			case 3:
				adapter3 = new CommonSelectAdapter(getActivity(), data3, 2);
				break;
			case 4:
				adapter3 = new CommonSelectAdapter(getActivity(), data3, 3);
				break;
			default:
				break;
			}

		}
		gv_item_1.setAdapter(adapter1);
		gv_item_2.setAdapter(adapter2);
		gv_item_3.setAdapter(adapter3);

		// The listeners read the adapter fields assigned above and only change the code fields;
		// nothing leaves this screen until submit or back.
		gv_item_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter1.changeState(position);

				// grid position -> type id
				switch (position) {
				case 0:
					typeId = 2;
					break;
				case 1:
					typeId = 4;
					break;
				case 2:
					typeId = 1;
					break;
				case 3:
					typeId = 7;
					break;
				case 4:
					typeId = 6;
					break;
				case 5:
					typeId = 8;
					break;
				case 6:
					typeId = 11;
					break;
				case 7:
					typeId = 0;
					break;
				}
			}

		});
		gv_item_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter2.changeState(position);

				// For example, tapping "3-6人" at position 2 sets activitynum 2, which is saved on
				// exit and restored to position 2 next time.
				switch (position) {
				case 0:
					activitynum = 4;
					break;
				case 1:
					activitynum = 3;
					break;
				case 2:
					activitynum = 2;
					break;
				case 3:
					activitynum = 0;
					break;
				}
			}

		});
		gv_item_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter3.changeState(position);

				// The start-time code is position + 1 for the four day cells and 0 for the last
				// cell.
				switch (position) {
				case 0:
					startTime = 1;
					break;
				case 1:
					startTime = 2;
					break;
				case 2:
					startTime = 3;
					break;
				case 3:
					startTime = 4;
					break;
				case 4:
					startTime = 0;
					break;

				}
			}

		});
	}

	@Override
	protected MainController createController() {
		return new MainController(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		// The broadcast is sent first; onBackPressed then saves the same codes and closes the
		// screen.
		case R.id.tv_submit:
			Intent intent = new Intent("com.SelectPartFragment");
			intent.putExtra("typeId", typeId);
			intent.putExtra("activitynum", activitynum);
			intent.putExtra("startTime", startTime);
			getActivity().sendBroadcast(intent);
			onBackPressed();
			break;
		}

	}

	/**
	 * Also reached from the back icon, so the current choice is saved whether or not it was
	 * submitted.
	 */
	@Override
	public void onBackPressed() {
		PrefManager.instance().setSelectPart(
				new StringBuilder(String.valueOf(typeId)).append(",")
						.append(activitynum).append(",").append(startTime)
						.toString());
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
