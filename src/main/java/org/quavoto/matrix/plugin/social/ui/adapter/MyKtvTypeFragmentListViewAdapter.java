/*
 * Reuses the industry-list adapter for KtvType items; the only thing this subclass supplies is its
 * own row layout passed to the parent constructor.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;

/**
 * 报错页选择夜场类型的列表。
 */
public class MyKtvTypeFragmentListViewAdapter extends MyKtvIndustryFragmentListViewAdapter {

	public MyKtvTypeFragmentListViewAdapter(Activity activity, ArrayList<KtvType> types) {
		super(activity, types, R.layout.ktvtypepage_item);
	}
}
