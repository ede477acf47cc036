/*
 * Pages through the photos picked for a new entry and lets the user delete the one on screen. The
 * photo list is the static NightInfoAddFragment.photos, which that screen also uses, so a delete
 * here removes the photo there as well, with no result passed back. The start page comes from the
 * "position" intent extra. The labels show the one-based current page and the list size, and they
 * are updated on each page change and after each delete.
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

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PhotosController;
import org.quavoto.matrix.plugin.social.ui.adapter.MyPhotoFragmentViewPageAdapter;
import org.quavoto.matrix.plugin.social.ui.view.MyPhotoViewPage;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 图片详情
 * 
 */
public class NightInfoAddPhotosFragment extends SFragment<PhotosController> implements View.OnClickListener , IBackPressedListener{
	/**屏幕宽*/
	public static int screenWidth = 0;
	/**屏幕高*/
	public static int screenHeight = 0;
	
	private View mainView = null;
	private RelativeLayout back = null;
	private RelativeLayout delete = null;
	private TextView num = null;
	private TextView count = null;
	private MyPhotoViewPage img = null;
	private ImageView delete_img = null;
	private MyPhotoFragmentViewPageAdapter myPhotoFragmentViewPageAdapter = null;
	
	/**
	 * Zero-based index of the first page shown; it defaults to 0 when the intent has no "position"
	 * extra.
	 */
	private int position = 0;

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
	
	private void initWidgets(){
		Intent intent = this.getActivity().getIntent();
		if(intent != null){
			position = intent.getIntExtra("position" , 0);
		}
		img = (MyPhotoViewPage)mainView.findViewById(R.id.img);
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		delete = (RelativeLayout)mainView.findViewById(R.id.delete);
		num = (TextView)mainView.findViewById(R.id.num);
		count = (TextView)mainView.findViewById(R.id.count);
		delete_img = (ImageView)mainView.findViewById(R.id.delete_img);
		// The adapter is handed the shared list itself, so notifyDataSetChanged after a removal is
		// enough for the pager to drop that page.
		myPhotoFragmentViewPageAdapter = new MyPhotoFragmentViewPageAdapter(this.getActivity() , NightInfoAddFragment.photos , this);
		img.setPageMargin((int) this.getResources().getDimension(
                R.dimen.fragment_myviewpage_space));
		img.setAdapter(myPhotoFragmentViewPageAdapter);
		img.setCurrentItem(position);
		img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int selected) {
				// Pages are zero-based, so the label adds one: selecting index 2 shows "3".
				num.setText(new StringBuilder().append((selected + 1)).toString());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		num.setText(new StringBuilder().append((position + 1)).toString());
		// The count label is set only when the shared list exists; otherwise it keeps its layout
		// text.
		if(NightInfoAddFragment.photos != null){
			count.setText(new StringBuilder().append((NightInfoAddFragment.photos.size())).toString());
		}
		delete.setEnabled(true);
		delete_img.setVisibility(View.VISIBLE);
		delete.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(this.getActivity(), true);
			break;
		case R.id.delete:
			MyToastUtils.showToast(this.getActivity(), "照片删除成功");
			// Removes the photo at the pager's current index, not at the starting position, so the
			// photo on screen is the one removed even after swiping.
			NightInfoAddFragment.photos.remove(img.getCurrentItem());
			// Finishing the activity does not end this method; the adapter and labels below are
			// still updated against the now empty list.
			if(NightInfoAddFragment.photos.size() == 0){//如果照片只有一张，删除后，直接返回
				ContainerHelper.finishActivity(this.getActivity(), true);
			}
			if(myPhotoFragmentViewPageAdapter != null){
				myPhotoFragmentViewPageAdapter.notifyDataSetChanged();
			}
			if(num != null){
				// Example: with three photos and the second on screen, deleting it leaves two, so
				// the labels show the pager's current item plus one over "2".
				num.setText(new StringBuilder().append((img.getCurrentItem() + 1)).toString());
			}
			if(count != null){
				count.setText(new StringBuilder().append((NightInfoAddFragment.photos.size())).toString());
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key closes the activity the same way the back button does, with no result set.
		ContainerHelper.finishActivity(this.getActivity(), true);
	}
}
