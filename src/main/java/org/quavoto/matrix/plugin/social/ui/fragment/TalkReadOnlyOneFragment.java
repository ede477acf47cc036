/*
 * Shows a picture that can be viewed once. createController reads the circle id, url, message id
 * and nickname from the intent's JSON extra. initWidgets loads the image at screen width, and the
 * load listener marks the read button ready. When a ready, unread picture is clicked and its
 * circle id is 0, it is shown at once; otherwise the controller's readBreakMsg decides through
 * onReadBreakMsg. Either way the image stays visible for READ_TIME ms before readBreakHandler
 * hides it and calls addBreakMsgList.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.TalkReadOnlyOneController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.picplugin.GestureImageView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class TalkReadOnlyOneFragment extends SFragment<TalkReadOnlyOneController> implements View.OnClickListener {

	private View mainView = null;

	private RelativeLayout back = null;
	private Button read_btn = null;
	private GestureImageView dmImageView = null;
	private TextView text = null;

	/**
	 * The only message what value readBreakHandler acts on.
	 */
	private static final int READOFF = 1;
	/**
	 * Delay in milliseconds, so the picture is visible for half a second.
	 */
	private static final int READ_TIME = 500;
	/**
	 * Stays 0 when the activity has no intent; 0 makes onClick skip the controller check.
	 */
	private int circleId = 0;
	private String url = "";
	private long msgId = 0;
	private String nickname = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.talkpage_readonlyone, container, false);
		initWidgets();
		return mainView;
	}

	@Override
	protected TalkReadOnlyOneController createController() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			HashMap<String, String> readBreakMap = new HashMap<String, String>();
			readBreakMap = JSON.parseObject(intent.getStringExtra("readBreakMap"),HashMap.class);

			// The extra maps names to strings, so the ids are parsed from their text values.
			circleId = Integer.valueOf(readBreakMap.get("circleId"));
			url = readBreakMap.get("url");
			msgId = Long.valueOf(readBreakMap.get("msgId"));
			nickname = readBreakMap.get("nickname");

			if(nickname == null){
				nickname = "";
			}
		}
		// Fields are passed as read; with no intent, msgId stays 0, url stays "" and nickname
		// stays null.
		return new TalkReadOnlyOneController(listener, msgId, nickname, url);
	}
	public TalkReadOnlyOneController.ITalkReadOnlyOneControllerListener listener = new TalkReadOnlyOneController.ITalkReadOnlyOneControllerListener(){

		@Override
		public void onReadBreakMsg(boolean result, String msg,boolean canRead) {
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				if(canRead){
					dmImageView.setVisibility(View.VISIBLE);
					// The same delayed hide as the direct path in onClick, so both paths show the
					// picture for the same time.
					readBreakHandler.sendMessageDelayed(readBreakHandler.obtainMessage(READOFF), READ_TIME);
				}else{
					MyToastUtils.showToast(getActivity(), "已经超过阅读人数");
				}

			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}


		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

	};
	private void initWidgets() {
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		read_btn = (Button)mainView.findViewById(R.id.read_btn);
		dmImageView = (GestureImageView) mainView.findViewById(R.id.dmImageView);
		text = (TextView) mainView.findViewById(R.id.text);
		// Selection acts as the loaded flag: it starts false here and only onLoadingComplete sets
		// it.
		read_btn.setSelected(false);

		back.setOnClickListener(this);
		read_btn.setOnClickListener(this);

		HashMap<String,String> map = new HashMap<String,String>();
		// Asks for the image at the screen width in pixels, with mode passed as "2".
		map.put("width",""+MixHelper.getWPX(getActivity()));
		map.put("mode","2");
		ImageLoader.getInstance().loadImage(MyPictureDetailUtils.adapterImageUrl(url,map), CacheManager.instance().setImageOptions(5), new MyImageListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlBtnBack:
				ContainerHelper.finishActivity(getActivity(), true);
				break;
			case R.id.read_btn:
				// Checks run in order: image loaded, not already read, then the circle id picks
				// direct display or the controller check.
				if(!read_btn.isSelected()){
					MyToastUtils.showToast(getActivity(), "请在图片加载完后再点击");
					break;
				}
				if(getController().isRead()){
					MyToastUtils.showToast(getActivity(), "只能查看一次图片");
					break;
				}
				if(circleId == 0){	//不在框框列表，直接查看
					dmImageView.setVisibility(View.VISIBLE);
					readBreakHandler.sendMessageDelayed(readBreakHandler.obtainMessage(READOFF), READ_TIME);
					break;
				}

				// Stopped in whichever listener callback the controller calls.
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().readBreakMsg();
				break;
			default:
				break;
		}
	}

	/**
	 * imageloader加载图片监听器
	 *
	 */
	class MyImageListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
			text.setText("图片获取失败，请退出重新进入！");
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
			// The bitmap is set while the view may be hidden; it appears only once a read path
			// makes it visible.
			text.setText("图片获取成功，只有一次查看机会");
			read_btn.setSelected(true);
			dmImageView.setImageBitmap(loadedImage);
			super.onLoadingComplete(imageUri, view, loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
		}
	}

	/**
	 * Only READOFF is acted on: it hides the image again and records the view through
	 * addBreakMsgList.
	 */
	private Handler readBreakHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case READOFF:
					dmImageView.setVisibility(View.GONE);
					getController().addBreakMsgList();
					break;
				default:
					break;
			}
		}
	};

}
