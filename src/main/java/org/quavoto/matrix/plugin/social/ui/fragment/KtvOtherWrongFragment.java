/*
 * Sends a free-text error report about a KTV venue. createController takes the venue id from the
 * host activity's intent, and the page shows only a text box. The send button passes that text,
 * with report type 4, to the same KtvInfoWrongController used by KtvInfoWrongFragment. The
 * controller answers through listener, which shows the outcome as a toast and closes the page only
 * when the submission succeeded.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.KtvInfoWrongController;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class KtvOtherWrongFragment extends SFragment<KtvInfoWrongController> implements View.OnClickListener{
	
	private View mainView = null;
	
	private RelativeLayout back = null;
	private RelativeLayout send_rl = null;
	private EditText content_et = null;
	private LinearLayout body = null;
	
	/**
	 * Remains 0 if the "ktvId" extra is missing or is not a number, since both cases throw
	 * NumberFormatException, which createController catches.
	 */
	private int ktvId = 0;
	/**
	 * On failure only the message is shown, so the typed text stays for another attempt; a network
	 * failure also stops any progress dialog.
	 */
	public KtvInfoWrongController.IKtvInfoWrongControllerListener listener = new KtvInfoWrongController.IKtvInfoWrongControllerListener() {

		@Override
		public void onSubmitKtvError(boolean result, String msg) {
			if(result){
				MyToastUtils.showToast(getActivity(), "提交错误成功，请等待审核");
				ContainerHelper.finishActivity(getActivity(), true);
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
	};
	@Override
	protected KtvInfoWrongController createController() {
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				ktvId = Integer.valueOf(intent.getStringExtra("ktvId"));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return new KtvInfoWrongController(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.ktvotherwrongpage, container, false);
		initWidgets();
		return mainView;
	}
	
	private void initWidgets(){
		
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		send_rl = (RelativeLayout)mainView.findViewById(R.id.send_rl);
		content_et = (EditText)mainView.findViewById(R.id.content_et);
		body = (LinearLayout)mainView.findViewById(R.id.body);
		
		// A touch-down on the page body hides the keyboard; returning false lets the touch
		// continue to the views beneath.
		body.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){   
					hideInputMethod();
		        }
		        return false;
			}
		});
		
		back.setOnClickListener(this);
		send_rl.setOnClickListener(this);
	}
	
	 private InputMethodManager imm = null;;
	 
	 public void hideInputMethod(){
	        // The manager is looked up on first use and kept for later calls.
	        if (imm == null) {
	            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        }
	        if (imm != null) {
	            View view = getActivity().getCurrentFocus();
	            if (view != null) {
	                IBinder token = view.getWindowToken();
	                // The keyboard is hidden only when a focused view with a window token exists.
	                if (token != null) {
	                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	                }
	            }
	        }
	 }
	/**
	 * The back row closes the page without submitting anything.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		case R.id.send_rl:
			{
				hideInputMethod();
				// The text is sent exactly as typed, including when it is empty.
				String content = content_et.getText().toString();
				// Report type 4 marks this free-text form, where KtvInfoWrongFragment sends 3 with
				// its labelled fields.
				int type = 4;
				getController().SubmitKtvError(ktvId, type, content);
			}
			break;
		default:
			break;
		}
	}

}
