/*
 * Shows a filter screen for night venues with three option grids (venue type, distance, other
 * conditions), using the same layout as the other filter fragments. onCreateView inflates the
 * layout, initView looks up the views, and setData fills the grids, each starting on its last
 * entry. A tap only moves the grid's selection and shows a short toast with the position. No
 * choice is stored, saved or sent, and the back handler just finishes the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;
import org.quavoto.matrix.plugin.social.ui.adapter.CommonSelectAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * @Title: SelectNightFragment.java 
 * @Description: 筛选夜店
 */
public class SelectNightFragment extends SFragment<MainController> implements
		View.OnClickListener, IBackPressedListener {

	private View view;
	private TextView tv_item_1, tv_item_2, tv_item_3;
	private NoScrollGridView gv_item_1, gv_item_2, gv_item_3;
	private CommonSelectAdapter adapter1, adapter2, adapter3;
	/**
	 * These captions are fixed, and a cell's position is its index in the array.
	 */
	private String[] data1 = { "夜总会", "酒吧", "KTV", "足浴按摩", "洗浴桑拿", "咖啡厅" };
	private String[] data2 = { "500米内", "1000米内", "2000米内", "5000米内", "全杭州" };
	private String[] data3 = { "离我最近", "音效最好", "评价最好", "人均最高", "人均最低", "环境最好" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_common_select, container,
				false);
		initTitle(view, "筛选夜店", this, true, true);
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

	/**
	 * There is no saved preference to restore here, so each grid always opens on its last entry,
	 * e.g. data2.length - 1 = 4.
	 */
	private void setData() {
		tv_item_1.setText("选择聚会类型");
		tv_item_2.setText("选择距离");
		tv_item_3.setText("其他条件");
		adapter1 = new CommonSelectAdapter(getActivity(), data1,
				data1.length - 1);
		adapter2 = new CommonSelectAdapter(getActivity(), data2,
				data2.length - 1);
		adapter3 = new CommonSelectAdapter(getActivity(), data3,
				data3.length - 1);
		gv_item_1.setAdapter(adapter1);
		gv_item_2.setAdapter(adapter2);
		gv_item_3.setAdapter(adapter3);

		gv_item_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// changeState moves the grid's selection to the tapped cell. The toast shows the
				// zero-based position followed by "item", e.g. "2item" for the third cell.
				adapter1.changeState(position);
				MyToastUtils.getShortToastByString(getActivity(), position
						+ "item");
			}
		});
		gv_item_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter2.changeState(position);
				MyToastUtils.getShortToastByString(getActivity(), position
						+ "item");
			}
		});
		gv_item_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter3.changeState(position);
				MyToastUtils.getShortToastByString(getActivity(), position
						+ "item");
			}

		});
	}

	/**
	 * MainController is built with a null argument; this screen makes no controller calls.
	 */
	@Override
	protected MainController createController() {
		return new MainController(null);
	}

	/**
	 * Only the back icon is handled; onCreateView sets no submit text, and any other id falls
	 * through.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		}

	}

	/**
	 * Closes the hosting activity without saving anything, so the grid selections are not kept
	 * after exit.
	 */
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
