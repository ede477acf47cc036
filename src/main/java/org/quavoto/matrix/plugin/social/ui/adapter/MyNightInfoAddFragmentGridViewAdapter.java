/*
 * Reuses the photo-grid adapter for a list of photo path strings, giving it a separate cell layout
 * and Integer.MAX_VALUE as the parent's last constructor argument.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;

/**
 * 新增夜场的照片格子，最后总有一格“添加”。
 */
public class MyNightInfoAddFragmentGridViewAdapter extends MyDynamicWriteFragmentGridViewAdapter {

	public MyNightInfoAddFragmentGridViewAdapter(Activity activity, ArrayList<String> photos) {
		super(activity, photos, R.layout.nightaddgridview_item, Integer.MAX_VALUE);
	}
}
