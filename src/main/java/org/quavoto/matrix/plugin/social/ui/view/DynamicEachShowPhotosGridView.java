/*
 * A photo grid whose only addition is initData, which passes the given PhotosAttr list straight to
 * the base class's initDataF.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView;

/**
 * 动态里的配图格子，点图进入大图浏览。
 */
public class DynamicEachShowPhotosGridView extends PhotosGridView {

	public DynamicEachShowPhotosGridView(Context context) {
		super(context);
	}

	public DynamicEachShowPhotosGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initData(ArrayList<PhotosAttr> attrs) {
		initDataF(attrs);
	}
}
