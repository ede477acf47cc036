/*
 * Shows one image full screen in a gesture-capable view, using the "url" string from the hosting
 * activity's intent. The URL is passed with a width and mode to
 * MyPictureDetailUtils.adapterImageUrl, and the result is loaded through the shared ImageLoader.
 * The inner listener shows a progress dialog while loading, stops it on success, failure or
 * cancel, and sets the bitmap only on success. Tapping the image or pressing back finishes the
 * activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MeDetailController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.picplugin.GestureImageView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class PhotoWindowFragment extends SFragment<MeDetailController>
		implements IBackPressedListener {

	private View mainView = null;
	// 查看大图
	private GestureImageView dmImageView = null;
	private String url = null;

	@Override
	protected MeDetailController createController() {
		// The controller gets a null listener. This fragment never uses any callback from it.
		return new MeDetailController(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.photo_windowpage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		dmImageView = (GestureImageView) mainView
				.findViewById(R.id.dmImageView);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			HashMap<String, String> map = new HashMap<String, String>();
			// The width is MixHelper.getWPX's value for this activity, sent as a string together
			// with mode "2". Loading starts only when the activity has an intent. The click
			// handler below is attached in either case.
			map.put("width", "" + MixHelper.getWPX(getActivity()));
			map.put("mode", "2");
			ImageLoader.getInstance().loadImage(
					MyPictureDetailUtils.adapterImageUrl(url, map),
					CacheManager.instance().setImageOptions(4),
					new MyImageListener());
		}
		dmImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContainerHelper.finishActivity(getActivity(), true);
			}
		});
	}

	/**
	 * An inner, non-static class, so its callbacks can reach getActivity and dmImageView. Each
	 * outcome stops the progress dialog that onLoadingStarted opened.
	 */
	class MyImageListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ProgressDialogUtils.startProgressDialog(getActivity());
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(),
					"图片获取失败，请退出重新进入！");
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ProgressDialogUtils.stopProgressDialog();
			// The bitmap is set directly on dmImageView, because loadImage is called without a
			// target view.
			dmImageView.setImageBitmap(loadedImage);
			super.onLoadingComplete(imageUri, view, loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			ProgressDialogUtils.stopProgressDialog();
			super.onLoadingCancelled(imageUri, view);
		}

	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
