/*
 * Shows a date picker, with a 24-hour time picker when asked, starting from the date in a string
 * or from now. On 设置 it writes the choice back into the TextView in the same pattern it parsed and
 * then tells an optional listener. The three public entry points differ only in showing the time
 * and passing a listener, and all of them go through show.
 */
package org.quavoto.matrix.plugin.social.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;

/**
 * 日期 / 日期加时间 选择框，选好后写进 TextView。
 * limit 小于0：只能选今天及以前（如生日）；大于0：只能选当前时刻加 limit 毫秒及以后。
 */
public class DataDialogUtils {

	public interface IDataDialogUtils {
		/** 1：已设置新值 */
		void onChanged(int status);
	}

	public static void showDatePickerDialog(Activity activity, TextView tv, String dateStr, long limit) {
		show(activity, tv, dateStr, limit, false, null);
	}

	public static void showDatePickerDialog(Activity activity, TextView tv, String dateStr, long limit,
			IDataDialogUtils listener) {
		show(activity, tv, dateStr, limit, false, listener);
	}

	public static void showDateAndTimePickerDialog(Activity activity, TextView tv, String dateStr, long limit) {
		show(activity, tv, dateStr, limit, true, null);
	}

	private static void show(Activity activity, final TextView tv, String dateStr, long limit, final boolean withTime,
			final IDataDialogUtils listener) {
		// One pattern both parses the incoming text and formats the result, so each mode keeps a
		// single format in the TextView.
		final SimpleDateFormat format = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		try {
			// Null, blank or unparsable text leaves the calendar at the current moment.
			if (dateStr != null && dateStr.trim().length() > 0) {
				cal.setTime(format.parse(dateStr.trim()));
			}
		} catch (ParseException e) {
			// 不是日期格式时从现在开始选
		}
		View v = LayoutInflater.from(activity).inflate(R.layout.data_dialog, null);
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) v.findViewById(R.id.timepicker);
		long now = System.currentTimeMillis();
		// limit is in milliseconds from now, and zero sets no bound. With limit = 86400000 the
		// earliest moment is one second short of a day ahead, so the first day offered is normally
		// tomorrow.
		if (limit < 0) {
			datePicker.setMaxDate(now);
		} else if (limit > 0) {
			datePicker.setMinDate(now + limit - 1000);
		}
		// No date-change listener is given, so nothing reacts until 设置 is pressed.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		// The hidden time picker is still set up, and its values are still read on 设置; in
		// date-only mode the pattern simply leaves them out.
		timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
		new AlertDialog.Builder(activity).setTitle(withTime ? "请选择时间" : "请选择日期").setView(v)
				.setIcon(R.drawable.fbtn_common_set)
				.setNeutralButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The result is built from both pickers. Seconds and milliseconds keep the
						// current time's values, which neither pattern shows.
						Calendar c = Calendar.getInstance();
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						tv.setText(format.format(c.getTime()));
						// The listener runs only after the TextView holds the new text, and it
						// always gets status 1.
						if (listener != null) {
							listener.onChanged(1);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}
}
