/*
 * Lets the user pass an invitation on through several sharing targets, using the share data
 * carried in the "userInfoMap" extra. createController stores that map, and each button click
 * hands a platform key to toShared. toShared opens the single, lazily created ToSharedDialog, but
 * only when the map passes ToSharedDialog.checkMapValue. For the phone-contacts choice, a contact
 * result with request code 23 is resolved to a phone number in onActivityResult. sharedBySms then
 * posts that number to the server asynchronously, keeping a progress dialog up until a reply or a
 * network failure arrives.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.InviteAppFriendController;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.SharedBySmsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SharedBySmsResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.shared.ToSharedDialog;

public class InviteAppFriendFragment extends SFragment<InviteAppFriendController> implements View.OnClickListener, IBackPressedListener {
	private final static String TAG = "InviteAppFriendFragment ";
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private RelativeLayout m_rlBtnMyPhoneList = null;
	private RelativeLayout m_rlBtnWeiXinFriend = null;
	private RelativeLayout m_rlBtnQQFriend = null;
	private RelativeLayout m_rlBtnWeiXinCircle = null;
	private RelativeLayout m_rlBtnQQSpace = null;
	private RelativeLayout m_rlBtnSina = null;
	private RelativeLayout m_rlBtnErWeiMa = null;
	/**
	 * Null when the extra is absent or could not be read; toShared and onActivityResult then do
	 * nothing.
	 */
	private HashMap<String, String> mSharedData = null;
	/**
	 * Created once by getToSharedDialog and reused for every later share.
	 */
	private ToSharedDialog shareDialog = null;
	
	@Override
	protected InviteAppFriendController createController() {
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				mSharedData = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
			}
		} catch (Exception e) {
			mSharedData = null;
			LOGE(MyBaseLog.Source.Position1() + "ERROR = " + e);
		}
		return new InviteAppFriendController();
	}

	@Override
	public void onBackPressed() {
		// There is no inner history here, so back always closes the hosting activity.
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		case R.id.rlBtnMyPhoneList://手机联系人
			// This choice passes its own literal key rather than a ToSharedDialog constant.
			toShared("myPhotolist");
			break;
		case R.id.rlBtnWeiXinFriend://微信好友
			toShared(ToSharedDialog.SHARED_WECHAT);
			break;
		case R.id.rlBtnQQFriend://qq好友
			toShared(ToSharedDialog.SHARED_QQ);
			break;
		case R.id.rlBtnWeiXinCircle://微信朋友圈
			toShared(ToSharedDialog.SHARED_WECHATCIRCLE);
			break;
		case R.id.rlBtnQQSpace://qq空间
			toShared(ToSharedDialog.SHARED_QZONE);
			break;
		case R.id.rlBtnSina://新浪微博
			toShared("sina");
			break;
		case R.id.rlBtnErWeiMa://二维码
			toShared("erweima");
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOGW(TAG + "---onActivityResult----requestCode = " + requestCode + ",resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// An SMS can follow only when the result is RESULT_OK, the request code is 23, and the
		// stored map is valid. Only the map's "titleUrl" entry ends up in the message text.
		if (resultCode == Activity.RESULT_OK && requestCode == 23) {
			if (mSharedData != null && ToSharedDialog.checkMapValue(mSharedData)) {
				String czTitle = mSharedData.get("title");
				String czTitleUrl = mSharedData.get("titleUrl");
				Uri contactData = data.getData();
				
				String phoneNumber = "";
				try {
					String name = "";
					// Only the first row of the returned contact is read, for its display name,
					// has-phone flag and contact id.
					Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						// The has-phone column holds "1" when the contact has a number. Mapping it
						// to "true" or "false" lets Boolean.parseBoolean decide: "1" gives true,
						// and "0" gives false.
						if (hasPhone.equalsIgnoreCase("1")) {
							hasPhone = "true";
						} else {
							hasPhone = "false";
						}
						
						if (Boolean.parseBoolean(hasPhone)) {
							// Selects every phone row with this contact id. The loop overwrites
							// phoneNumber on each row, so the last number wins, and spaces are
							// removed, turning "12 34 56" into "123456".
							Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
							/**
							 * 针对一个联系人有多个电话号码时，用最后一次拿的号码
							 */
							while (phones.moveToNext()) {
								phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								if (phoneNumber != null && !"".equals(phoneNumber)) {
									phoneNumber = phoneNumber.replace(" ", "");
								}
							}
							phones.close();
						}
						
						cursor.close();
					}
					
					LOGI(TAG + "点击的电话人名为： " + name + "  电话：" + phoneNumber);
				} catch (Exception e) {
					// Any failure clears the number and shows an error toast, so no SMS request is
					// sent.
					phoneNumber = "";
					MyToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.frag_common_get_phone_error));
				}
				// The number stays empty when the contact has no phone or no row came back, and in
				// that case nothing is posted.
				if (phoneNumber != null && !"".equals(phoneNumber)) {
					sharedBySms(phoneNumber, czTitle, czTitleUrl);
				}
			}
		} else if (requestCode == 24) {
			if (resultCode == Activity.RESULT_OK) {
				LOGI(TAG + "成功发送短信");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				LOGI(TAG + "取消发送短信");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.inviteappfriendpage, container, false);
		initWidgets();
		return mMainView;
	}

	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_rlBtnMyPhoneList = (RelativeLayout)mMainView.findViewById(R.id.rlBtnMyPhoneList);
		m_rlBtnWeiXinFriend = (RelativeLayout)mMainView.findViewById(R.id.rlBtnWeiXinFriend);
		m_rlBtnQQFriend = (RelativeLayout)mMainView.findViewById(R.id.rlBtnQQFriend);
		m_rlBtnWeiXinCircle = (RelativeLayout)mMainView.findViewById(R.id.rlBtnWeiXinCircle);
		m_rlBtnQQSpace = (RelativeLayout)mMainView.findViewById(R.id.rlBtnQQSpace);
		m_rlBtnSina = (RelativeLayout)mMainView.findViewById(R.id.rlBtnSina);
		m_rlBtnErWeiMa = (RelativeLayout)mMainView.findViewById(R.id.rlBtnErWeiMa);
		
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnMyPhoneList.setOnClickListener(this);
		m_rlBtnWeiXinFriend.setOnClickListener(this);
		m_rlBtnQQFriend.setOnClickListener(this);
		m_rlBtnWeiXinCircle.setOnClickListener(this);
		m_rlBtnQQSpace.setOnClickListener(this);
		m_rlBtnSina.setOnClickListener(this);
		m_rlBtnErWeiMa.setOnClickListener(this);
		
		getToSharedDialog();
	}
	
	private ToSharedDialog getToSharedDialog() {
		if (shareDialog == null) {
			shareDialog = new ToSharedDialog(this, getActivity());
		}
		return shareDialog;
	}
	
	/**
	 * Quietly does nothing when the share map is missing or fails checkMapValue.
	 */
	private void toShared(String platform) {
		if (mSharedData != null && ToSharedDialog.checkMapValue(mSharedData)) {
			getToSharedDialog().showShare(true, platform, mSharedData);
		}
	}
	
	/**
	 * Builds the request from the last sky id and session held by PrefManager, the chosen phone
	 * number, and a fixed invitation text followed by the url argument. It posts the request
	 * without waiting for the reply.
	 */
	public void sharedBySms(String phone, String text, String url) {
		ProgressDialogUtils.startProgressDialog(getActivity());
		SharedBySmsRequest request = new SharedBySmsRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.getInput().setPhone(phone);
		request.getInput().setMessage("友聚补贴50元优惠券,我只想任性的请你泡夜店 " + url);
		NetManager.i().postMsgWithAsync(request, new NRL<SharedBySmsResponse>(SharedBySmsResponse.class) {
			@Override
			public void onReceive(SharedBySmsResponse response) {
				// The progress dialog is dismissed before the detach check, so it never stays up
				// when the fragment has left its activity. The toast is skipped in that case.
				ProgressDialogUtils.stopProgressDialog();
				if (InviteAppFriendFragment.this.getActivity() == null) {
					return;
				}
				// Only a response code of 200 counts as success. Any other code shows the same
				// failure toast as a network failure.
				if (response.getRespCode() == 200) {
					MyToastUtils.showToast(InviteAppFriendFragment.this.getActivity(), InviteAppFriendFragment.this.getActivity().getResources().getString(R.string.to_share_sms_succ));
				} else {
					MyToastUtils.showToast(InviteAppFriendFragment.this.getActivity(), InviteAppFriendFragment.this.getActivity().getResources().getString(R.string.to_share_sms_fail));
				}
			}

			@Override
			public void onNetFailed() {
				ProgressDialogUtils.stopProgressDialog();
				if (InviteAppFriendFragment.this.getActivity() == null) {
					return;
				}
				MyToastUtils.showToast(InviteAppFriendFragment.this.getActivity(), InviteAppFriendFragment.this.getActivity().getResources().getString(R.string.to_share_sms_fail));
			}
		});
	}
}
