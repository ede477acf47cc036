/*
 * Shows one web page inside a WebView, with its URL and title text taken from the hosting
 * activity's "userInfoMap" intent extra. createController copies both values into fields, and
 * initWidgets later reads them to set the title and start loading. If no URL is available, only an
 * error toast is shown. Page progress callbacks post messages 0 and 1 to mHandler, which shows or
 * hides the loading overlay. Back first walks through the WebView's page history, and only closes
 * the hosting activity once no earlier page remains.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.Html5Controller;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class Html5Fragment extends SFragment<Html5Controller> implements View.OnClickListener, IBackPressedListener {
	private final static String TAG = "Html5Fragment ";
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private RelativeLayout m_rlLoading = null;
	private WebView m_webShow = null;
	private TextView m_tvTitleName = null;
	private RelativeLayout m_rlBtnCommit = null;
	
	/**
	 * An empty value means there is no page to show, so initWidgets shows the load-error toast
	 * instead of loading anything.
	 */
	private String mShowUrl = "";
	private String mTitleName = "";
	
	@Override
	public void onBackPressed() {
		if (m_webShow != null && m_webShow.canGoBack()) {
			m_webShow.goBack();
		} else {
			// 直接退出该插件
			ContainerHelper.finishActivity(getActivity(), true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		}
	}

	@Override
	protected Html5Controller createController() {
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				// A null map, or a missing "titleName" or "showUrl" key, leaves the empty defaults
				// in place.
				HashMap<String, String> userInfoMap = MixHelper.checkHashMap(
						intent.getSerializableExtra("userInfoMap"),
						String.class, String.class);
				if (userInfoMap != null) {
					if (userInfoMap.get("titleName") != null) {
						mTitleName = userInfoMap.get("titleName");
					}
					if (userInfoMap.get("showUrl") != null) {
						mShowUrl = userInfoMap.get("showUrl");
					}
				}
			}
		} catch (Exception e) {
			LOGE(TAG + "createController e = " + e);
			mShowUrl = "";
			mTitleName = "";
		}
		
		LOGD("------mShowUrl = " + mShowUrl);
		return new Html5Controller();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.html5_page, container, false);
		initWidgets();
		return mMainView;
	}

	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_rlLoading = (RelativeLayout)mMainView.findViewById(R.id.rlLoading);
		m_webShow = (WebView)mMainView.findViewById(R.id.webShow);
		m_tvTitleName = (TextView)mMainView.findViewById(R.id.tvTitleName);
		m_rlBtnCommit = (RelativeLayout)mMainView.findViewById(R.id.rlBtnCommit);
		
		m_rlBtnBack.setOnClickListener(this);
		
		// The overlay starts visible and stays up until onProgressChanged reports 100.
		m_rlBtnCommit.setVisibility(View.GONE);
		m_rlLoading.setVisibility(View.VISIBLE);
		
		// The title is replaced only when it is non-empty; otherwise the layout's own text stays.
		if (mTitleName != null && !"".equals(mTitleName)) {
			m_tvTitleName.setText(mTitleName);
		}
		
		if (mShowUrl == null || "".equals(mShowUrl)) {
			// 提示页面加载出错
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_h5_html_load_error));
		} else {
			m_webShow.loadUrl(mShowUrl);
			m_webShow.setWebViewClient(new WebViewClient() {

				// Loading the link in this same view and returning true keeps navigation inside
				// the WebView, so the link is not handed to another app.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
				    view.loadUrl(url);
				    return true;
				}

			});
			m_webShow.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Only a progress of exactly 100 hides the overlay, and any lower value shows
					// it again, so the overlay comes back on each new navigation.
					if (newProgress == 100) {
						mHandler.sendEmptyMessage(1);// 退出加载动画
					} else {
						mHandler.sendEmptyMessage(0);// 显示加载动画
					}
				}
			});
			WebSettings webSettings = m_webShow.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setDomStorageEnabled(true);
	        // Caps the app cache at 1024 * 1024 bytes (1 MiB), stored under the application's
	        // cache directory.
	        webSettings.setAppCacheMaxSize(1024 * 1024);
			String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
			webSettings.setAppCachePath(appCachePath);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
		}
	}

	/**
	 * Runs on the thread that created the fragment and toggles only the loading overlay. A `what`
	 * of 0 shows it, 1 hides it, and any other value is ignored. The visibility checks skip calls
	 * that would not change anything.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					if (m_rlLoading.getVisibility() != View.VISIBLE) {
						m_rlLoading.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					if (m_rlLoading.getVisibility() != View.GONE) {
						m_rlLoading.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
}
