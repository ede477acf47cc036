/*
 * Shows a swipeable photo gallery opened from another screen through an intent. initWidgets reads
 * a map under the "photoInfo" extra that holds the start index and the list of photo strings. It
 * passes the list to a MyPhotoFragmentViewPageAdapter and moves the pager to the start index. A
 * page-change listener keeps a 1-based counter beside the total in step with swiping. The
 * on-screen back button and the hardware back key both close the hosting activity with the same
 * call, and the delete icon is hidden.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PhotosController;
import org.quavoto.matrix.plugin.social.ui.adapter.MyPhotoFragmentViewPageAdapter;
import org.quavoto.matrix.plugin.social.ui.view.MyPhotoViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;

/**
 * 照片墙<br>
 */
public class DynamicListPhotosFragment extends SFragment<PhotosController> implements View.OnClickListener,IBackPressedListener{
	/**
	 * 屏幕宽/高
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	private View mainView = null;
	private RelativeLayout back = null;
	private RelativeLayout delete = null;
	private TextView num = null;
	private TextView count = null;
	private MyPhotoViewPage img = null;
	private ImageView delete_img = null;
	/**
	 * 照片墙加载数据
	 */
	private MyPhotoFragmentViewPageAdapter myPhotoFragmentViewPageAdapter = null;
	
	/**
	 * 标识
	 */
	private int position = 0;
	/**
	 * 所有照片
	 */
	private ArrayList<String> photos = null;
	
	/**
	 * 照片参数
	 */
	private HashMap<String, Object> photoInfo = new HashMap<String, Object>();
	
	@Override
	protected PhotosController createController() {
		return new PhotosController(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.albumpage, container, false);
		initWidgets();
		return mainView;
	}
	
	private void initWidgets() {
		Intent intent = getActivity().getIntent();
		if(intent != null){
			Object photosObj = intent.getSerializableExtra("photoInfo");
			// MixHelper.checkHashMap turns the raw serialized extra into a String-to-Object map,
			// from which the "position" and "photos" keys are then read.
			photoInfo = MixHelper.checkHashMap((java.io.Serializable) photosObj,String.class,Object.class);
			
			position = (Integer)photoInfo.get("position");
			
			// If the photo list is missing, or reading it throws, the code logs the error and uses
			// an empty list, so the adapter still receives a list.
			try{
				photos = (ArrayList<String>) photoInfo.get("photos");
				if(photos == null)
					photos = new ArrayList<String>();
			}catch(Exception e){
				photos = new ArrayList<String>();
				LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			}
		}
		
		img = (MyPhotoViewPage) mainView.findViewById(R.id.img);
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		delete = (RelativeLayout) mainView.findViewById(R.id.delete);//没有删除功能
		num = (TextView) mainView.findViewById(R.id.num);
		count = (TextView) mainView.findViewById(R.id.count);
		delete_img = (ImageView) mainView.findViewById(R.id.delete_img);
		// No delete action is offered on this screen, so its icon is hidden.
		delete_img.setVisibility(View.GONE);
		
		myPhotoFragmentViewPageAdapter = new MyPhotoFragmentViewPageAdapter(getActivity(), photos, this);
		// The gap between neighbouring pages comes from a dimension resource, truncated to whole
		// pixels.
		img.setPageMargin((int) getResources().getDimension(R.dimen.fragment_myviewpage_space));
		img.setAdapter(myPhotoFragmentViewPageAdapter);
		//设置显示第几张
		img.setCurrentItem(position);
		img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				num.setText((arg0 + 1) + "");//左边显示从1开始
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// The counter is 1-based while the pager index is 0-based. Opening at position 0 of 5
		// photos shows 1 and 5, and swiping to index 3 shows 4.
		num.setText((position + 1) + "");//左边显示从1开始
		if(photos != null){
			count.setText(photos.size() + "");
		}
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack://返回
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		}
	}
	/** 物理按键监听 **/
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
