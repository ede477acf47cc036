/*
 * Shows a dialog with a 24-hour time picker, prefilled from a string in the format this dialog
 * writes. On confirm it writes the chosen time into the given TextView as a period-of-day label
 * followed by zero-padded HH:mm, and cancelling leaves the TextView unchanged.
 */
package org.quavoto.matrix.plugin.social.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import org.quavoto.matrix.plugin.social.R;

public class TimeDialogUtils
{
	
	public static void showTimePickerDialog(Context context, final TextView tv,
			String timeStr) {
		
		View v = LayoutInflater.from(context).inflate(R.layout.time_dialog,
				null);
		final TimePicker timePicker = (TimePicker) v.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);			//设置时间调为24小时制
		// Null or empty input starts the picker at 00:00.
		if(timeStr!=null&&!"".equals(timeStr)){
			//截取时间字符串
			String[] timeList = timeStr.substring(2).split(":");
			int hour = Integer.valueOf(timeList[0]);
			int minute = Integer.valueOf(timeList[1]);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}else{
			timePicker.setCurrentHour(0);
			timePicker.setCurrentMinute(0);
		}
		Dialog dialog = new AlertDialog.Builder(context).setTitle("请选择时间")
				.setView(v).setIcon(R.drawable.fbtn_common_set)
				.setNeutralButton("设置", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
						String hour = initTimeFormat(timePicker
								.getCurrentHour());
						String minute = initTimeFormat(timePicker
								.getCurrentMinute());
						
						// Labels by hour: 6–11 is morning, 12–17 afternoon, 18–23 evening, and 0–5
						// falls to the last branch as early morning.
						if (timePicker.getCurrentHour() >= 6
								&& timePicker.getCurrentHour() < 12)
						{
							
							tv.setText("上午" + hour + ":" + minute);
							
						}
						else if (timePicker.getCurrentHour() >= 12
								&& timePicker.getCurrentHour() < 18)
						{
							tv.setText("下午" + hour + ":" + minute);
						}
						else if (timePicker.getCurrentHour() >= 18
								&& timePicker.getCurrentHour() < 24)
						{
							tv.setText("晚上" + hour + ":" + minute);
						}
						else
						{
							tv.setText("凌晨" + hour + ":" + minute);
						}
						
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				}).create();
		
		dialog.show();
		
		
	}

	private static String initTimeFormat(int time)
	{
		
		// Pads single digits: 5 becomes "05", while 12 stays "12".
		return time < 10 ? "0" + time : time + "";
		
	}

}
