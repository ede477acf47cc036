/*
 * Lets the user correct a KTV venue's name, type, address and phone, and sends the result as one
 * text report. createController reads the venue id from the host activity's intent. initWidgets
 * then loads that venue and the type list from the controller to prefill the form. The type row
 * opens KtvTypeFragment for a result under request code 11, and onActivityResult turns the answer
 * back into ktvType. Sending hides the keyboard and calls SubmitKtvError; the outcome arrives
 * through listener as a toast, and the page closes only on success.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.KtvInfoWrongController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class KtvInfoWrongFragment extends SFragment<KtvInfoWrongController> implements View.OnClickListener{
	
	private View mainView = null;
	
	private RelativeLayout back = null;
	private RelativeLayout send_rl = null;
	private EditText ktvName_et = null;
	private TextView type_tv = null;
	private RelativeLayout type_rl = null;
	private EditText address_et = null;
	private EditText phone_et = null;
	private LinearLayout body = null;
	
	/**
	 * Stays 0 when the intent has no parsable "ktvId" extra.
	 */
	private int ktvId = 0;
	private Ktv ktv = null;
	private ArrayList<KtvType> ktvTypeList = null;
	/**
	 * The currently chosen type: it is set by the prefill lookup or by the picker result, and is
	 * null if neither has happened.
	 */
	private KtvType ktvType = null;
	/**
	 * Receives the submission result from the controller; on failure the page stays open so the
	 * user can edit and resend.
	 */
	public KtvInfoWrongController.IKtvInfoWrongControllerListener listener = new KtvInfoWrongController.IKtvInfoWrongControllerListener() {

		@Override
		public void onSubmitKtvError(boolean result, String msg) {
			if(result){
				MyToastUtils.showToast(getActivity(), "提交修改信息成功，请等待审核");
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
				// A missing extra reaches Integer.valueOf as null and also throws
				// NumberFormatException, so both that and a non-numeric string leave ktvId at 0.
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
		mainView = inflater.inflate(R.layout.ktvinfowrongpage, container, false);
		initWidgets();
		return mainView;
	}
	
	private void initWidgets(){
		// Uses the ktvId set in createController; a null result leaves the form fields empty.
		ktv = getController().getKtv(ktvId);	
		
		ktvTypeList = ((KtvInfoWrongController)getController()).getKtvTypeList();
		
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		send_rl = (RelativeLayout)mainView.findViewById(R.id.send_rl);
		ktvName_et = (EditText)mainView.findViewById(R.id.ktvName_et);
		type_tv = (TextView)mainView.findViewById(R.id.type_tv);
		type_rl = (RelativeLayout)mainView.findViewById(R.id.type_rl);
		address_et = (EditText)mainView.findViewById(R.id.address_et);
		phone_et = (EditText)mainView.findViewById(R.id.phone_et);
		body = (LinearLayout)mainView.findViewById(R.id.body);
		
		back.setOnClickListener(this);
		send_rl.setOnClickListener(this);
		type_rl.setOnClickListener(this);
		// Tapping anywhere in the form body dismisses the keyboard; returning false leaves the
		// touch unconsumed, so child views still receive it.
		body.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){   
					hideInputMethod();
		        }
		        return false;
			}
		});
		
		if (ktv != null) {
			String ktvName = ktv.getKtvName();
			String address = ktv.getAddress();
			String phone = ktv.getPhone();
			
			
			int type = ktv.getType();
			String typeName = "";
			// Picks the first type whose code equals the venue's; for example, type 2 against
			// entries with codes 1 and 2 selects the second. With no match, typeName stays empty
			// and ktvType remains null.
			for(int i = 0; i < ktvTypeList.size(); i++){
				if(ktvTypeList.get(i).getType() == type){
					typeName = ktvTypeList.get(i).getName();
					ktvType = ktvTypeList.get(i);
					break;
				}
			}
			ktvName_et.setText(ktvName);
			type_tv.setText(typeName);
			address_et.setText(address);
			phone_et.setText(phone);
		}
	}
	
	 private InputMethodManager imm = null;;
	 
	 public void hideInputMethod(){
	        // The manager is fetched once and reused on later calls.
	        if (imm == null) {
	            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        }
	        if (imm != null) {
	            View view = getActivity().getCurrentFocus();
	            if (view != null) {
	                IBinder token = view.getWindowToken();
	                if (token != null) {
	                    // Without a focused view or a window token there is no keyboard to hide,
	                    // so the call is skipped.
	                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	                }
	            }
	        }
	 }
	 
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 matches the launch in onClick, and the extra holds a KtvType serialized
		// as JSON by KtvTypeFragment; a new choice replaces the prefilled one.
		if(requestCode == 11 && resultCode == Activity.RESULT_OK && data != null){
			String ktvTypeSTr = data.getStringExtra("ktvType");
			ktvType = JSON.parseObject(ktvTypeSTr, KtvType.class);
			type_tv.setText(ktvType.getName());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		case R.id.send_rl:
		{
			hideInputMethod();
			
			// no type is selected when the KTV's type was not found and none was picked
			String typeName = ktvType == null ? "" : ktvType.getName();
			// The edited fields are sent as one labelled text rather than as separate values,
			// joined in the fixed order name, type, address, phone.
			String content = " 商户名：" + ktvName_et.getText().toString() + " 类型：" + typeName + " 地址:" + address_et.getText().toString() + " 电话:" + phone_et.getText().toString();
			// 3 is the report type sent for this form; KtvOtherWrongFragment sends 4 for its free
			// text.
			int type = 3;
			getController().SubmitKtvError(ktvId, type, content);
		}
			break;
		case R.id.type_rl:
		{
			// Request code 11 must stay equal to the one checked in onActivityResult.
			ContainerHelper.launchActivityForResult(getActivity(), this, null, KtvTypeFragment.class.getCanonicalName(), 11);
		}
			break;
		default:
			break;
		}
	}

}
