/*
 * Shows a list of Area entries the same way as the province list adapter, adding no members of its
 * own.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.bean.Area;

/**
 * 城市名称列表，与省份列表同样显示。
 */
public class MyCityFragmentListViewAdapter extends MyProvinceFragmentListViewAdapter {

	public MyCityFragmentListViewAdapter(Activity activity, ArrayList<Area> areas) {
		super(activity, areas);
	}
}
