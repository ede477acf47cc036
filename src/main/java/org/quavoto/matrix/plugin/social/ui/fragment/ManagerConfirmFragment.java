/*
 * Lets the current user apply to become a manager: it shows their skyId and nickname, takes a
 * phone number, and collects an industry type and then a venue through two screens opened for a
 * result. onClick drives the flow. Choosing an industry (request 12) stores ktvType, which must be
 * set before the venue list (request 8) can be opened, and that list is filtered by the chosen
 * type id. onActivityResult parses the JSON extras into ktvType and ktvCombo. Save validates the
 * phone and ktvCombo before passing both to the controller, whose listener reports the outcome.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ManagerConfirmController;
import org.quavoto.matrix.plugin.social.controller.ManagerConfirmController.IManagerConfirmControllerListener;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvCombo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class ManagerConfirmFragment extends SFragment<ManagerConfirmController> implements OnClickListener{

	private View mainView = null;
	private RelativeLayout back = null;
	private RelativeLayout save = null;
	private RelativeLayout addnight = null;
	private TextView skyId_tv = null;
	private TextView name_tv = null;
	private EditText phone_et = null;
	private RelativeLayout ktv_rl = null;
	private ScrollView sv = null;
	private TextView ktv_tv = null;
	private RelativeLayout industry_rl = null;
	private TextView industry_tv = null;
	private UserInfo userInfo = null;
	/**
	 * Set only from a venue-list result; save refuses to submit while it is null or its id is
	 * negative.
	 */
	private KtvCombo ktvCombo = null;
	/**
	 * Set from the industry result; its type id is passed to the venue list, so tapping the venue
	 * row only shows a warning until this is chosen.
	 */
	private KtvType ktvType = null;
	/**
	 * Created on the first hide request and reused afterwards.
	 */
	private InputMethodManager imm = null;
	
	@Override
	protected ManagerConfirmController createController() {
		// Both callbacks close the progress dialog before reporting. Only a successful application
		// finishes the hosting activity; a failure keeps the form open for another try.
		return new ManagerConfirmController(new IManagerConfirmControllerListener() {

			@Override
			public void onNetFailed() {
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
			}

			@Override
			public void onApplymanager(boolean result, String msg) {
				ProgressDialogUtils.stopProgressDialog();
				if(result) {
					MyToastUtils.showToast(getActivity(), "申请成功，请等待审核");
					ContainerHelper.finishActivity(getActivity(), true);
				} else {
					MyToastUtils.showToast(getActivity(), "申请失败");
				}
			}
			
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView = inflater.inflate(R.layout.managerconfirmpage2, container, false);
		initWidgets();
		return mainView;
	}
	
	private void initWidgets() {
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		save=(RelativeLayout)mainView.findViewById(R.id.save);
		addnight=(RelativeLayout)mainView.findViewById(R.id.addnight);
		sv=(ScrollView)mainView.findViewById(R.id.sv);
		skyId_tv=(TextView)mainView.findViewById(R.id.skyId_tv);
		name_tv=(TextView)mainView.findViewById(R.id.name_tv);
		phone_et=(EditText)mainView.findViewById(R.id.phone_et);
		ktv_rl=(RelativeLayout)mainView.findViewById(R.id.ktv_rl);
		ktv_tv=(TextView)mainView.findViewById(R.id.ktv_tv);
		industry_rl=(RelativeLayout)mainView.findViewById(R.id.industry_rl);
		industry_tv=(TextView)mainView.findViewById(R.id.industry_tv);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		addnight.setOnClickListener(this);
		ktv_rl.setOnClickListener(this);
		industry_rl.setOnClickListener(this);
		// Fields are prefilled only when the controller holds a user; otherwise the form starts
		// empty and the phone must be typed.
		userInfo = getController().getUserInfo();
		if(userInfo != null) {
			initData();
		}
		// Hides the soft keyboard on each touch-down inside the scroll view. Returning false
		// leaves the event unconsumed, so scrolling still works.
		sv.setOnTouchListener(new View.OnTouchListener() {   
            @Override  
            public boolean onTouch(View v, MotionEvent event) {   
                if(event.getAction() == MotionEvent.ACTION_DOWN){   
                    hideInputMethod();                     
                }   
                return false;   
            }   
        });   
	}
	
	/**
	 * Relies on the caller having checked userInfo for null; the phone goes into the editable
	 * field so it can be changed before saving.
	 */
	private void initData() {
		long skyId = userInfo.getSkyId();
		String name = userInfo.getNickName();
		String phone = userInfo.getPhone();
		// skyId is a long, so appending an empty string turns it into text; for example 10086
		// becomes "10086".
		skyId_tv.setText(skyId+"");
		name_tv.setText(name);
		phone_et.setText(phone);
	}
	
	/**
	 * Hides the keyboard from whichever view holds focus in the activity; with no focused view or
	 * no window token it does nothing.
	 */
	public void hideInputMethod() {  
        if(imm == null) {
        	imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (imm != null) {  
            View view = getActivity().getCurrentFocus();  
            if (view != null) {  
            	IBinder iBinder = view.getWindowToken();
            	if(iBinder != null) {
            		imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);  
            	}
            }  
        }  
    } 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 8 answers the venue list launched from ktv_rl and 12 the industry picker from
		// industry_rl. Cancelled results or results with no intent are ignored, so the previous
		// selection stays.
		if(requestCode == 8) {
			if(resultCode == Activity.RESULT_OK && data != null) {
				// The venue comes back as a JSON string extra, and the label is updated only if
				// parsing yields an object.
				ktvCombo = JSON.parseObject(data.getStringExtra("ktvCombo"), KtvCombo.class);
				if(ktvCombo != null) {
					ktv_tv.setText(ktvCombo.getKtvName());
				}
			}
		} else if(requestCode == 12) {
			if(resultCode == Activity.RESULT_OK && data != null) {
				ktvType = JSON.parseObject(data.getStringExtra("ktvType"), KtvType.class);
				if(ktvType != null) {
					industry_tv.setText(ktvType.getName());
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
		case R.id.save:
			// Checks run in order and stop at the first failure: empty phone, phone rejected by
			// MixHelper.checkIsPhone, no venue chosen, negative venue id. Only when all pass are
			// the trimmed phone and the venue id sent to the controller, whose answer arrives in
			// onApplymanager.
			if("".equals(phone_et.getText().toString().trim())) {
				MyToastUtils.showToast(getActivity(), "请输入绑定手机");
			} else if(!MixHelper.checkIsPhone(phone_et.getText().toString().trim())) {
				MyToastUtils.showToast(getActivity(), "请输入正确的手机号");
			} else if(ktvCombo == null) {
				MyToastUtils.showToast(getActivity(), "请输入夜店");
			} else if(ktvCombo.getId() < 0) {
				MyToastUtils.showToast(getActivity(), "绑定夜场有误");
			} else {
				getController().Applymanager(phone_et.getText().toString().trim(), ktvCombo.getId());
			}
			break;
		case R.id.addnight:
			// Opens the add-venue screen without waiting for a result, so nothing here updates
			// ktvCombo afterwards.
			ContainerHelper.launchFragment(getActivity(), null, NightInfoAddFragment.class);
			break;
		case R.id.industry_rl:
			ContainerHelper.launchActivityForResult(getActivity(), this, null, KtvIndustryFragment.class.getCanonicalName(), 12);
			break;
		case R.id.ktv_rl:
			if(ktvType == null) {
				MyToastUtils.showToast(getActivity(), "请先选择行业类型");
			} else {
				int ktvtypeId = ktvType.getType();
				// The industry type id goes as a string extra under "ktvtypeId", and the selected
				// venue comes back with request code 8.
				ContainerHelper.launchActivityForResultToPut(getActivity(), this, null, NightListFragment.class.getCanonicalName(), 8, "ktvtypeId", ktvtypeId+"");
			}
			break;
		default:
			break;
		}
	}
}
