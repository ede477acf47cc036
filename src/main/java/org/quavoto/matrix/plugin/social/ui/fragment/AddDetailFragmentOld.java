/*
 * Builds a profile screen where the user enters a name, sex, birthday, city and head photo before
 * continuing. createController reads an optional map of third-party profile values from the
 * hosting Intent into the qq-prefixed fields. initWidgets, called from onCreateView, merges those
 * values into the controller's UserInfo and fills the widgets. A supplied head image URL is
 * downloaded on a background thread and passed through mHandler to an upload, whose uploadListener
 * stores the resulting URL in czHeadUrl. Pressing send validates the form through setUserInfo and
 * submits it via the controller; the result arrives in listen, which on success resets local
 * stores and the IM connection before closing the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;
import com.skymobi.plugin.api.theme.IDynamicTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.Area;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.container.IMManager;
import org.quavoto.matrix.plugin.social.controller.MeDetailController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.FollowMe_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.UserDAO;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;
import org.quavoto.matrix.plugin.social.util.DataDialogUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyFileUtils;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

/**
 * 完善用户信息
 */
@SuppressLint("HandlerLeak")
public class AddDetailFragmentOld extends SFragment<MeDetailController> implements
		View.OnClickListener, IDynamicTheme, IBackPressedListener
{
	private static final String TAG = "AddDetailFragment ";

	private View mainView = null;

	private ImageView photo = null;
	private EditText name = null;
	private RelativeLayout send = null;
	private RadioGroup sex = null;
	private RadioButton man = null;
	private RadioButton woman = null;
	private TextView city = null;
	private RelativeLayout birthday = null;
	private TextView birthday_tv = null;
	private RelativeLayout area = null;
	private RelativeLayout m_rlBtnBack = null;

	/**
	 * Selected sex: 0 none, 1 man, 2 woman, matching the radio buttons; send refuses to submit
	 * while it is 0.
	 */
	private int sexInt = 0;
	private long skyId = 0;
	private String areaId = "1";
	/**
	 * Area chosen in the picker returned on request code 5; while null, setUserInfo keeps an
	 * existing user's city id, or sets an empty one for a new UserInfo.
	 */
	private Area areaCity = null;
	/**
	 * Head image URL from the last successful upload; setUserInfo copies it into the user, and an
	 * empty value makes send submit with type 0.
	 */
	private String czHeadUrl = "";
	private UserInfo userInfo = null;
	/**
	 * Set from the canBackMainFragment extra; when true, both the back action and a successful
	 * submit open MainFragment after finishing the activity.
	 */
	private boolean bCanBackMainFragment = false;
	
	/**
	 * Values prefilled from the Intent's userInfoMap; an empty string or 0 means the value was not
	 * supplied, and initWidgets applies only the supplied ones.
	 */
	private String qqNickName = "";
	private int qqSex = 0; // 1 male 2 female
	private String qqProvince = "";
	private String qqCity = "";
	private String qqHeadimgurl = "";
	private boolean m_bHeadLoadQQ = false;

	@Override
	protected MeDetailController createController()
	{
		Intent intent = getActivity().getIntent();
		if (intent != null)
		{
			try
			{
				// The extra is checked for String keys and values; a null result skips all
				// prefilling and leaves the defaults.
				HashMap<String, String> info = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class,
						String.class);
				if (info != null)
				{
					LOGW(TAG + JSON.toJSONString(info));
					// Only the exact string true enables returning to the main fragment; any other
					// present value disables it, and an absent key leaves the default false.
					String temp = info.get("canBackMainFragment");
					if (temp != null)
					{
						if (temp.equals("true"))
						{
							bCanBackMainFragment = true;
						}
						else
						{
							bCanBackMainFragment = false;
						}
					}
					temp = info.get("nickname");
					if (temp != null)
					{
						// Names over 12 characters are cut, so a 15-character nickname keeps its
						// first 12.
						if (temp.length() > 12)
						{
							qqNickName = temp.substring(0, 12); // 最多12个字
						}
						else
						{
							qqNickName = temp;
						}
					}
					temp = info.get("sex");
					if (temp != null)
					{
						// A non-numeric sex throws NumberFormatException, which is caught below
						// and stops the remaining keys from being read.
						qqSex = Integer.valueOf(temp);
					}
					temp = info.get("province");
					if (temp != null)
					{
						qqProvince = temp;
					}
					temp = info.get("city");
					if (temp != null)
					{
						qqCity = temp;
					}
					temp = info.get("headimgurl");
					if (temp != null)
					{
						// A value qqimg-X sets the flag and keeps X, dropping the six-character
						// prefix. The bare prefix qqimg- fails the .+ pattern, lands in the else
						// branch and is ignored, so qqHeadimgurl stays empty.
						if (temp.matches("^qqimg-.+$")) // qq头像
						{
							m_bHeadLoadQQ = true;
							qqHeadimgurl = temp.substring(6);
						}
						else
						{
							m_bHeadLoadQQ = false;
							if (!temp.equals("qqimg-"))
								qqHeadimgurl = temp;
						}
					}
				}
			}
			catch (Exception e)
			{
				LOGE(TAG + "createController e = " + e.toString());
			}
		}
		return new MeDetailController(listen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.adddetailpageold, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets()
	{
		getRandomSignature();
		// Starts from the controller's stored user; when none exists, a blank UserInfo is used and
		// skyId stays 0.
		userInfo = getController().getUserInfo();
		if (userInfo != null)
		{
			skyId = userInfo.getSkyId();
		}
		else
		{
			userInfo = new UserInfo();
		}
		photo = (ImageView) mainView.findViewById(R.id.photo);
		send = (RelativeLayout) mainView.findViewById(R.id.send);

		birthday = (RelativeLayout) mainView.findViewById(R.id.birthday);
		birthday_tv = (TextView) mainView.findViewById(R.id.birthday_tv);
		name = (EditText) mainView.findViewById(R.id.name);
		sex = (RadioGroup) mainView.findViewById(R.id.sex);
		man = (RadioButton) mainView.findViewById(R.id.man);
		woman = (RadioButton) mainView.findViewById(R.id.woman);
		city = (TextView) mainView.findViewById(R.id.city);
		area = (RelativeLayout) mainView.findViewById(R.id.area);
		m_rlBtnBack = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);

		photo.setOnClickListener(this);
		send.setOnClickListener(this);
		birthday.setOnClickListener(this);
		area.setOnClickListener(this);
		m_rlBtnBack.setOnClickListener(this);

		// Runs only when a head URL was supplied. The progress dialog opened here is closed by the
		// upload listener, by the handler on a non-Uri message, or by this thread's catch.
		if (!"".equals(qqHeadimgurl))
		{
			ProgressDialogUtils.startProgressDialog(getActivity());

			// 下载第三方头像到本地，再交给主线程上传
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						String urlPath = qqHeadimgurl;
						URL url = new URL(urlPath);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// 6000 ms connect timeout.
						conn.setConnectTimeout(6000);
						int responseCode = conn.getResponseCode();
						// Any status other than 200 is turned into an exception, so the catch
						// below closes the progress dialog.
						if (responseCode == 200)
						{
							InputStream inSream = conn.getInputStream();
							String currCameraPhotoPath = ConnectionConstant.baseImageNoFileLocation;
							// The temp directory is emptied and recreated before writing, so only
							// the newest downloaded image remains there; the file is named with
							// the current time in milliseconds.
							if (!"".equalsIgnoreCase(currCameraPhotoPath))
								MyFileUtils.deleteAllPhotoFile(new File(currCameraPhotoPath));
							MyFileUtils.mkPhotoTempDir(currCameraPhotoPath);
							String picUrl = ConnectionConstant.baseImageNoFileLocation + System.currentTimeMillis() + ".jpg";
							File file = new File(picUrl);
							FileOutputStream outStream = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = inSream.read(buffer)) != -1)
							{
								outStream.write(buffer, 0, len);
							}
							outStream.close();
							inSream.close();
							// The thread only downloads; uploading is handed to mHandler with
							// message code 10086 and the file Uri.
							Message msg = new Message();
							msg.what = 10086;
							msg.obj = Uri.fromFile(file);
							mHandler.sendMessage(msg);
						}
						else
						{
							throw new RuntimeException("请求url失败");
						}
					}
					catch (Exception e)
					{
						ProgressDialogUtils.stopProgressDialog();
						LOGE(TAG + " ---line.260--- ERROR = " + e);
					}
				}
			}.start();
		}

		// Supplied third-party values overwrite what the stored user had. Province and city are
		// joined, so P and C become P-C, and the city id is set only when cityToCityId returns a
		// non-empty id.
		if (!"".equals(qqNickName))
		{
			userInfo.setNickName(qqNickName);
		}
		if (qqSex != 0)
		{
			userInfo.setSex(qqSex);
		}
		if (!"".equals(qqProvince))
		{
			String areaName = qqProvince;
			if (!"".equals(qqCity))
			{
				areaName += "-" + qqCity;
			}
			String id = MixHelper.cityToCityId(getActivity(), areaName);
			if (!"".equals(id))
			{
				userInfo.setCityId(id);
				userInfo.setProvinceId(areaName);
			}
		}
		LOGI(TAG + "qqNickName = " + qqNickName + "qqSex = " + qqSex + "qqProvince = " + qqProvince + "qqCity = " + qqCity
				+ "qqHeadimgurl = " + qqHeadimgurl);

		// Any sex outside 1 and 2, including 0, defaults to 2 before the radio group is set.
		if (userInfo.getSex() != 1 && userInfo.getSex() != 2)
		{
			userInfo.setSex(2);
		}
		// An empty birthday shows a default date formatted from a fixed millisecond value, with
		// the last six characters of the formatted string cut off.
		if (userInfo.getBirthday() == null || "".equals(userInfo.getBirthday()))
		{
			String s = MixHelper.paserMilTimeToHM(631126861000L);
			birthday_tv.setText(s.substring(0, s.length() - 6));
		}
		// An empty city id falls back to 115; the later cityIdToCity call then rewrites the shown
		// text from that id.
		if (userInfo.getCityId() == null || "".equals(userInfo.getCityId()))
		{
			userInfo.setCityId("115");
			city.setText("浙江-杭州");
		}
		if (userInfo.getHeadUrl() != null && !"".equals(userInfo.getHeadUrl()))
		{
			ImageLoader.getInstance().displayImage(userInfo.getHeadUrl(), photo);
		}
		// The placeholder name 匿名用户 is not copied into the field, so the user must type a real
		// name.
		if (userInfo.getNickName() != null && !"".equals(userInfo.getNickName())
				&& !"匿名用户".equals(userInfo.getNickName()))
		{
			name.setText(userInfo.getNickName());
		}
		if (userInfo.getSex() == 2)
		{
			sexInt = 2;
			sex.check(woman.getId());
		}
		else if (userInfo.getSex() == 1)
		{
			sexInt = 1;
			sex.check(man.getId());
		}
		else
		{
			sexInt = 0;
			sex.clearCheck();
		}
		if (userInfo.getBirthday() != null && !"".equals(userInfo.getBirthday()))
		{
			birthday_tv.setText((userInfo.getBirthday()));
		}
		else
		{
			String s = MixHelper.paserMilTimeToHM(631126861000L);
			birthday_tv.setText(s.substring(0, s.length() - 6));
		}
		if (userInfo.getCityId() != null && !"".equals(userInfo.getCityId()))
		{
			city.setText(MixHelper.cityIdToCity(getActivity(), userInfo.getCityId()));
		}
		// Checking a button updates sexInt and shows a toast saying sex cannot be changed after
		// submission; clearing the group does not reset sexInt.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == R.id.man)
				{
					sexInt = 1;
					MyToastUtils.showToast(getActivity(), "性别提交成功后，将不能修改");
				}
				else if (checkedId == R.id.woman)
				{
					sexInt = 2;
					MyToastUtils.showToast(getActivity(), "性别提交成功后，将不能修改");
				}
			}
		});
		name.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Spaces are stripped as they are typed. For ab c, the first space is at 2, the
				// text becomes abc and the cursor goes to 2. setText fires this watcher again,
				// which finds no space and stops.
				if (s.toString().contains(" "))
				{
					int position = s.toString().indexOf(" ");
					name.setText(s.toString().replace(" ", ""));
					name.setSelection(position);
				}
			}
		});

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. It receives the downloaded
	 * file from the background thread and starts the upload with skyId, the stored session and
	 * type 2.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			if (msg.what == 10086)
			{
				if (msg.obj instanceof Uri)
				{
					Uri uri = (Uri) msg.obj;
					QiNiuHelper.doUpload(getActivity(), uri, uploadListener, skyId,
							PrefManager.instance().getSession(), 2);
				}
				else
				{
					ProgressDialogUtils.stopProgressDialog();
				}
			}
		};

	};

	private ShowTakePhotoDialog mShowTakePhotoDialog = null;

	/**
	 * Created lazily and then reused, so the same dialog instance handles both show and the later
	 * onActivityResult.
	 */
	private ShowTakePhotoDialog getShowTakePhotoDialog()
	{
		if (null == mShowTakePhotoDialog)
		{
			mShowTakePhotoDialog = new ShowTakePhotoDialog(this, getActivity());
		}
		return mShowTakePhotoDialog;
	}

	private void toShowTakePhotoDialog()
	{
		getShowTakePhotoDialog().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 is the province picker launched from onClick, and -1 is
		// Activity.RESULT_OK. Every other request code goes to the photo dialog, which uploads
		// through uploadListener.
		if (requestCode == 5)
		{
			if (resultCode == -1)
			{
				// The Area JSON sets areaCity, which supplies the city id, while the shown text
				// comes from areaName.
				areaCity = JSON.parseObject(data.getStringExtra("cityArea"), Area.class);
				city.setText(data.getStringExtra("areaName"));
			}
		}
		else
		{
			getShowTakePhotoDialog().AfteronActivityResult(requestCode, resultCode, data, 2, uploadListener, true, 640, 640);
		}
	}

	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener()
	{
		// Stores the uploaded URL for the next setUserInfo and displays it; userInfo is reloaded
		// from the controller here.
		@Override
		public void onSuccess(String url)
		{
			ProgressDialogUtils.stopProgressDialog();
			czHeadUrl = url;
			userInfo = getController().getUserInfo();
			ImageLoader.getInstance().displayImage(czHeadUrl, photo, CacheManager.instance().setImageOptions(2));
		}

		@Override
		public void onProcess(long current, long total)
		{
			// Percent is computed with integer math, so 50 of 200 gives 25.
			LOGW(TAG + "上传中。。。" + 100 * current / total + "%%");
		}

		@Override
		public void onFailure(String reason)
		{
			ProgressDialogUtils.stopProgressDialog();
			Log.d("lzy", "图片上传失败---reason---" + reason);
			MyToastUtils.showToast(getActivity(), "图片上传失败");
		}
	};

	private String getRandomSignature()
	{
		String signature = "";

		// nextInt(6) yields 0 to 5, so one of the six cases always assigns a signature.
		int i = new Random().nextInt(6);
		switch (i)
		{
		case 0:
			signature = "等待，只为与你相遇，从友聚相恋到遥远未来。";
			break;
		case 1:
			signature = "我背向全世界，去寻觅你整片琉璃星空。";
			break;
		case 2:
			signature = "其实不信，但求奇迹！希望在这里能遇到你!";
			break;
		case 3:
			signature = "生命中有你，感觉精彩；夜场通中有你，感觉快乐；朋友中有你，我不再孤单！";
			break;
		case 4:
			signature = "爱情是缘分，茫茫人海两个人相识相爱本身就是一种巧合，你会是我的那个巧合吗？";
			break;
		case 5:
			signature = "在这里希望多认识一些朋友，并且希望找到那属于我们的缘份，谢谢各位关注！";
			break;
		}

		return signature;
	}

	/**
	 * Copies the form into userInfo and returns it. A new UserInfo gets skyId, status and follow
	 * 0, plus an empty city id when no area was picked; an existing one keeps its city id unless
	 * an area was picked. Each call also picks a new random signature, sets czHeadUrl, sets the
	 * account's bound phone when an account exists, and sets the stored push user id when it is
	 * non-empty.
	 */
	private UserInfo setUserInfo()
	{

		if (userInfo == null)
		{
			userInfo = new UserInfo();
			userInfo.setNickName(name.getText().toString());
			userInfo.setSex(sexInt);
			userInfo.setBirthday(birthday_tv.getText().toString());
			if (areaCity != null)
				userInfo.setCityId(areaCity.getAreaID());
			else
				userInfo.setCityId("");
			userInfo.setProvinceId(city.getText().toString());
			userInfo.setSkyId(0);
			userInfo.setSignature(getRandomSignature());
			userInfo.setStatus(0);
			userInfo.setFollow(0);
		}
		else
		{
			userInfo.setNickName(name.getText().toString());
			userInfo.setSex(sexInt);
			userInfo.setBirthday(birthday_tv.getText().toString());
			if (areaCity != null)
				userInfo.setCityId(areaCity.getAreaID());
			userInfo.setProvinceId(city.getText().toString());
			userInfo.setProvinceId(city.getText().toString());
			userInfo.setSignature(getRandomSignature());
		}

		userInfo.setHeadUrl(czHeadUrl);
		IAccount account = ContainerHelper.getIAccount();
		if (account != null)
			userInfo.setPhone(account.getBindPhone());

		if (!MixHelper.StringIsEmpty(PrefManager.instance().getBaiduUserId()))
		{
			userInfo.setBaiduUserId(PrefManager.instance().getBaiduUserId());
		}
		return userInfo;
	}

	@Override
	public void onClick(View v)
	{
		// Clicks within 500 ms of the last accepted click are ignored, so clicks at 1000 and 1300
		// ms accept only the first. clickDelay starts at 0, so the first click always passes.
		long curTime = System.currentTimeMillis();
		if (curTime - clickDelay > 500)
		{
			clickDelay = curTime;
			switch (v.getId())
			{
			case R.id.rlBtnBack:
				onBackPressed();
				break;
			case R.id.photo:
				toShowTakePhotoDialog();
				break;
			case R.id.send:
				// Checks run in the order name, sex, birthday, city and stop at the first failure
				// with a toast; each check rebuilds the UserInfo from the form.
				if ("".equals(setUserInfo().getNickName().trim()))
				{
					MyToastUtils.showToast(getActivity(), "请输入名字");
					break;
				}
				else if (sexInt == 0)
				{
					MyToastUtils.showToast(getActivity(), "请选择您的性别");
					break;
				}
				else if ("".equals(setUserInfo().getBirthday()))
				{
					MyToastUtils.showToast(getActivity(), "请选择出生日期");
					break;
				}
				else if ("".equals(MixHelper.cityIdToCity(getActivity(), setUserInfo().getCityId()).trim()))
				{
					MyToastUtils.showToast(getActivity(), "请选择城市");
					break;
				}
				else
				{
					ProgressDialogUtils.startProgressDialog(getActivity());
					UserInfo useif = setUserInfo();
					// type is 1 when an uploaded head URL is present, otherwise 0, and is passed
					// to the controller with the user.
					int type = 0;
					if (useif.getHeadUrl() != null && !"".equals(useif.getHeadUrl()))
					{
						type = 1;
					}
					getController().setUserInfo(useif, type);
					break;
				}
			case R.id.birthday:
				// Opens the date picker seeded with the shown date; the picker writes its choice
				// into birthday_tv.
				if (birthday_tv != null)
					DataDialogUtils.showDatePickerDialog(getActivity(), birthday_tv, birthday_tv.getText().toString(), -1);
				else
					DataDialogUtils.showDatePickerDialog(getActivity(), birthday_tv, "", -1);
				break;

			case R.id.area:
				// Starts ProvinceFragment for a result with request code 5, which onActivityResult
				// matches.
				ContainerHelper.launchActivityForResult(getActivity(), this, null, ProvinceFragment.class.getCanonicalName(),
						5);
				break;
			}
		}
	}

	private long clickDelay = 0;

	/**
	 * 写一个IMeDetailControllerListener对象
	 */
	public MeDetailController.IMeDetailControllerListener listen = new MeDetailController.IMeDetailControllerListener()
	{

		@Override
		public void onSetUserInfo(boolean result, String msg)
		{
			if (result)
			{

				// On success, the user data is marked valid and push work is started before the
				// local stores are reset.
				PrefManager.instance().setUserDataValid(true);
				BaiDuPushUtil.startPushWork();

				AppCommonInfo.LOGW(TAG + "数据库初始化");
				AppCommonInfo.LOGW(TAG + "FollowMe_MesDAO.cacheDBIsNull() = " + FollowMe_MesDAO.cacheDBIsNull());
				// When the message DB cache exists, it is cleaned and reinitialised; otherwise
				// calling instance() creates it.
				if (FollowMe_MesDAO.cacheDBIsNull() == false)
				{
					FollowMe_MesDAO.instance().cleanDB();
					FollowMe_MesDAO.instance().init();
				}
				else
				{
					FollowMe_MesDAO.instance();
				}

				// The cached user is read before the two initData calls and written back
				// afterwards, together with UserDAO, so keep that order. With a non-empty IM token
				// the user connects directly; otherwise a token refresh is requested for the
				// user's skyId.
				UserInfo userInfo = CacheManager.instance().getUser();
				CacheManager.instance().initData();
				AppCacheManager.instance().initData(); // 初始化数据库
				if (userInfo != null)
				{
					CacheManager.instance().setUser(userInfo);
					UserDAO.i().setUserInfo(userInfo);
					String rongToken = userInfo.getRongtoken();
					if (MixHelper.StringNotEmpty(rongToken))
					{
						IMManager.getInstance().connectIM(userInfo.getSkyId(), rongToken, "");
					}
					else
					{
						IMManager.getInstance().refreshToken(userInfo.getSkyId());
					}
				}

				// The activity finishes before MainFragment is optionally launched, the same
				// sequence onBackPressed uses.
				ProgressDialogUtils.stopProgressDialog();
				ContainerHelper.finishActivity(getActivity(), true);
				if (bCanBackMainFragment)
					ContainerHelper.launchFragment(getActivity(), null, MainFragment.class);
			}
			else
			{
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onUpdateHeadUrl(boolean result, String msg)
		{
			ProgressDialogUtils.stopProgressDialog();

			if (result)
			{
				userInfo = getController().getUserInfo();
				if (userInfo != null && photo != null)
				{
					// Sex 0 or 1 uses image option set 1; any other value uses set 2.
					if (userInfo.getSex() == 0 || userInfo.getSex() == 1)
					{
						ImageLoader.getInstance().displayImage(userInfo.getHeadUrl(), photo,
								CacheManager.instance().setImageOptions(1));
					}
					else
					{
						ImageLoader.getInstance().displayImage(userInfo.getHeadUrl(), photo,
								CacheManager.instance().setImageOptions(2));
					}
				}
			}
			else
			{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed()
		{
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

	};

	@Override
	public void setTheme(Context context)
	{
		// API 11 and up gets the Holo light theme without an action bar; older versions get the
		// plain light theme without a title bar.
		if (Build.VERSION.SDK_INT >= 11)
		{
			context.getTheme().applyStyle(android.R.style.Theme_Holo_Light_NoActionBar, true);
		}
		else
		{
			context.getTheme().applyStyle(android.R.style.Theme_Light_NoTitleBar, true);
		}
	}

	/**
	 * 按了返回键的原有处理方式
	 */
	@Override
	public void onBackPressed()
	{
		// Always finishes the activity; MainFragment is launched only when the Intent allowed it.
		ContainerHelper.finishActivity(getActivity(), true);
		
		if (bCanBackMainFragment)
		{
			ContainerHelper.launchFragment(getActivity(), null, MainFragment.class);
		}
	}
}
