/*
 * Offers a camera-or-gallery picker that launches an external activity through the host Fragment.
 * It turns the returned image into a compressed copy, then either passes that copy's Uri to a
 * caller callback or uploads it with QiNiuHelper. Request codes are 2 for the camera, 99 for the
 * gallery selector and 3 for cropping, and the host must forward its onActivityResult to one of
 * the AfteronActivityResult overloads, all of which end in the ten-argument version. Camera
 * results need mTmpFile, set in takephoto, so the same instance must receive the result. The crop
 * output path travels through ConnectionConstant.currCutPath and PrefManager, and the compressed
 * file is read from ConnectionConstant.currSamllPath right after each MyPictureDetailUtils call.
 */
package org.quavoto.matrix.plugin.social.util.picture;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MyFileUtils;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;

public class ShowTakePhotoDialog {

	private static final String TAG = "ShowTakePhotoDialog ";
	private Fragment mFragment = null;
	private FragmentActivity mFragmentActivity = null;
	private ShowTipsDialog<String> mTakePhotoTips = null;
	/**
	 * Optional observer, told choice 1 for the camera or 2 for the gallery, both before launch and
	 * when the result arrives; it may stay null.
	 */
	private IShowTakePhotoDialog mLister = null;

	/**
	 * Assigned only in takephoto; while it is null a request-2 result is ignored.
	 */
	private File mTmpFile; // 照相保存对象
	/**
	 * Replaced by the selector's result list when the gallery returns; only its last entry is
	 * used.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();

	/**
	 * Leaves the listener null; setShowTakePhotoDialogLister can attach one later.
	 */
	public ShowTakePhotoDialog(Fragment ft, FragmentActivity activity) {
		mFragment = ft;
		mFragmentActivity = activity;
		mLister = null;
	}

	public ShowTakePhotoDialog(Fragment ft, FragmentActivity activity,
			IShowTakePhotoDialog lit) {
		mFragment = ft;
		mFragmentActivity = activity;
		mLister = lit;
	}

	public void setShowTakePhotoDialogLister(IShowTakePhotoDialog lit) {
		mLister = lit;
	}

	/**
	 * 图片来源【拍照，从相册获取】
	 */
	protected ShowTipsDialog<String> getTakePhotoTips() {
		// Built on first use and reused by later show calls, so the items and listener are set up
		// only once.
		if (mTakePhotoTips == null) {
			mTakePhotoTips = new ShowTipsDialog<String>(mFragmentActivity,
					mTipsListener);
			ArrayList<String> items = new ArrayList<String>();
			items.add("拍照");
			items.add("相册");
			mTakePhotoTips.setItem(items, null, "取消");
			mTakePhotoTips.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
		}
		return mTakePhotoTips;
	}

	public void show() {
		getTakePhotoTips().show("提示项目");
	}

	public ShowTipsDialog.IShowTipsDialogonClick<String> mTipsListener = new ShowTipsDialog.IShowTipsDialogonClick<String>() {
		@Override
		public void onClick(ShowTipsDialog.TIPID itemId, String mes) {
			AppCommonInfo.LOGD("ShowTakePhotoDialog " + "第" + itemId + "项按下");
			// ID_1 opens the camera and ID_2 the gallery; ID_2 falls into default, which only
			// breaks, and any other id does nothing.
			switch (itemId) {
			case ID_1:
				takephoto();
				break;
			case ID_2:
				getLocalPhoto();
			default:
				break;
			}
		}
	};

