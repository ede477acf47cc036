/*
 * Posts Android status-bar notifications for incoming messages while the app is in the background.
 * showMessageInfo splits a colon-separated message and asks getMessageNotiOnOff whether that type
 * or circle is muted. It then sets the shared static notificationDefaults from the sound and
 * vibrate preferences and calls notification with a per-category id. Because notification reads
 * notificationDefaults, setNotificationDefaults must run first; a direct call to notification uses
 * whatever flags the last message left. reset zeroes the counters and cancels every notification
 * this app has posted.
 */
package org.quavoto.matrix.plugin.social.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

import org.quavoto.matrix.container.ContainerActivity;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.dao.CacheDAO;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyLogUtils;

/**
 * 系统通知管理器
 * 
 */
public class MessageManager {

	public final static int MESSAGE_TYPE = 0;
	public final static int MESSAGE_TOSKYID = 1;
	/**
	 * The sender id and the circle id both read field 2, so field 0, the message type, decides
	 * which one it holds.
	 */
	public final static int MESSAGE_FROMSKYID = 2; // skyid
	public final static int MESSAGE_FROMCIRCLEID = 2; // circleid
	public final static int MESSAGE_FROMNICKNAME = 3;
	public final static int MESSAGE_CONTENT = 4;

	private final static String TAG = "MessageManager ";
	private volatile static MessageManager instance = null;

	/**
	 * Posting again with the same id replaces the notification already shown, so showMessageInfo
	 * keeps at most one system and one chat notification visible.
	 */
	private static final int NFYID_FOLLOW = 1; // 关注我的人
	private static final int NFYID_SEEME = 2;
	private static final int NFYID_MSG = 3;
	private static final int NFYID_SYS = 4;

	private static int follow_count = 0;
	private static int seeme_count = 0;
	private static int msg_count = 0;
	private static int sys_count = 0;
	private static int NFYID_SYSNOTIFY = 99;

	private static int notificationDefaults = 0;

	public static MessageManager i() {
		if (instance == null) {
			synchronized (MessageManager.class) {
				if (instance == null) {
					instance = new MessageManager();
					instance.init();
				}
			}
		}
		return instance;
	}

	public void init() {
	}

	public void reset() {
		follow_count = 0;
		seeme_count = 0;
		msg_count = 0;
		sys_count = 0;
		NotificationManager mNotificationManager = (NotificationManager) SocialConstants.application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		MyLogUtils.LOGI(MyBaseLog.Source.Position1() + "reset in-----");
	}

	public void refreshMessage(String msg) {

		MyLogUtils.LOGI(MyBaseLog.Source.Position1() + "refreshMessage in-----");
		String czType = msg.split(":")[0];
		if ("C".equals(czType)) { // 消息
		} else if ("S".equals(czType)) {
		} else if ("X".equals(czType)) {
		} else if ("N".equals(czType)) {
		}
	}

	public void showMessageInfo(String msg) {
		MyLogUtils.LOGI(MyBaseLog.Source.Position1() + "msg = " + msg);
		// While the app is in the foreground nothing is posted; the message is only logged.
		if (!MixHelper.isForeground(SocialConstants.application)) {
			// Needs at least five fields, since fields 3 and 4 are read without a length check.
			// Content that itself contains colons is cut, so "S:a:b:Tom:hi:there" shows "hi".
			String[] csMsg = msg.split(":");
			boolean cRes = getMessageNotiOnOff(csMsg);
			if(!cRes) return;
			setNotificationDefaults(csMsg);
			if ("X".equals(csMsg[0])) {// X:系统消息 :种类:内容
				notification(NFYID_SYS, csMsg[3], csMsg[4]);
			}else{ // C:消息:群聊 or S:消息:私聊
				notification(NFYID_MSG, "收到来自" + csMsg[3] + "的新消息", csMsg[4]);
			}
		}
	}
	
	/**
	 * Returns false only to mute. For C it depends on whether the circle id is in the cached muted
	 * list, for S and X on the matching preference, and any other type is shown.
	 */
	protected boolean getMessageNotiOnOff(String[] csMsg) {
		boolean bRe = true;
		if ("C".equals(csMsg[0])) { // : C:消息:圈子 : :
			if(csMsg[MESSAGE_FROMCIRCLEID] == null || "".equals(csMsg[MESSAGE_FROMCIRCLEID])) return bRe;
			try
			{
			String tag = csMsg[MESSAGE_FROMCIRCLEID];
			// Drops the first seven characters without checking them, so "circle_42" gives circle
			// id 42. A shorter field or a non-numeric rest throws, and the catch then lets the
			// notification show.
			tag = tag.substring("circle_".length());
			if(tag == null || "".equals(tag)) return bRe;
			int circleId = Integer.valueOf(tag);
			ArrayList<Integer> cirList = CacheDAO.instance().getCircleMessageOff();
			for(Integer i : cirList)
			{
				if(circleId == i.intValue())
				{
					bRe = false;
					break;
				}
			}
			}
			catch(Exception e)
			{
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1()+"e = " + e);
			}
		} else if ("S".equals(csMsg[0])) {
			 bRe = PrefManager.instance().getMessageOnOff();
		} else if ("X".equals(csMsg[0])) {
			 bRe = PrefManager.instance().getSysNotifyOnOff();
		}
		return bRe;
	}

	protected void setNotificationDefaults(String[] msg) {
		// Reset first so that an early return carries no sound or vibration over from an earlier
		// message.
		notificationDefaults = 0;
		if (msg == null || msg.length == 0) {
			return;
		}
		notificationDefaults = 0;
		// 铃声和震动检查
		boolean bSound = true;
		boolean bVibrate = true;
		// A true preference turns the effect on. With both true the flags become DEFAULT_SOUND |
		// DEFAULT_VIBRATE, and with both false they stay 0.
		if (PrefManager.instance().getSoundOnOff())
			bSound = false;
		if (PrefManager.instance().getVibrateOnOff())
			bVibrate = false;
		if (!bSound)
			notificationDefaults = Notification.DEFAULT_SOUND;
		if (!bVibrate)
			notificationDefaults |= Notification.DEFAULT_VIBRATE;
	}

	public static void notification(int id, String title, String msg) {
		NotificationManager mNotificationManager = (NotificationManager) SocialConstants.application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				SocialConstants.application).setSmallIcon(R.drawable.act_isselected_pic).setContentTitle(title)
				.setContentText(msg);
		mBuilder.setTicker(msg);
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(notificationDefaults);
		Intent resultIntent = new Intent(SocialConstants.application,
				ContainerActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// that opens ContainerActivity.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				SocialConstants.application, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		mNotificationManager.notify(id, mBuilder.build());
	}
}
