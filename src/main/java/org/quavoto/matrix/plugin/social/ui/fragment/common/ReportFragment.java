/*
 * Lets the user report an item by choosing one of six reasons and submitting it through
 * ReportController. createController reads the target id, source type and url from the
 * "userInfoMap" intent extra. The radio group stores the chosen reason code in type, and the send
 * button submits only once a reason is chosen. The listener's onTipOff closes the progress dialog
 * and, on success, finishes the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.ReportController;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class ReportFragment extends SFragment<ReportController> implements
		View.OnClickListener, IBackPressedListener {
	public static final String TAG = ReportFragment.class.getSimpleName();
	private View mainView = null;
	private RelativeLayout back = null;
	private RadioGroup radiogroup = null;
	private Button send = null;
	/**
	 * 0 means no reason is chosen; radio buttons set it to 1–6.
	 */
	private int type = 0;
	private long tipOffId = 0;
	private int sourceType = 0;
	private String url = "";

	@Override
	protected ReportController createController() {
		// Any failure here, such as a missing extra or a non-numeric value, is only logged, and
		// the fields keep their defaults: 0, 0 and an empty url.
		try {
			HashMap<String, String> userInfoMap = MixHelper
					.checkHashMap((Serializable) getActivity().getIntent()
							.getSerializableExtra("userInfoMap"),
							String.class, String.class);
			tipOffId = Long.valueOf(userInfoMap.get("tipOffId"));
			// sourceType is parsed as a long and then narrowed to int.
			sourceType = Long.valueOf(userInfoMap.get("sourceType")).intValue();
			url = userInfoMap.get("url");
		} catch (Exception e) {
			LOGE(MyBaseLog.Source.Position1() + "error = " + e);
		}
		return new ReportController(listener);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.reportpage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		radiogroup = (RadioGroup) mainView.findViewById(R.id.radiogroup);
		send = (Button) mainView.findViewById(R.id.send);

		// Starting with nothing checked keeps type at 0 until the user picks a reason.
		radiogroup.clearCheck();
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkIndex) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radiobtn1:
					type = 1;
					break;
				case R.id.radiobtn2:
					type = 2;
					break;
				case R.id.radiobtn3:
					type = 3;
					break;
				case R.id.radiobtn4:
					type = 4;
					break;
				case R.id.radiobtn5:
					type = 5;
					break;
				case R.id.radiobtn6:
					type = 6;
					break;
				default:
					break;
				}

			}
		});
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		case R.id.send:
			// The progress dialog opened here is closed in onTipOff or onNetFailed.
			if (type != 0) {
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().tipOff(tipOffId, type, sourceType,url);
			} else {
				MyToastUtils.showToast(getActivity(), "请选择举报原因");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/**
	 * Passed to the controller in createController and receives the submission results.
	 */
	public ReportController.ReportListener listener = new ReportController.ReportListener() {
		@Override
		public void onFeedback(boolean result, String msg) {

		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onTipOff(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			// On success the screen closes; on failure the server's message is shown and the user
			// may retry.
			if (result) {
				MyToastUtils.showToast(getActivity(), "提交成功");
				ContainerHelper.finishActivity(getActivity(), true);
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};
}
