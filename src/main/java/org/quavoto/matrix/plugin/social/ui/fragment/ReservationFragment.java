/*
 * Shows one KTV's name and a list of its managers, with a back button that finishes the host
 * activity. The KTV is parsed as JSON from the activity intent's "ktv" string extra inside
 * createController. That runs during SFragment.onCreate, before onCreateView, so ktv and
 * managerList are set by the time initWidgets uses them. The controller is a MixController given a
 * null listener.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MixController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.adapter.MyReservationFragmentListViewAdapter;

public class ReservationFragment extends SFragment<MixController> implements View.OnClickListener {

	private View mainView = null;

	private ListView manager_lv = null;

	private RelativeLayout back = null;

	private Ktv ktv = null;

	/**
	 * Starts as an empty list and is replaced by the parsed KTV's manager list when the activity
	 * has an intent.
	 */
	private ArrayList<UserInfo> managerList = new ArrayList<UserInfo>();

	private TextView tv_name = null;

	@Override
	protected MixController createController() {
		Intent intent = getActivity().getIntent();
		if(intent != null){
			// fastjson maps the JSON string onto Ktv.
			ktv = JSON.parseObject(intent.getStringExtra("ktv"), Ktv.class);
			managerList = ktv.getManagerList();
		}
		return new MixController(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.reservationpage, container, false);

		// 初始化UI组建
		initWidgets();

		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		manager_lv = (ListView) mainView.findViewById(R.id.manager_lv);
		// The adapter is given the managerList set in createController, so rows reflect that list.
		MyReservationFragmentListViewAdapter myReservationFragmentListViewAdapter = new MyReservationFragmentListViewAdapter(getActivity(), managerList);
		manager_lv.setAdapter(myReservationFragmentListViewAdapter);
		tv_name = (TextView) mainView.findViewById(R.id.tv_name);
		tv_name.setText(ktv.getKtvName());

		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			// Back finishes the host activity, not just this fragment.
			ContainerHelper.finishActivity(getActivity(), true);
			break;

		default:
			break;
		}
	}
}
