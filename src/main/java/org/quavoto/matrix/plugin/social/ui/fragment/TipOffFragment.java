/*
 * Report screen: the user picks one of six reasons and submits a report against the subject named
 * by the "userInfoMap" extra. createController parses tipOffId and sourceType from that map and
 * creates the controller with listen as its callback. The radio group maps the checked button to
 * type 1 to 6, and send calls tipOff only once type is non-zero. listen closes the progress
 * dialog, then either finishes the screen or shows the returned message.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MixController;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 举报界面
 */
public class TipOffFragment extends SFragment<MixController> implements View.OnClickListener,IBackPressedListener {

	public static final String TAG = "TipOffFragment ";
	private View mainView = null;
	private RelativeLayout back = null;
	private RadioGroup radiogroup = null;
	private Button send = null;
	
	/**
	 * 0 means no reason chosen; send refuses to submit while it stays 0.
	 */
	private int type = 0;
	private long tipOffId = 0;  //举报的主体Id
	private int sourceType = 0; //举报的主体类型
	
	@Override
	protected MixController createController() {
		
		Intent intent = getActivity().getIntent();
		if(intent != null){
			if(intent != null){
				try {
					// Values arrive as strings and are parsed below; a missing key or non-numeric
					// text throws, is only logged, and leaves both ids at 0.
					HashMap<String, String> userInfoMap = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
					tipOffId = Long.valueOf(userInfoMap.get("tipOffId"));
					// The value is parsed as a long and narrowed to int, so only values within int
					// range keep their meaning.
					sourceType = Long.valueOf(userInfoMap.get("sourceType")).intValue();
				} catch (Exception e) {
					LOGE(MyBaseLog.Source.Position1() + "error = " + e);
				}
			}
		}
		
		return new MixController(listen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.reportpage, container, false);
		initWidgets();
		
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		radiogroup = (RadioGroup) mainView.findViewById(R.id.radiogroup);
		send = (Button) mainView.findViewById(R.id.send);
		// Starts with nothing checked, so type stays 0 until the user taps a reason.
		radiogroup.clearCheck();
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current checked id; any id outside the six buttons (such as -1
				// after clearing) leaves type unchanged.
				switch(group.getCheckedRadioButtonId()){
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
				}
			}
		});
		
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		case R.id.send:
			if(type != 0){
				ProgressDialogUtils.startProgressDialog(getActivity());
				// The reply arrives in listen.onTipOff or listen.onNetFailed, and both close this
				// dialog.
				getController().tipOff(tipOffId, type, sourceType);
			}else{
				MyToastUtils.showToast(getActivity(), "请选择举报原因");
			}
			break;
		}
	}

	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	public MixController.IMixControllerListener listen = new MixController.IMixControllerListener() {
		@Override
		public void onTipOff(boolean notice, String message) {
			ProgressDialogUtils.stopProgressDialog();
			// On success the screen closes; otherwise the server message is shown and the user can
			// retry.
			if(notice){
				MyToastUtils.showToast(getActivity(), "提交成功");
				ContainerHelper.finishActivity(getActivity(), true);
			}else{
				MyToastUtils.showToast(getActivity(), message);
			}
		}
		
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
		
		@Override
		public void onFeedback(boolean notice, String message) {
		}
	};
}
