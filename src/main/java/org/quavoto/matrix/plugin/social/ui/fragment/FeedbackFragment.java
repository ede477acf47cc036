/*
 * Shows a feedback form where the user types up to 500 characters and submits them through
 * MixController. The listener handed to the controller in createController receives the reply: on
 * success it clears the text, hides the keyboard and closes the activity; on failure it shows the
 * returned message. A text watcher trims any overflow and keeps a live character counter in step
 * with the field. The keyboard is raised after a short delay once the widgets are bound.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MixController;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 	功能：反馈(用户输入反馈内容，点提交)
 */
public class FeedbackFragment extends SFragment<MixController> implements
		IBackPressedListener ,View.OnClickListener {
	private static final String TAG = "";
	private View mainView = null;
	private RelativeLayout back = null;// 返回
	private RelativeLayout save = null;// 提交
	
	private EditText content = null;// 内容

	 /**
	  * Counter label that afterTextChanged refreshes with the field's current length after each
	  * edit.
	  */
	 private TextView m_tvCircleIntroductionCur = null;
	
	/**
	 * The back key and the back button both close the hosting activity in the same way.
	 */
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/**
	 * Passed to MixController in createController, so replies to feedback() arrive here; each
	 * branch that ends a request first dismisses the progress dialog opened in onClick.
	 */
	public MixController.IMixControllerListener listen = new MixController.IMixControllerListener() {

		@Override
		public void onTipOff(boolean result, String msg) {
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			// A network failure leaves the typed text in place so the user can resubmit.
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onFeedback(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				MyToastUtils.showToast(getActivity(), "反馈提交成功");
				// The field is cleared before the activity closes; the text watcher then runs once
				// more and resets the counter to 0.
				content.setText("");
				hideInputMethod();
				ContainerHelper.finishActivity(getActivity(), true);
			} else {
				// On a rejected submission the message supplied by the controller is shown as is,
				// and the form stays open.
				MyToastUtils.showToast(getActivity(), msg);
			}

		}

	};

	@Override
	protected MixController createController() {
		return new MixController(listen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.feedbackpage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		save = (RelativeLayout) mainView.findViewById(R.id.save);
		
		content = (EditText) mainView.findViewById(R.id.content);

		m_tvCircleIntroductionCur = (TextView) mainView.findViewById(R.id.tvCircleIntroductionCur);
		
		back.setOnClickListener(this);
		save.setOnClickListener(this);

		// Caps the text at 500 characters: onTextChanged stores the new text and afterTextChanged
		// reads it, which the TextWatcher call order allows.
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The selection is read before any trimming, so the overflow is cut from just
				// before the cursor, where new input was inserted.
				editStart = content.getSelectionStart();
				editEnd = content.getSelectionEnd();
				// 显示输入字符的个数
				LOGD("您输入了" + temp.length() + "个字符");
				// 监测到输入字符大于500
				if (temp.length() > 500) {

					// Example: with 500 characters present, pasting 10 at the end leaves the
					// cursor at 510; 510 - (510 - 500) = 500, so characters 500 to 510 are
					// deleted.
					int tempSelection = editStart - (temp.length() - 500);
					s.delete(tempSelection, editEnd);
					// Setting the text re-enters this watcher, but the second pass sees 500
					// characters and only refreshes the counter.
					content.setText(s);
					content.setSelection(tempSelection);
				}
				m_tvCircleIntroductionCur.setText(content.length() + "");
			}
		});
		
		// 延迟弹出软键盘
		Timer timer = new Timer();
		// Runs once on the Timer's own thread 500 ms after setup and asks the input method to show
		// the keyboard for the content field.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(content.getContext() != null){
					InputMethodManager inputManager = (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(content, 0);
				}
			}
		}, 500);
	}
	
	private InputMethodManager imm = null;
	
	/**
	 * The InputMethodManager is fetched once and cached; nothing is hidden when no view has focus
	 * or the focused view has no window token.
	 */
	public void hideInputMethod(){
		if(imm == null){
			imm  =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		}
		if(imm != null){
			View view = getActivity().getCurrentFocus();
			if(view != null){
				IBinder iBinder = view.getWindowToken();
				if(iBinder != null){
					imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);  
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlBtnBack:
				ContainerHelper.finishActivity(getActivity(), true);
				break;
	
			case R.id.save:			//反馈提交
				// A blank or whitespace-only entry is rejected, but a valid entry is sent
				// untrimmed.
				if (!"".equals(content.getText().toString().trim())) {
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().feedback(content.getText().toString());
				}
				else
				{
					MyToastUtils.showToast(getActivity(), "请填写反馈原因");
				}
				break;
			default:
				break;
		}
	}
}
