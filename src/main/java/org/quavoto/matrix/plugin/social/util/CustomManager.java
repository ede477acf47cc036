/*
 * Gathers stateless UI and text helpers: a login gate, status bar tinting, blank checks, an
 * installed-package check, a coordinate conversion, a 3-second click throttle, time formatting, a
 * time picker dialog and two file readers. The only shared state is lastTime, used by IsDoubClick.
 * Most helpers print or log exceptions and return a fallback value instead of throwing.
 */
package org.quavoto.matrix.plugin.social.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.ui.view.SystemBarTintManager;

/**
 * 自定义的管理类
 * 
 */
public class CustomManager {

	/**
	 * Returns true whenever checkLoginType is nonzero, which tells the caller to stop; in that
	 * case LoginCheck handling is also started. Type 3 gets a callback that stops the progress
	 * dialog and shows a toast on failure or network error. Type 0 returns false and does nothing
	 * else.
	 */
	public static boolean needLogin(FragmentActivity activity) {
		boolean bNeedReg = false;
		int loginType = LoginCheck.checkLoginType();
		if (loginType != 0) {
			bNeedReg = true;
			if (loginType == 3) {
				LoginCheck.afterLoginTypeDetailCom(activity, loginType,
						new LoginCheck.MyILoginCheckImpl(null) {

							@Override
							public void onReceive(boolean result, String msg, Object object) {
								ProgressDialogUtils.stopProgressDialog();
								if (!result)
									MyToastUtils.showToast(activity, msg);
							}

							@Override
							public void onNetFaild(Object iloginCheck) {
								ProgressDialogUtils.stopProgressDialog();
								MyToastUtils.showToast(activity, "网络连接失败");
							}
						});
			} else {
				LoginCheck.afterLoginTypeDetailCom(activity, loginType);
			}
		}
		return bNeedReg;
	}
	
