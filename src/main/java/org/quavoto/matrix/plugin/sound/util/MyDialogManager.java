/*
 * Shows a modal voice-recording dialog and switches its widgets between recording,
 * release-to-cancel and too-short states. showRecordingDialog builds the dialog and caches its
 * five widgets. The state and update methods act only while the dialog is showing, except
 * tooShort, which opens it first. dimissDialog closes the dialog and drops the reference, so the
 * next show builds a new one.
 */
package org.quavoto.matrix.plugin.sound.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;

public class MyDialogManager
{
	private Context mContext = null;
	private Dialog mDialog = null;

	// dialog ui widget
	private TextView m_tvRecordTime = null;
	private ImageView m_imgRecord = null;
	private ImageView m_imgRecordLevel = null;
	private ImageView m_imgRecordCancel = null;
	private TextView m_tvRecordTip = null;

	// 录音最大长度
	private int mCurRecordTime = 60;

	public MyDialogManager(Context context)
	{
		mContext = context;
	}

	/**
	 * 显示语音录制对话框
	 */
	public void showRecordingDialog()
	{
		mDialog = new DialogContainerFromXML(mContext,
				R.layout.audio_dialog_manager, R.style.dialog_noBackground);
		mDialog.show();
		// The back key and outside touches cannot close the dialog, so only dimissDialog closes
		// it.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);

		// dialog组件实例化
		m_tvRecordTime = (TextView) mDialog.findViewById(R.id.tvRecordTime);
		m_imgRecord = (ImageView) mDialog.findViewById(R.id.imgRecord);
		m_imgRecordLevel = (ImageView) mDialog.findViewById(R.id.imgRecordLevel);
		m_imgRecordCancel = (ImageView) mDialog.findViewById(R.id.imgRecordCancel);
		m_tvRecordTip = (TextView) mDialog.findViewById(R.id.tvRecordTip);
	}

	/**
	 * 录音倒计时
	 */
	public void setRecordTime(int recordTimerCount)
	{
		mCurRecordTime = recordTimerCount;
		if (mDialog != null && mDialog.isShowing())
		{
			if (m_tvRecordTime != null)
			{
				// Shows the seconds followed by a double-quote mark, e.g. 12 becomes 12".
				m_tvRecordTime.setText(new StringBuilder(String
						.valueOf(mCurRecordTime)).append("\"").toString());
			}
		}
	}

	/**
	 * 正在录音
	 */
	public void recording()
	{
		if (mDialog != null && mDialog.isShowing())
		{
			// The widgets are used without null checks, so the layout must contain every id looked
			// up in showRecordingDialog.
			m_tvRecordTime.setVisibility(View.VISIBLE);
			m_imgRecord.setVisibility(View.VISIBLE);
			m_imgRecordLevel.setVisibility(View.VISIBLE);
			m_imgRecordCancel.setVisibility(View.GONE);
			m_tvRecordTip.setVisibility(View.VISIBLE);
			m_tvRecordTip.setText("上滑取消");
		}
	}

	/**
	 * 准备取消
	 */
	public void wantToCancel()
	{
		if (mDialog != null && mDialog.isShowing())
		{
			m_tvRecordTime.setVisibility(View.VISIBLE);
			m_imgRecord.setVisibility(View.GONE);
			m_imgRecordLevel.setVisibility(View.GONE);
			m_imgRecordCancel.setVisibility(View.VISIBLE);
			m_tvRecordTip.setVisibility(View.VISIBLE);
			m_tvRecordTip.setText("松开取消");
		}
	}

	/**
	 * 录音时长太短
	 */
	public void tooShort()
	{
		// Builds a dialog first when none is showing, so the too-short tip can still appear.
		if (mDialog == null || mDialog.isShowing() == false)
		{
			showRecordingDialog();
		}

		try
		{
			m_tvRecordTime.setVisibility(View.GONE);
			m_imgRecord.setVisibility(View.VISIBLE);
			m_imgRecordLevel.setVisibility(View.VISIBLE);
			m_imgRecordCancel.setVisibility(View.GONE);
			m_tvRecordTip.setVisibility(View.VISIBLE);
			m_tvRecordTip.setText("录音时间太短");
		}
		catch (Exception e)
		{
			// Any failure while updating the widgets closes the dialog and logs the exception
			// instead of throwing it.
			dimissDialog();
			AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "e = " + e.toString());
		}
	}

	public void dimissDialog()
	{
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
			// With the reference cleared, the state methods do nothing until the dialog is shown
			// again.
			mDialog = null;
		}
	}

	// 更新音量大小
	public void updateVoiceLevel(int level)
	{
		if (mDialog != null && mDialog.isShowing())
		{
			// Looks up the drawable by name in a fixed package, e.g. level 3 gives
			// pic_audio_play_lv3. getIdentifier returns 0 when no such drawable exists, and the
			// check below then leaves the image unchanged.
			int resId = mContext.getResources().getIdentifier(
					"pic_audio_play_lv" + level, "drawable",
					"org.quavoto.matrix.plugin.social");

			if (resId != 0 && m_imgRecordLevel != null)
			{
				m_imgRecordLevel.setBackgroundResource(resId);
			}
		}
	}
}
