/*
 * Turns registration records into HeadAttr entries (id, head image URL, sex) in list order and
 * hands them to the base grid's initDataF. A null list gives an empty grid, not an error.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDSRegister;
import org.quavoto.matrix.plugin.social.ui.view.commonView.HeadPortraitGridView;

/**
 * 活动详情里已报名人的头像格子。
 */
public class ActHeadPorGridView extends HeadPortraitGridView {

	public ActHeadPorGridView(Context context) {
		super(context);
	}

	public ActHeadPorGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initData(ArrayList<ActDSRegister> registers) {
		ArrayList<HeadAttr> attrs = new ArrayList<HeadAttr>();
		if (registers != null) {
			for (ActDSRegister r : registers) {
				attrs.add(new HeadAttr(r.getSkyid(), r.getHeadurl(), r.getSex()));
			}
		}
		initDataF(attrs);
	}
}