	public static void setFlags(Activity activity){
		// The translucent status flag is only set on API 19 and above, but the tint manager is
		// configured on every version.
		if (Build.VERSION.SDK_INT >= 19) {  
			Window window = activity.getWindow(); 
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS ,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS ); 

        }  
    SystemBarTintManager tm = new SystemBarTintManager(activity); 
    tm.setStatusBarTintEnabled(true); 
    tm.setNavigationBarTintEnabled(true);
    tm.setStatusBarTintResource(R.color.color_comment_title); 
	}
	
	/**
	 * Whitespace-only text such as "  " counts as empty and gives false.
	 */
	public static boolean checkEditText(EditText editText) {
		if (editText != null && editText.getText() != null
				&& !editText.getText().toString().trim().equals("")) {

			return true;
		} else {

			return false;
		}
	}

	/**
	 * Has the opposite sense to checkEditText: true for null or whitespace-only strings.
	 */
	public static boolean isEmpty(String string) {
		if (string == null || string.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 检测指定应用是否安装
	 * @param context
	 * @param packagename
	 * @return
	 */
	public static boolean isAvilible(Context context, String packagename) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();

		// 从pinfo中将包名字逐一取出，压入pName list中
		if (packageInfos != null) {
			// Lists every installed package on each call and then does an exact match on the full
			// package name.
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		// 判断packagename中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packagename);
	}
	
	
	
	/**
	 * 谷歌地球转百度地图  
	 * @param gg_lat
	 * @param gg_lon
	 * @return
	 */
	public static String bd_encrypt(double gg_lat, double gg_lon) {
	    // Treats gg_lon as x and gg_lat as y and converts them to polar form. It perturbs the
	    // radius and angle by small terms scaled by x_pi, then adds fixed offsets. The result is
	    // "lat,lon" with latitude first, in default double formatting.
	    double bd_lat=0;
	    double bd_lon=0;
	    double x = gg_lon, y = gg_lat;
	    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
	    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
	    bd_lon = z * Math.cos(theta) + 0.0065;
	    bd_lat = z * Math.sin(theta) + 0.006;
	    return bd_lat+","+bd_lon;
	}
	
	/**
	 * A single static timestamp shared by every caller of IsDoubClick, not tracked per view.
	 */
	private static long lastTime = 0;

	// 距上次调用超过3秒返回true
	public static boolean IsDoubClick() {
		boolean flag = true;

		long currentTime = System.currentTimeMillis();

		// The gap must be strictly over 3000 ms. With lastTime 10000 and now 12500 the result is
		// false; the first call, against 0, gives true. lastTime is updated even when false is
		// returned, so rapid repeated calls keep returning false until a 3-second pause.
		if ((currentTime - lastTime) > 3000) {
			flag = true;
		} else {
			flag = false;
		}

		lastTime = System.currentTimeMillis();

		return flag;

	}
	
	// π * 3000 / 180
	public static final double x_pi = 52.35987755982988;
	// 将多少秒转成成x小时x分钟
	public static String getFriendlyTime(int timeSecond) {
		String str = "";
		// The test is strict, so exactly 3600 gives "60分钟". 3725 gives 1 hour and 125 % 60... more
		// precisely 125 / 60 = 2, so "1小时2分钟", and the leftover seconds are dropped. A negative
		// input falls to the seconds branch.
		if (timeSecond > 3600) {
			int length = timeSecond / 3600; // 小时的个数
			int length1 = timeSecond%3600 / 60;
			str = String.valueOf(length) + "小时"
					+ String.valueOf(length1) + "分钟";
		} else if (timeSecond >= 60) {
			int length = timeSecond / 60;
			str = String.valueOf(length) + "分钟";
		} else {

			str = String.valueOf(timeSecond) + "秒";
		}
		return str;

	}

	// 比较两个string类的时间差
	public static String getHour(String startTime, String endTime) {
		String hour = "0";
		// Both times parse on the same day, and abs makes their order irrelevant. "08:00" to
		// "09:30" gives 5400000 ms, formatted as "1.5". With "#.0" half an hour formats as ".5".
		// Equal times or a parse failure return "0".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			Date d1 = sdf.parse(startTime);
			Date d2 = sdf.parse(endTime);
			long diff = Math.abs(d1.getTime() - d2.getTime());
			if (diff != 0) {
				DecimalFormat df = new DecimalFormat("#.0");
				hour = df.format(diff / (1000.0 * 60 * 60));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return hour;

	}
	
	/**
	 * 检测list是否非空
	 * 
	 * @param mlist
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static <T> boolean isListEmpty(List<T> mlist) {
		// Returns true when the list has elements, despite the method's name.
		if (mlist != null && mlist.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public static String  getRating(double temp){
		// Only the integer part is compared: 3.9 gives "好". Values below 1 or from 6 up fall to
		// "非常好".
		if((int)temp==1){
			return "很差";
		} else if((int)temp==2){
			return "差";
		} else if((int)temp==3){
			return "好";
		} else if((int)temp==4){
			return "很好";
		} else if((int)temp==5){
			return "非常好";
		} else{
			return "非常好";
		}
	}
	
	public static void showTimePickerDialog(Context context, final TextView tv,String timeStr) {
		View v = LayoutInflater.from(context).inflate(R.layout.time_dialog,
				null);
		final TimePicker timePicker = (TimePicker) v
				.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);
		// Expects "H:mm" form; a string without ':' makes timeList[1] throw.
		if (timeStr != null && !"".equals(timeStr)) {
			String[] timeList = timeStr.split(":");
			Integer hour = Integer.valueOf(timeList[0]);
			Integer minute = Integer.valueOf(timeList[1]);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}else{
			timePicker.setCurrentHour(0);
			timePicker.setCurrentMinute(0);
		}

		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("请选择时间")
				.setView(v)
				.setIcon(R.drawable.fbtn_common_set)
				.setNeutralButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String hour = initTimeFormat(timePicker
								.getCurrentHour());
						String minute = initTimeFormat(timePicker
								.getCurrentMinute());
						// Every hour range sets the same "HH:mm" text, so the displayed value does
						// not depend on the branch taken.
						if (timePicker.getCurrentHour() >= 6
								&& timePicker.getCurrentHour() < 12) {

							tv.setText(hour + ":" + minute);
						} else if (timePicker.getCurrentHour() >= 12
								&& timePicker.getCurrentHour() < 18) {

							tv.setText(hour + ":" + minute);
						} else if (timePicker.getCurrentHour() >= 18
								&& timePicker.getCurrentHour() < 24) {
							tv.setText(hour + ":" + minute);
						} else {
							tv.setText(hour + ":" + minute);
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();

		dialog.show();

	}
	/**
	 * 初始化时间格式
	 * 
	 * @param time
	 * @return
	 */
	private static String initTimeFormat(int time) {
		// Pads single digits, so 7 becomes "07".
		if (time < 10) {
			return 0 + "" + time;
		} else {
			return time + "";
		}
	}
	
	
	/**
	 * 读取文件的文本内容
	 */
	public static String readTxtFile(File f) throws Exception {
		StringBuilder sb = new StringBuilder();
		FileReader reader = null;
		BufferedReader br = null;
		try {
			reader = new FileReader(f);
			br = new BufferedReader(reader);
			String s = "";
			// readLine strips line endings and the lines are joined with no separator, so "a\nb"
			// becomes "ab". FileReader uses the platform default charset. A read error is printed
			// and the partial text is returned; only close errors propagate.
			while ((s = br.readLine()) != null) {
				sb.append(s);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null)
				br.close();
			if (reader != null)
				reader.close();
		}
		// Re-decodes the text only for console output; the returned value is not affected.
		System.out.println("读取出来的文件内容是：" + "\r\n"
				+ new String(sb.toString().getBytes(), "UTF-8"));
		return sb.toString();
	}
	
	/**
	 * 
	 * 将文件转成String
	 * 
	 */

	public static String converfile(String fileabsolutePath) {

		File file = new File(fileabsolutePath);

		FileInputStream fis = null;
		BufferedInputStream bis = null;

		StringBuilder docStr = new StringBuilder();
		try {

			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);

			// The mark lets reset rewind after peeking at the first bytes, so the chosen reader
			// starts again from the first byte. For a file shorter than 3 bytes the unread entries
			// stay 0.
			bis.mark(4);
			byte[] first3bytes = new byte[3];
			bis.read(first3bytes);// 找到文档的前三个字节并自动判断文档类型。
			bis.reset();
			
			BufferedReader reader = null ;
			// The leading bytes choose the charset. Anything unmatched, including an empty file,
			// is read as GBK.
			if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB
					&& first3bytes[2] == (byte) 0xBF) {
				
				reader = new BufferedReader(new InputStreamReader(bis, "utf-8"));
				

			} else if (first3bytes[0] == (byte) 0xFF
					&& first3bytes[1] == (byte) 0xFE) {
				
			
				reader = new BufferedReader(new InputStreamReader(bis, "unicode"));
				

			} else if (first3bytes[0] == (byte) 0xFE
					&& first3bytes[1] == (byte) 0xFF) {

				reader = new BufferedReader(new InputStreamReader(bis, "utf-16be"));
			

			} else if (first3bytes[0] == (byte) 0xFF
					&& first3bytes[1] == (byte) 0xFF) {

				reader = new BufferedReader(new InputStreamReader(bis, "utf-16le"));
			

			} else {

				reader = new BufferedReader(new InputStreamReader(bis, "GBK"));
			

			}
			
			 String str = null;
			
			try {
				while ((str = reader.readLine()) != null) {
					
					// Every line gets "\r\n" whatever its original ending was, so non-empty output
					// ends with a trailing "\r\n".
					docStr.append(str+"\r\n");
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			LogUtil.debug("读取出来的文件内容是:",docStr.toString());
			
		} catch (Exception e) {

			// A missing or unreadable file is printed here, and the text gathered so far, possibly
			// "", is returned.
			e.printStackTrace();
		} finally {

			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			if (bis != null)
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return docStr.toString();

	}

}
