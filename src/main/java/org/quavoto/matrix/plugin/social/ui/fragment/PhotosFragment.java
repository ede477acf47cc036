/*
 * Shows a swipeable pager of the photo URLs passed in the hosting activity's intent, with a
 * "current / total" counter. Depending on the map's "from" value it also shows either a delete
 * button or a report button. createController reads the intent map before the views exist, and
 * initWidgets then depends on userPhotoInfoList, position and photoInfoMap being filled. A delete
 * goes through PhotosController.delPhoto behind a progress dialog, and the controller answers
 * through listen, which drops the current page and refreshes the counters. Leaving finishes the
 * activity, and when the photos came from "Me" it first notifies observers that that page's photos
 * changed.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PhotosController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyPhotoFragmentViewPageAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.common.ReportFragment;
import org.quavoto.matrix.plugin.social.ui.view.MyPhotoViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class PhotosFragment extends SFragment<PhotosController> implements View.OnClickListener,IBackPressedListener {
	public static final String TAG = "PhotosFragment ";
	/** 主页面 */
	private View mainView = null;// 主视图

	/** 以下为主函数变量 */
	private RelativeLayout back = null;
	private RelativeLayout delete = null;
	private TextView num = null;
	private TextView count = null;
	private MyPhotoViewPage img = null;
	private MyPhotoFragmentViewPageAdapter myPhotoFragmentViewPageAdapter = null;
	/**
	 * Intent map read in createController; the keys used are userPhotoInfoList, position,
	 * sourceType, tipOffId and from.
	 */
	private HashMap<String, Object> photoInfoMap = null;
	private List<String> userPhotoInfoList = null;
	private int position=0;				//跳转到哪一页
	private RelativeLayout rl_report;
	/**
	 * sourceType and tipOffId are only forwarded, as strings, to the report screen.
	 */
	private int sourceType = 0;
	private long tipOffId = 0;
	/**
	 * URL of the page being viewed; set to the opening page and replaced on every page change, so
	 * a report always names the visible photo.
	 */
	private String url = "";																//图片url
	/** 长和宽 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/** 初始化Controller */
	@Override
	protected PhotosController createController() {
		// A missing key or a value of another type throws here (unboxing null or a bad cast), is
		// printed, and leaves the later fields at their defaults; the controller is still created.
		try {
			Intent intent = getActivity().getIntent();
			// 从Intent中读取图片信息
			if (intent != null) {
				photoInfoMap = MixHelper.checkHashMap(
						intent.getSerializableExtra("photoInfoMap"),
						String.class, Object.class);
			}
			if (photoInfoMap != null) {
				userPhotoInfoList = (List<String>) photoInfoMap
						.get("userPhotoInfoList");
				position = (Integer) photoInfoMap.get("position");
				
				sourceType = (Integer) photoInfoMap.get("sourceType");
				tipOffId =  (Long)photoInfoMap.get("tipOffId");
				// Seeds url with the opening photo so a report sent before any swipe still has a
				// URL.
				url = userPhotoInfoList.get(position);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new PhotosController(listen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.albumpage, container, false);
		initWidgets();
		return mainView;
	}

	// **子方法**//
	/** * 初始化所有的View组件 */
	private void initWidgets() {
		img = (MyPhotoViewPage) mainView.findViewById(R.id.img);
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		delete = (RelativeLayout) mainView.findViewById(R.id.delete);
		num = (TextView) mainView.findViewById(R.id.num);
		count = (TextView) mainView.findViewById(R.id.count);
		rl_report = (RelativeLayout) mainView.findViewById(R.id.rl_report);

		// 图片适配器
		myPhotoFragmentViewPageAdapter = new MyPhotoFragmentViewPageAdapter(getActivity(), userPhotoInfoList,this);
		img.setPageMargin((int) getResources().getDimension(
				R.dimen.fragment_myviewpage_space));
		img.setAdapter(myPhotoFragmentViewPageAdapter);
		// Set after setAdapter so the page exists; position 2 opens the third photo and the
		// counter below shows "3".
		img.setCurrentItem(position);// 跳转到哪一页
		//从img滑动一页结束
		img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
			@Override
			public void onPageSelected(int arg0) {	//当前页面发生变化
				// The pager index is zero-based and the counter is one-based: page 0 shows "1".
				num.setText(arg0 + 1 + "");
				//每次翻页重新赋值Url
				url = userPhotoInfoList.get(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		num.setText((position + 1) + "");
		if (userPhotoInfoList != null) {
			count.setText(userPhotoInfoList.size() + "");
		}

		// The origin decides the buttons: "Me" or "circle" shows delete, "Person" shows report and
		// hides delete, and anything else hides delete. The controller keeps the value for
		// onBackPressed.
		String czFrome = (String) photoInfoMap.get("from");
		getController().setFrom(czFrome);
		if ("Me".equals(czFrome) || "circle".equals(czFrome)) {
			delete.setVisibility(View.VISIBLE);
		}else if ("Person".equals(czFrome)) {
			rl_report.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
		}else{
			delete.setVisibility(View.GONE);

		}

		delete.setOnClickListener(this);
		rl_report.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rlBtnBack:// 返回上个页面
			onBackPressed();
			break;
		case R.id.delete:
			//删除图片
			if (userPhotoInfoList != null) {
				// The URL is read from the pager's current item rather than the url field, which
				// this local shadows.
				String url = userPhotoInfoList.get(img.getCurrentItem());
				// The dialog is closed by whichever listen callback the controller calls.
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().delPhoto(url);
			}
			break;
		case R.id.rl_report:
			// The report screen receives everything as strings under the key "userInfoMap".
			HashMap<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("sourceType", ""+sourceType);
			userInfoMap.put("tipOffId", ""+tipOffId);
			userInfoMap.put("url", url);
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					ReportFragment.class,
					"userInfoMap", userInfoMap);
			break;

		default:
			break;
		}

	}

	/** * 按返回键返回上一个页面 */
	@Override
	public void onBackPressed() {
		// Only "Me" triggers a change notification; the "circle" branch does nothing before
		// finishing.
		if (getController().getFrom().equals("Me")) {
			ObservableManager.i()
					.notifyChanged(
							ObservableManager.ObservableName.MES_MEPAGE_PHOTO_CHANGED);
		} else if (getController().getFrom().equals("circle")) {

		}
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/** 以下为监听事件 */
	public PhotosController.IPhotosControllerListener listen = new PhotosController.IPhotosControllerListener() {

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onDelPhoto(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				MyToastUtils.showToast(getActivity(), "照片删除成功");
				// Removes the entry at the pager's current index. With three photos, deleting one
				// leaves two and the total shows "2".
				userPhotoInfoList.remove(img.getCurrentItem());
				// Emptying the list starts finishing the activity, but the remaining updates below
				// still run on the empty list.
				if (userPhotoInfoList.size() == 0) {
					onBackPressed();
				}
				if (myPhotoFragmentViewPageAdapter != null) {
					myPhotoFragmentViewPageAdapter.notifyDataSetChanged();
				}
				if (num != null) {
					num.setText((img.getCurrentItem() + 1) + "");
				}
				if (count != null) {
					count.setText(userPhotoInfoList.size() + "");
				}
			} else {
				// On failure the list is untouched and the controller's message is shown.
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

	};
}
