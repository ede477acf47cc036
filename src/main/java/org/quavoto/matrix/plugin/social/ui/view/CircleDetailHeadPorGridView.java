/*
 * A head-portrait grid that differs from HeadPortraitGridView only in its item layout.
 * getSimpleAdapter maps each item map's "itemImage" and "itemText" values into the itemImage and
 * itemText views of circledetailheadpro_grid_item. initData passes the list unchanged to the base
 * class's initDataF.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SimpleAdapter;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.ui.view.commonView.HeadPortraitGridView;

public class CircleDetailHeadPorGridView extends HeadPortraitGridView
{
	public static final String TAG = "CircleDetailHeadPorGridView ";


	public CircleDetailHeadPorGridView(Context context) {
		super(context);
	}

	public CircleDetailHeadPorGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleDetailHeadPorGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initData(ArrayList<HeadAttr> cAttr) {
		initDataF(cAttr);
	}

	@Override
	protected SimpleAdapter getSimpleAdapter() {

		return new SimpleAdapter(mContext, mListImageItem,
				R.layout.circledetailheadpro_grid_item, new String[] {
			"itemImage", "itemText" }, new int[] {
			R.id.itemImage, R.id.itemText });
	}



}