	// 拍照//////////////////////////////////////////////////////////////////////////
	private void takephoto() {
		AppCommonInfo.LOGD("ShowTakePhotoDialog " + "takephoto" + "----------"
				+ "start");
		// 调用相机
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Checking for a handler first avoids launching an intent no app can serve; without a
		// camera app a toast is shown instead.
		if (cameraIntent.resolveActivity(mFragmentActivity.getPackageManager()) != null) {
			// 设置系统相机拍照后的输出路径
			// 创建临时文件
			mTmpFile = FileUtils.createTmpFile(mFragmentActivity);
			// With EXTRA_OUTPUT the camera writes the full image into mTmpFile, so the request-2
			// branch reads that file rather than the returned Intent.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mTmpFile));
			if (mLister != null) {
				mLister.beferoStartActivity(1);
			}
			// Started from the Fragment, so the result comes back through the fragment's
			// onActivityResult with request code 2.
			mFragment.startActivityForResult(cameraIntent, 2);
		} else {
			MyToastUtils.getShortToastByString(mFragmentActivity, "没有系统相机");
		}
	}

	// 本地照片//////////////////////////////////////////////////////////////////////////
	private void getLocalPhoto() {
		AppCommonInfo.LOGD("ShowTakePhotoDialog " + "getLocalPhoto"
				+ "----------" + "start");
		// Both temp directories are emptied and recreated before each gallery pick; an empty path
		// skips the delete but mkPhotoTempDir is still called.
		String currCameraPhotoPath = ConnectionConstant.baseImageNoFileLocation;
		if (!"".equalsIgnoreCase(currCameraPhotoPath)) {
			MyFileUtils.deleteAllPhotoFile(new File(currCameraPhotoPath));
		}
		MyFileUtils.mkPhotoTempDir(currCameraPhotoPath);

		String currCameraPhotoPathS = ConnectionConstant.baseImageNoFileLocationS;
		if (!"".equalsIgnoreCase(currCameraPhotoPathS)) {
			MyFileUtils.deleteAllPhotoFile(new File(currCameraPhotoPathS));
		}
		MyFileUtils.mkPhotoTempDir(currCameraPhotoPathS);

		// The selector shows a camera tile and a count of 8, but single mode is requested.
		Intent intent = new Intent(mFragmentActivity,
				MultiImageSelectorActivity.class);
		// whether show camera
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
		// max select image amount
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT,
				8); // 最多选择8张
		// select mode (MultiImageSelectorActivity.MODE_SINGLE OR
		// MultiImageSelectorActivity.MODE_MULTI)
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
				MultiImageSelectorActivity.MODE_SINGLE);
		if (mLister != null) {
			mLister.beferoStartActivity(2);
		}
		// Request code 99 routes the selector result to the gallery branch of
		// AfteronActivityResult.
		mFragment.startActivityForResult(intent, 99);
	}

	/**
	 * 剪切图片，通过路径方法
	 */
	public void cropImageUri(Uri uri, int w, int h, int requestCode) {
		AppCommonInfo.LOGD("ShowTakePhotoDialog " + "cropImageUri" + ": "
				+ "outputX = " + w + "--outputY = " + h);
		// Square output keeps 1:1; otherwise the ratio is scaled to 100 with integer division, for
		// example w=300, h=200 gives aspectX=300*100/200=150 and aspectY=100, and w=100, h=300
		// gives 100:300.
		int aspectX = 1;
		int aspectY = 1;
		if (w != h) {
			if (w > h) {
				aspectX = w * 100 / h;
				aspectY = 100;
			} else {
				aspectX = 100;
				aspectY = h * 100 / w;
			}
		}

		AppCommonInfo.LOGD("ShowTakePhotoDialog " + "cropImageUri" + ": "
				+ "aspectX = " + aspectX + "--aspectY = " + aspectY);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// The timestamped crop target is saved to both currCutPath and PrefManager, and the
		// request-3 branch reloads the path from PrefManager.
		String currCutPhotoPath = ConnectionConstant.baseImageNoFileLocationS;
		ConnectionConstant.currCutPath = currCutPhotoPath
				+ System.currentTimeMillis() + "cu1.jpg";
		File file = new File(ConnectionConstant.currCutPath);
		Uri imageUri = Uri.fromFile(file);
		PrefManager.instance().setCropLocalUri(ConnectionConstant.currCutPath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// With return-data false the cropper writes to the EXTRA_OUTPUT file instead of putting a
		// bitmap in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// If no app handles the crop action, the exception is caught and a toast is shown, so no
		// request-3 result follows.
		try {
			mFragment.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			MyToastUtils.getShortToastByString(mFragmentActivity, "没有可用的裁剪程序");
		}
	}

	/**
	 * activity回调结果
	 */
	public void AfteronActivityResult(int requestCode, int resultCode,
			Intent data, int QiNiuType, QiNiuHelper.UploadListener upList) {
		// Handles results with no cropping (needcut false, sizes 0).
		AfteronActivityResult(requestCode, resultCode, data, QiNiuType, upList,
				false, 0, 0);
	}

	/**
	 * 照相或本地图库回调结果
	 */
	public void AfteronActivityResult(int requestCode, int resultCode,
			Intent data, int QiNiuType, QiNiuHelper.UploadListener upList, boolean needcut,
			int cutX, int cutY) {
		// With backrequestCode -1 and no callback, every finished image is uploaded.
		AfteronActivityResult(requestCode, resultCode, data, QiNiuType, upList,
				needcut, cutX, cutY, -1, null);
	}

	/**
	 * activity回调结果
	 */
	public void AfteronActivityResult(int requestCode, int resultCode,
			Intent data, int QiNiuType, QiNiuHelper.UploadListener upList,
			int backrequestCode, IUserActivityResult userSet) {
		// Skips cropping but lets the caller receive the Uri when backrequestCode is positive and
		// userSet is given.
		AfteronActivityResult(requestCode, resultCode, data, QiNiuType, upList,
				false, 0, 0, backrequestCode, userSet);
	}

	/**
	 * 照相或本地图库回调结果
	 */
	public void AfteronActivityResult(int requestCode, int resultCode,
			Intent data, int QiNiuType, QiNiuHelper.UploadListener upList,
			boolean needcut, int cutX, int cutY, int backrequestCode,
			IUserActivityResult userSet) {
		if (requestCode == 99) {// 本地图库
			// The listener is told even when the pick was cancelled, before resultCode is checked.
			if (mLister != null) {
				mLister.afterResultActivity(2);
			}
			// 获取返回的图片列表
			if (resultCode == FragmentActivity.RESULT_OK && data != null) {
				mSelectPath = data
						.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				Uri uri = null;
				if (mSelectPath != null && mSelectPath.size() > 0) {
					// Every pass assigns the same value, so uri ends up pointing at the last
					// selected path, or stays null for an empty list.
					for (int i = 0; i < mSelectPath.size(); i++) {
						uri = Uri.fromFile(new File(mSelectPath.get(mSelectPath
								.size() - 1)));
					}
				}

				Log.d("myPicture", "处理本地图库返回  uri = "
						+ uri);
				if (uri != null) {
					if (!needcut) {
						try {
							// Compresses the last selected image; the Uri passed on is built from
							// currSamllPath, not from the original file.
							MyPictureDetailUtils.getSmallBitmap(
									mFragmentActivity,
									mSelectPath.get(mSelectPath.size() - 1));
							Uri compressUri = Uri
									.fromFile(new File(
											ConnectionConstant.currSamllPath));

							Log.d("myPicture",
									"压缩文件路径  uri = " + compressUri.toString());
							// The callback is used only when userSet is non-null and
							// backrequestCode is above 0; otherwise a progress dialog starts and
							// the file is uploaded with the stored sky id and session.
							if (userSet != null && backrequestCode > 0) {
								userSet.onUserResult(backrequestCode,
										compressUri);
							} else {
								ProgressDialogUtils
										.startProgressDialog(mFragmentActivity);
								QiNiuHelper.doUpload(
										mFragmentActivity,
										compressUri,
										upList,
										PrefManager.instance().getLastSkyId(),
										PrefManager.instance().getSession(),
										QiNiuType);
							}
						} catch (Exception e) {
							// Compression or upload failures are only logged, so the caller gets
							// neither a callback nor an upload.
							Log.e("myPicture",
									MyBaseLog.Source.Position1() + " e = " + e);
						}

					} else {
						// Cropping goes out as request 3, whose result is handled by the branch
						// below.
						cropImageUri(uri, cutX, cutY, 3);
					}
				}
			}
		} else if (requestCode == 2) {
			LogUtil.debug("ShowTakePhotoDialog ", "ccccccccccccccccccccccccccc");
			// 照像的回调方法，可以不走上传（仅压缩）
			if (mLister != null) {
				mLister.afterResultActivity(1);
			}
			// 拍照上传
			if (resultCode == FragmentActivity.RESULT_OK && mTmpFile != null) {
				Uri uri = null;
				if (!needcut) {
					MyPictureDetailUtils.getSmallBitmap(mFragmentActivity,
							mTmpFile.getAbsolutePath());
					Log.d("myPicture", "处理拍照返回  uri = "
							+ ConnectionConstant.currCamPath);
					uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
					Log.d("myPicture", "压缩文件路径  uri = "
							+ uri.toString());
					if (userSet != null && backrequestCode > 0) {
						userSet.onUserResult(backrequestCode, uri);
					} else {
						ProgressDialogUtils
								.startProgressDialog(mFragmentActivity);
						QiNiuHelper.doUpload(mFragmentActivity, uri, upList,
								PrefManager.instance().getLastSkyId(),
								PrefManager.instance().getSession(), QiNiuType);
					}

				} else {
					// The uncompressed capture goes to the cropper; compression happens after
					// cropping.
					uri = Uri.fromFile(mTmpFile);
					Log.d("myPicture", "处理拍照返回  uri = "
							+ uri.toString());
					cropImageUri(uri, cutX, cutY, 3);
				}
			}
		} else if (requestCode == 3) {// 自定义裁剪回调
			if (resultCode == FragmentActivity.RESULT_OK) {
				try {
					try {
						// The stored path is cleared once read so a later crop result cannot reuse
						// it; if reading fails the error is logged and currCutPath keeps its
						// previous value.
						ConnectionConstant.currCutPath =  PrefManager.instance().getCropLocalUri();
						PrefManager.instance().setCropLocalUri("");
					} catch (Exception e) {
						AppCommonInfo.LOGE("error = " + e);
					}
					Log.d("myPicture", "处理剪切返回  uri = "
							+ ConnectionConstant.currCutPath);

					// Cropped images use getSmallHeadBitmap, whereas camera and gallery images
					// without a crop use getSmallBitmap.
					MyPictureDetailUtils.getSmallHeadBitmap(mFragmentActivity,
							ConnectionConstant.currCutPath);
					Uri uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
					Log.d("myPicture", "压缩文件路径  uri = "
							+ uri.toString());
					if (userSet != null && backrequestCode > 0) {
						userSet.onUserResult(backrequestCode, uri);
					} else {
						ProgressDialogUtils
								.startProgressDialog(mFragmentActivity);
						QiNiuHelper.doUpload(mFragmentActivity, uri, upList,
								PrefManager.instance().getLastSkyId(),
								PrefManager.instance().getSession(), QiNiuType);
					}

				} catch (Exception e) {
					Log.e("myPicture",
							MyBaseLog.Source.Position1() + " e = " + e);
				}
			}
		}
	}

	/**
	 * Callback for the caller around external activities; choice is 1 for the camera and 2 for the
	 * gallery.
	 */
	public interface IShowTakePhotoDialog {
		public void beferoStartActivity(int choice);

		/**
		 * 在此可对结果进行展示临时记录
		 */
		public void afterResultActivity(int choice);
	}

	/**
	 * 当启动别的activity时，添加回调，并且在这里判断后对数据进行处理
	 */
	public interface IUserActivityResult {
		/**
		 * 当启动别的activity时，添加回调，并且在这里判断后对数据进行处理
		 */
		public void onUserResult(int changeResquestCode, Uri uri);
	}
}
