/*
 * Shows the current user's QR code page: nickname and id, avatar, and a QR code bitmap. Everything
 * is read from CacheManager's current user and drawn once in initWidgets, called from
 * onCreateView. The QR image is built from MyQRUtils.getUserHeadQRDataEn, sized to the
 * XCRoundImageView it is drawn into. The controller is created without a listener, and the only
 * interaction is closing the page with the back button or key.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.GetQRImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MyQRController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.util.MyQRUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/***
 * 
 * QR码
 */
public class MyQRFragment extends SFragment<MyQRController> implements
		View.OnClickListener, IBackPressedListener {

	private final static String TAG = "MyQRFragment ";
	private View mMainView = null;

	private RelativeLayout m_rlBtnBack = null;
	private RelativeLayout m_rlLoading = null;

	private ImageView m_imgErWeiMa = null;// 二维码

	private ImageView m_imgUserHeadUrl = null;// 用户头像
	private TextView m_tvUserNameAndId = null; // 名字（id）

	private TextView m_tvSYSTips = null; // 系统提示信息

	/***
	 * 返回物理按键处理
	 */
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected MyQRController createController() {
		// No listener is passed, so this fragment receives no callbacks from the controller.
		MyQRController controller = new MyQRController();
		return controller;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.myqrpage, container, false);
		initWidgets();
		return mMainView;
	}

	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
		m_imgErWeiMa = (ImageView) mMainView.findViewById(R.id.imgErWeiMa);
		m_imgUserHeadUrl = (ImageView) mMainView
				.findViewById(R.id.imgUserHeadUrl);
		m_tvUserNameAndId = (TextView) mMainView
				.findViewById(R.id.tvUserNameAndId);
		m_tvSYSTips = (TextView) mMainView.findViewById(R.id.tvSYSTips);
		m_rlBtnBack.setOnClickListener(this);

		// 名字（id）和头像
		m_tvUserNameAndId.setText(new StringBuilder().append(CacheManager
				.instance().getUser().getNickName()).append("(")
				.append(CacheManager.instance().getUser().getSkyId())
				.append(")").toString());

		// The avatar URL is adapted through adapterImageUrl with 1 and the target view; the
		// placeholder and error options are picked from the user's sex.
		ImageLoader
				.getInstance()
				.displayImage(
						MyPictureDetailUtils.adapterImageUrl(CacheManager
								.instance().getUser().getHeadUrl(), 1,
								m_imgUserHeadUrl),
						m_imgUserHeadUrl,
						CacheManager.instance().setImageOptions(
								CacheManager.instance().getUser().getSex()));

		// 二维码
		if (m_imgErWeiMa instanceof XCRoundImageView) {

			XCRoundImageView qrImage = (XCRoundImageView) m_imgErWeiMa;
			int width = qrImage.getM_iWidth();
			int height = qrImage.getM_iHeight();
			Bitmap bitmap = GetQRImage
					.createQRImage(MyQRUtils.getUserHeadQRDataEn(), width, height);

			// A null bitmap leaves the view as it was.
			if (bitmap != null) {
				m_imgErWeiMa.setImageBitmap(bitmap);
			}
		} 
	}
}
