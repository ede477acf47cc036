/*
 * Confirms a completed follow by showing the nickname of the followed user, read from the hosting
 * activity's intent. createController extracts the nickname from the "userInfoMap" extra, and
 * initWidgets puts it in the name view; both buttons and the back key close the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.FollowOverController;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyLogUtils;

public class FollowOverFragment extends SFragment<FollowOverController> implements
		View.OnClickListener ,IBackPressedListener {

	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;	//返回
	private TextView m_tvUserName = null;	//用户名
	private RelativeLayout m_rlBtnAuthCommit = null;	//完成

	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/**
	 * Holds a single space until a nickname is found, and again after any error reading the
	 * intent.
	 */
	private String m_czNickName =" ";	
	
	//==============================================================
	/*							UI事件处理								*/
	//==============================================================		
	@Override
	public void onClick(View v) {
		switch ( v.getId() )
		{
		// Back and confirm share one action, since the page only confirms and offers no further
		// step.
		case R.id.rlBtnBack:				//返回按钮
		case R.id.rlBtnAuthCommit:			//确定	
			onBackPressed();
			break;		
		default:
			break;
		}
	}	
	//==============================================================
	// UI创建
	//==============================================================	
	
	@Override
	protected FollowOverController createController() {
		// Besides building the controller, this reads the nickname from the intent, so initWidgets
		// shows whatever value this has stored by the time it runs.
		try {
			Intent intent = getActivity().getIntent();	
			if (intent != null){
				// MixHelper.checkHashMap receives the extra together with the expected key and
				// value types; a null result leaves the default nickname.
				HashMap<String, String> mapInfo = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);	
				if (mapInfo != null){
					m_czNickName = mapInfo.get("toNickName");	
				}
			}
		} catch (Exception error) {
			// Any exception while reading the extra restores the single-space default and logs the
			// error instead of stopping the page.
			m_czNickName = " ";
			MyLogUtils.LOGE(MyBaseLog.Source.Position1() + "error = " + error);
		}	
		return new FollowOverController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.followoverpage, container, false);
		initWidgets();
		return mMainView;
	}

	private void initWidgets() {		
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);			// 返回
		m_tvUserName = (TextView) mMainView.findViewById(R.id.tvUserName);				// 用户名
		m_rlBtnAuthCommit = (RelativeLayout) mMainView.findViewById(R.id.rlBtnAuthCommit);	//完成	

		// A map without "toNickName" stores null here, which the view shows as empty text.
		m_tvUserName.setText(m_czNickName);	
		m_rlBtnBack.setOnClickListener(this);	
		m_rlBtnAuthCommit.setOnClickListener(this);			
	}	
}
