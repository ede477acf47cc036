/*
 * A photo grid for circle details that marks one selected cell and opens a photo-taking dialog.
 * setSelectByItemId stores an index in mId and redraws the grid. CircleSimpleAdapter.getView then
 * shows the itemSelect marker only on the matching cell, shifted by one when the grid has 8 or
 * fewer items. getSimpleAdapter must run first, since it creates mSimpleAdapter. The dialog is
 * created lazily from the fragment passed to setmFragment.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

public class CircleDetailPhotosGridView extends PhotosGridView
{
	public static final String TAG = "CircleDetailPhotosGridView ";
	
	private Fragment mFragment = null;
	private SimpleAdapter mSimpleAdapter = null;
	
	/**
	 * Starts at -1. After the shift this matches no cell when there are more than 8 items, but
	 * matches cell 0 when there are 8 or fewer.
	 */
	private int mId = -1;
	
	public CircleDetailPhotosGridView(Context context) {
		super(context);
	}

	public CircleDetailPhotosGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleDetailPhotosGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initData(ArrayList<PhotosAttr> cAttr) {
		initDataF(cAttr);
	}
	
	/**
	 * 设置 fragment
	 */
	public void setmFragment(Fragment fragment)
	{
		mFragment = fragment;
	}
	
	/**
	 * 用于圈子详情 相片修改
	 */
	public void setSelectByItemId(int id)
	{
		mId = id;
		// Needs mSimpleAdapter, which getSimpleAdapter creates. Notifying the adapter redraws the
		// cells so the marker moves.
		mSimpleAdapter.notifyDataSetChanged();
	}
	
	public int getSelectItemId()
	{
		return mId;
	}

	@Override
	protected SimpleAdapter getSimpleAdapter() {
		mSimpleAdapter = new CircleSimpleAdapter(mContext, mListImageItem,
		        R.layout.circledetailphotos_grid_item, new String[] {
			"itemImage", "itemText" }, new int[] {
			R.id.itemImage, R.id.itemText });
		
		return mSimpleAdapter;
	}
	
	public class CircleSimpleAdapter extends SimpleAdapter
	{

		public CircleSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = super.getView(position, convertView, parent);

			// For example, mId 2 with 5 items marks cell 3, while mId 2 with 12 items marks cell
			// 2.
			int id = mId+(mSimpleAdapter.getCount()<=8?1:0);
			
			ImageView image = (ImageView) v.findViewById(R.id.itemSelect);
			// Both branches set visibility because a recycled cell may still carry the previous
			// marker state.
			if (position!=id)
			{
				image.setVisibility(View.GONE);
			}else {
				image.setVisibility(View.VISIBLE);
			}

			return v;
		}
	}

	ShowTakePhotoDialog mShowTakePhotoDialog = null;
	/**
	 * Built once, when the fragment and its activity are both available, and reused afterwards.
	 * Returns null until then.
	 */
	public ShowTakePhotoDialog getShowTakePhotoDialog()
	{
		if (mFragment!=null&&mFragment.getActivity()!=null&&mShowTakePhotoDialog==null)
		{
			mShowTakePhotoDialog = new ShowTakePhotoDialog(mFragment,mFragment.getActivity());
		}
		return mShowTakePhotoDialog;
	}
	
	
	@Override
	public void toShowTakePhotos()
	{
		// A null result means no fragment or activity is available yet, so nothing is shown.
		ShowTakePhotoDialog t = getShowTakePhotoDialog();
		if (t!=null)
		{
			t.show();
		}
	}

}
