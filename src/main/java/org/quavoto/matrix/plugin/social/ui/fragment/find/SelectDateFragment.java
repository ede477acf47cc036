/*
 * Shows a filter screen for dates with three grids of text options (type, sex, start time) and
 * turns the chosen grid positions into numeric codes. onCreateView inflates the shared layout,
 * initView looks up the views, and setData either restores the last choice saved in PrefManager or
 * selects the last option in each grid. Tapping a cell updates typeId, sex or startTime. The
 * submit button broadcasts these codes as Intent extras. Both exits go through onBackPressed,
 * which saves the codes as "typeId,sex,startTime" before finishing the activity.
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
 * @Title: SelectDateFragment.java 
 * @Description: 筛选约会
 */
public class SelectDateFragment extends SFragment<MainController> implements
		View.OnClickListener, IBackPressedListener {

	private View view;
	private TextView tv_item_1, tv_item_2, tv_item_3;
	private NoScrollGridView gv_item_1, gv_item_2, gv_item_3;
	private CommonSelectAdapter adapter1, adapter2, adapter3;
	/**
	 * Each array supplies the cell captions for one grid, and a cell's position is its index in
	 * the array; the last entry is the catch-all option.
	 */
	private String[] data1 = { "酒吧", "KTV", "运动", "美食", "咖啡厅", "电影", "其它",
			"全部" };
	private String[] data2 = { "限女性", "限男性", "男女不限", "全部" };
	private String[] data3 = { "今天", "明天", "后天", "3天后", "全部" };
	/**
	 * These codes are sent on submit and saved on exit. Code 0 means the catch-all option in each
	 * grid (positions 7, 3 and 4), so these defaults match the selection shown when nothing is
	 * saved.
	 */
	private int startTime = 0, sex = 0, typeId = 0;

	/**
	 * initView must run before setData, because setData writes to the TextViews and grids that
	 * initView looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_common_select, container,
				false);
		initTitle(view, "筛选约会", this, true, true);
		setSubmitText("确定");
		initView();
		setData();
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
		tv_item_1.setText("选择约会类型");
		tv_item_2.setText("性别");
		tv_item_3.setText("选择约会时间");
		// With an empty or missing preference, each adapter is given its array's last index, e.g.
		// data1.length - 1 = 7 for the type grid.
		if (TextUtils.isEmpty(PrefManager.instance().getSelectDate())) {
			adapter1 = new CommonSelectAdapter(getActivity(), data1,
					data1.length - 1);
			adapter2 = new CommonSelectAdapter(getActivity(), data2,
					data2.length - 1);
			adapter3 = new CommonSelectAdapter(getActivity(), data3,
					data3.length - 1);
		} else {
			// saved filter is "typeId,sex,startTime"; map each value back to its grid position
			String[] position = PrefManager.instance().getSelectDate()
					.split(",");
			// The saved value must be three comma-separated integers, as onBackPressed writes it.
			// Integer.valueOf throws NumberFormatException on a non-numeric part, and fewer than
			// three parts fails on the array index.
			typeId = Integer.valueOf(position[0]);
			sex = Integer.valueOf(position[1]);
			startTime = Integer.valueOf(position[2]);
			// Reverses the gv_item_1 mapping below: type code 4 was saved by tapping position 1,
			// so it restores position 1.
			switch (Integer.valueOf(position[0])) {
			case 0:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 7);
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
			case 10:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 2);
				break;
			case 11:
				adapter1 = new CommonSelectAdapter(getActivity(), data1, 6);
				break;
			default:
				break;
			}
			// Sex codes map back to positions as 0→3, 1→1, 2→0 and 3→2, mirroring the gv_item_2
			// listener.
			switch (Integer.valueOf(position[1])) {
			case 0:
				adapter2 = new CommonSelectAdapter(getActivity(), data2, 3);
				break;
			case 1:
				adapter2 = new CommonSelectAdapter(getActivity(), data2, 1);
				break;
			case 2:
				adapter2 = new CommonSelectAdapter(getActivity(), data2, 0);
				break;
			case 3:
				adapter2 = new CommonSelectAdapter(getActivity(), data2, 2);
				break;
			default:
				break;
			}
			// For the four day cells the code is position + 1, so code n restores position n - 1,
			// and code 0 (catch-all) restores position 4.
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
				// The highlighted cell and the stored code change together. For example, position
				// 1 sets typeId 4, which onBackPressed saves as "4,sex,startTime".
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
					typeId = 10;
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

				switch (position) {
				case 0:
					sex = 2;
					break;
				case 1:
					sex = 1;
					break;
				case 2:
					sex = 3;
					break;
				case 3:
					sex = 0;
					break;
				}
			}

		});
		gv_item_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter3.changeState(position);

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

	/**
	 * initTitle is given this fragment as its click listener; only the back icon and the submit
	 * text are handled here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_submit:
			// Receivers for this action read the three int extras. onBackPressed then saves the
			// same values and closes the screen, so the next visit reopens with this selection.
			Intent intent = new Intent("com.SelectDateFragment");
			intent.putExtra("typeId", typeId);
			intent.putExtra("sex", sex);
			intent.putExtra("startTime", startTime);
			getActivity().sendBroadcast(intent);
			onBackPressed();
			break;
		}

	}

	/**
	 * Also reached from the back icon, so the current choice is saved even when the user leaves
	 * without submitting.
	 */
	@Override
	public void onBackPressed() {
		PrefManager.instance().setSelectDate(
				new StringBuilder(String.valueOf(typeId)).append(",")
						.append(sex).append(",").append(startTime).toString());
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
