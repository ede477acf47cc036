/*
 * Edits the current user's profile: avatar, nickname, introduction, sex and area, with phone and
 * venue name shown from the loaded user. Nickname, introduction and area are edited in separate
 * screens opened for a result (request codes 7, 6 and 5). Any other request code is handed to the
 * take-photo dialog, which reports uploads through uploadListener. A successful upload has the
 * controller update the head URL, and onUpdateHeadUrl then reloads the avatar. Save rebuilds a
 * UserInfo from the on-screen values through setUserInfo and sends it to the controller, whose
 * onSetUserInfo closes the screen on success. sexInt, areaCity and ktv hold the edits between
 * these steps.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.Area;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ManagerDetailController;
import org.quavoto.matrix.plugin.social.controller.ManagerDetailController.IManagerDetailControllerListener;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper.UploadListener;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

public class ManagerDetailFragment extends SFragment<ManagerDetailController> implements OnClickListener{

	private View mainView = null;
	private RelativeLayout back = null;
	private RelativeLayout area = null;
	private RelativeLayout save = null;
	private RelativeLayout name = null;
	private RelativeLayout introduction = null;
	private RelativeLayout photo = null;
	private ImageView photo_iv = null;
	private TextView account = null;
	private TextView name_tv = null;
	private RadioGroup sex = null;
	private RadioButton girl = null;
	private RadioButton boy;
	private TextView phone_tv = null;
	private TextView ktvname_tv = null;
	private TextView city = null;
	/**
	 * Sex code kept in step with the radio group: 1 for the boy button, 2 for the girl button. A
	 * loaded 0 or any other value leaves both buttons unchecked until the user picks one.
	 */
	private int sexInt = 0;
	private UserInfo userInfo = null;
	private Ktv ktv = null;
	private long skyId = 0;
	private String areaId = "1";
	/**
	 * Set only from the area picker result; while null, save keeps the loaded city id, or blanks
	 * it when building a new UserInfo.
	 */
	private Area areaCity = null;
	/**
	 * Built on first use by getShowTakePhotoDialog and reused for every later show and forwarded
	 * result.
	 */
	private ShowTakePhotoDialog mShowTakePhotoDialog = null;
	
	@Override
	protected ManagerDetailController createController() {
		// Every callback closes the progress dialog first. A successful head-URL update re-reads
		// the user from the controller and reloads the avatar; a failed one shows the message it
		// received.
		return new ManagerDetailController(new IManagerDetailControllerListener(){

			@Override
			public void onNetFailed() {
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
			}

			@Override
			public void onUpdateHeadUrl(boolean result, String msg) {
				ProgressDialogUtils.stopProgressDialog();
				if(result) {
					userInfo = getController().getUserInfo();
					if(userInfo != null && photo_iv != null) {
						// Sex 0 or 1 picks image option set 1 and anything else picks set 2, the
						// same choice initData makes.
						if(userInfo.getSex() == 0 || userInfo.getSex() == 1) {
							ImageLoader.getInstance().displayImage(userInfo.getHeadUrl(), photo_iv, CacheManager.instance().setImageOptions(1));
						} else {
							ImageLoader.getInstance().displayImage(userInfo.getHeadUrl(), photo_iv, CacheManager.instance().setImageOptions(2));
						}
					}
				} else {
					MyToastUtils.showToast(getActivity(), msg);
				}
			}

			@Override
			public void onSetUserInfo(boolean result, String msg) {
				ProgressDialogUtils.stopProgressDialog();
				if(result) {
					MyToastUtils.showToast(getActivity(), "修改资料成功");
					ContainerHelper.finishActivity(getActivity(), true);
				} else {
					MyToastUtils.showToast(getActivity(), "修改资料失败");
				}
			}
			
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.managerdetailpage, container, false);
		initWidgets();
		return mainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		account = null;
	}
	
	private void initWidgets() {
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		area = (RelativeLayout)mainView.findViewById(R.id.area);
		city = (TextView)mainView.findViewById(R.id.city);
		save = (RelativeLayout)mainView.findViewById(R.id.save);
		name = (RelativeLayout)mainView.findViewById(R.id.name);
		introduction = (RelativeLayout)mainView.findViewById(R.id.introduction);
		photo = (RelativeLayout)mainView.findViewById(R.id.photo);
		photo_iv = (ImageView)mainView.findViewById(R.id.photo_iv);
		account = (TextView)mainView.findViewById(R.id.account);
		name_tv = (TextView)mainView.findViewById(R.id.name_tv);
		sex = (RadioGroup)mainView.findViewById(R.id.sex);
		boy = (RadioButton)mainView.findViewById(R.id.boy);
		girl = (RadioButton)mainView.findViewById(R.id.girl);
		phone_tv = (TextView)mainView.findViewById(R.id.phone_tv);
		ktvname_tv = (TextView)mainView.findViewById(R.id.ktvname_tv);
		back.setOnClickListener(this);
		area.setOnClickListener(this);
		save.setOnClickListener(this);
		name.setOnClickListener(this);
		introduction.setOnClickListener(this);
		photo_iv.setOnClickListener(this);
		photo.setOnClickListener(this);
		// The form is filled only when the controller already holds a user; otherwise fields stay
		// blank and save builds a fresh UserInfo from them.
		userInfo = getController().getUserInfo();
		if(userInfo != null) {
			initData();
		}
	}
	
	private void initData() {
		skyId = userInfo.getSkyId();
		areaId = userInfo.getCityId();
		String headUrl = userInfo.getHeadUrl();
		String intro = userInfo.getSignature();
		String name = userInfo.getNickName();
		sexInt = userInfo.getSex();
		String phone = userInfo.getPhone();
		ktv = userInfo.getKtv();
		String ktvname = "";
		if(ktv != null) {
			ktvname = ktv.getKtvName();
		}
		// The area label starts from the user's province id. After a pick it shows the returned
		// area name, and save writes whatever the label holds back through setProvinceId.
		String ctiy = userInfo.getProvinceId();
		// Asks MyPictureDetailUtils.adapterImageUrl for a 300 by 300 avatar URL with mode "1".
		HashMap<String,String> map = new HashMap<>();
		map.put("width", "300");
		map.put("height", "300");
		map.put("mode", "1");
		if(sexInt == 1 || sexInt == 0) {
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, map), photo_iv, CacheManager.instance().setImageOptions(1));
		} else {
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, map), photo_iv, CacheManager.instance().setImageOptions(2));
		}
		name_tv.setText(name);
		account.setText(intro);
		phone_tv.setText(phone);
		ktvname_tv.setText(ktvname);
		// The initial check runs before the listener is attached, so loading the user does not go
		// through onCheckedChanged.
		if(sexInt == 2) {
			sex.check(girl.getId());
		} else if(sexInt == 1) {
			sex.check(boy.getId());
		} else {
			sex.clearCheck();
		}
		sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id, such as -1 from a cleared group, falls to default and leaves
				// sexInt unchanged.
				switch (checkedId) {
				case R.id.boy: 
					sexInt = 1;
					break;
				case R.id.girl: 
					sexInt = 2;
					break;
				default:
					break;
				}
			}
		});
		city.setText(ctiy);
	}
	
	private ShowTakePhotoDialog getShowTakePhotoDialog() {
		if (mShowTakePhotoDialog == null) {
			mShowTakePhotoDialog = new ShowTakePhotoDialog(this, getActivity());
		}
		return mShowTakePhotoDialog;
	}
	
	private void toShowTakePhotoDialog() {
		getShowTakePhotoDialog().show();
	}

	/**
	 * Receives the result of the avatar upload started from the photo dialog. Success passes the
	 * URL to the controller, whose answer arrives in onUpdateHeadUrl; progress is ignored; failure
	 * closes the progress dialog and shows a toast.
	 */
	private UploadListener uploadListener = new UploadListener() {

		@Override
		public void onSuccess(String url) {
			getController().updateHeadUrl(url);
		}

		@Override
		public void onProcess(long currentSize, long totalSize) {
			
		}

		@Override
		public void onFailure(String reason) {
			ProgressDialogUtils.stopProgressDialog();
			Log.d("lzy", "图片上传失败---reason---" + reason);
			MyToastUtils.showToast(getActivity(), "图片上传失败");
		}
	};
	
	/**
	 * Copies the edited fields into a UserInfo for saving. With no loaded user it builds a new one
	 * with zero skyId, status, follow and head status, a blank city id unless an area was picked,
	 * and ktvId 0 when there is no venue. With a loaded user it updates that same object in place
	 * and keeps the old city id unless an area was picked. In that case it always attaches a Ktv
	 * named from the venue label, creating one if needed.
	 */
	private UserInfo setUserInfo() {
		if(userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setNickName(name_tv.getText().toString());
			userInfo.setSex(sexInt);
			if(areaCity != null) {
				userInfo.setCityId(areaCity.getAreaID());
			} else {
				userInfo.setCityId("");
			}
			userInfo.setProvinceId(city.getText().toString());
			userInfo.setSkyId(0);
			userInfo.setSignature(account.getText().toString());
			userInfo.setStatus(0);
			userInfo.setFollow(0);
			userInfo.setHeadStatus(0);
			if (ktv != null) {
				userInfo.setKtvId(ktv.getId());
				userInfo.setKtv(ktv);
			} else {
				userInfo.setKtvId(0);
			}
			userInfo.setPhone(phone_tv.getText().toString());
		} else {
			userInfo.setNickName(name_tv.getText().toString());
			userInfo.setSex(sexInt);
			if(areaCity != null) {
				userInfo.setCityId(areaCity.getAreaID());
			} 
			userInfo.setProvinceId(city.getText().toString());
			userInfo.setSignature(account.getText().toString());
			userInfo.setPhone(phone_tv.getText().toString());
			if (ktv == null) {
				ktv = new Ktv();
			}
			ktv.setKtvName(ktvname_tv.getText().toString());
			userInfo.setKtv(ktv);
		}
		return userInfo;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 5) {
			if(resultCode == Activity.RESULT_OK) {
				// The picker returns the area as JSON under "cityArea" plus a display name; only
				// the name is shown now, and areaCity supplies the city id at save time.
				areaCity = JSON.parseObject(data.getStringExtra("cityArea"), Area.class);
				city.setText(data.getStringExtra("areaName"));
			}
		} else if(requestCode == 6) {
			if(resultCode == Activity.RESULT_OK) {
				account.setText(data.getStringExtra("introduction"));
			}
		} else if(requestCode == 7) {
			if(resultCode == Activity.RESULT_OK) {
				name_tv.setText(data.getStringExtra("name"));
			}
		} else {
			// Every other request code goes to the take-photo dialog together with uploadListener,
			// so a picked image can lead to an upload.
			getShowTakePhotoDialog().AfteronActivityResult(requestCode,
					resultCode, data, 3, uploadListener, true,640,640);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		case R.id.photo_iv:
			// The avatar viewer opens only once user info has been loaded.
			if(userInfo != null) {
				ContainerHelper.launchFragmentToPut(getActivity(), null, PhotoWindowFragment.class, "url", userInfo.getHeadUrl());
			}
			break;
		case R.id.photo:
			toShowTakePhotoDialog();
			break;
		case R.id.name:
			// The current nickname travels as the "name" extra so the editor can start from it;
			// the edited value returns with request code 7.
			ContainerHelper.launchActivityForResultToPut(getActivity(), this, null, ManagerNameFragment.class.getCanonicalName(), 7, "name", name_tv.getText().toString());
			break;
		case R.id.area:
			ContainerHelper.launchActivityForResult(getActivity(), this, null, ProvinceFragment.class.getCanonicalName(), 5);
			break;
		case R.id.save:
			// The progress dialog started here is closed by onSetUserInfo or onNetFailed.
			ProgressDialogUtils.startProgressDialog(getActivity());
			getController().setUserInfo(setUserInfo());
			break;
		case R.id.introduction:
			// The current introduction is passed under "introduction" and comes back with request
			// code 6 into the same view.
			ContainerHelper.launchActivityForResultToPut(getActivity(), this, null, ManagerIntroductionFragment.class.getCanonicalName(), 6, "introduction", account.getText().toString());
			break;
		default:
			break;
		}
	}
}
