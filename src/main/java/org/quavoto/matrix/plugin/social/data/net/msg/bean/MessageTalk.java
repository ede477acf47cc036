/*
 * Wraps a chat message from MyMessageImp with alternate accessor names, a time-ascending sort
 * order, copy helpers, display-time formatting and JSON decoding of typed payloads. The message
 * text doubles as the payload: getMessage returns the inherited content, and each get...Class
 * method parses that same string with fastjson into one nested bean, returning null when the text
 * is null or empty. The caller picks which decoder fits the content type, and nothing here checks
 * that they match. Timestamps are treated as epoch milliseconds and rendered by comparing them
 * with the current clock.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;

/**
 * 消息交互的所有实体
 */
public class MessageTalk extends MyMessageImp implements Comparable<MessageTalk>{

	/**
	 * Only stored and returned by its own accessors; neither copy nor changeFromMesImp carries it
	 * over.
	 */
	private String playSoundType;

	@Override
	public int compareTo(MessageTalk another) {
		// Ascending order, the reverse of MessageHeadSingle, so sorted talks run oldest first.
		int flag = Long.valueOf(this.getTime()).compareTo(
				Long.valueOf(another.getTime()));
		return flag;

	}

	public static MessageTalk copy(MessageTalk src) {
		// Copies through the alias setters, so each value lands in its inherited field. The circle
		// id and the talk-with id both write talkWithId, and the later setTalkWithSkyId call
		// leaves it equal to the source's talkWithId. msgType, circleName and circleImg are not
		// among the fields set here.
		MessageTalk c = new MessageTalk();
		c.setId(src.getId());
		c.setMessage(src.getMessage());
		c.setTime(src.getTime());
		c.setFromSkyId(src.getFromSkyId());
		c.setNickName(src.getNickName());
		c.setHeadUrl(src.getHeadUrl());
		c.setSex(src.getSex());
		c.setAddress(src.getAddress());
		c.setLatitude(src.getLatitude());
		c.setLongitude(src.getLongitude());
		c.setType(src.getType());
		c.setCircleId(src.getCircleId());
		c.setTalkWithSkyId(src.getTalkWithSkyId());
		c.setSendType(src.getSendType());
		return c;
	}

	/**
	 * Returns null for a null argument; otherwise copies the sender, target, type, content,
	 * location and circle fields straight from the inherited getters, without going through the
	 * alias layer.
	 */
	public static MessageTalk changeFromMesImp(MyMessageImp mIp) {
		MessageTalk msgTalk = null;
		if (mIp != null) {
			msgTalk = new MessageTalk();
			msgTalk.setId(mIp.getId());
			msgTalk.setSendSkyId(mIp.getSendSkyId());
			msgTalk.setSendNickName(mIp.getSendNickName());
			msgTalk.setSendHeadUrl(mIp.getSendHeadUrl());
			msgTalk.setSendSex(mIp.getSendSex());
			msgTalk.setTalkWithId(mIp.getTalkWithId());
			msgTalk.setMsgType(mIp.getMsgType());
			msgTalk.setSendType(mIp.getSendType());
			msgTalk.setSendTime(mIp.getSendTime());
			msgTalk.setContent(mIp.getContent());
			msgTalk.setContentType(mIp.getContentType());
			msgTalk.setAddress(mIp.getAddress());
			msgTalk.setLatitude(mIp.getLatitude());
			msgTalk.setLongitude(mIp.getLongitude());
			msgTalk.setCircleName(mIp.getCircleName());
			msgTalk.setCircleImg(mIp.getCircleImg());
		}
		return msgTalk;
	}

	public String getMessage() {
		return getContent();
	}

	public void setMessage(String message) {
		setContent(message);
	}

	public long getTime() {
		return getSendTime();
	}

	public void setTime(long time) {
		setSendTime(time);
	}

	public long getFromSkyId() {
		return getSendSkyId();
	}

	public void setFromSkyId(long fromSkyId) {
		setSendSkyId(fromSkyId);
	}

	public String getHeadUrl() {
		return getSendHeadUrl();
	}

	public void setHeadUrl(String headUrl) {
		setSendHeadUrl(headUrl);
	}

	public String getNickName() {
		return getSendNickName();
	}

	public void setNickName(String nickName) {
		setSendNickName(nickName);
	}

	public int getSex() {
		return getSendSex();
	}

	public void setSex(int sex) {
		setSendSex(sex);
	}

	public int getType() {
		return getContentType();
	}

	public void setType(int type) {
		setContentType(type);
	}

	public long getCircleId() {
		// Uses talkWithId as the circle id only when msgType is 1, and gives 0 for every other
		// type, while getTalkWithSkyId returns the same field unconditionally.
		return this.getMsgType() == 1 ? getTalkWithId() : 0;
	}

	public void setCircleId(long circleId) {
		setTalkWithId(circleId);
	}

	public long getTalkWithSkyId() {
		return getTalkWithId();
	}

	public void setTalkWithSkyId(long talkWithSkyId) {
		setTalkWithId(talkWithSkyId);
	}

	public static String getTalkShowTime(String czTime) {
		// This fallback text is returned for null, empty or non-numeric input, because a parse
		// failure is caught and leaves s unchanged.
		String s = "数据错误";
		try {
			if (czTime == null || "".equals(czTime))
				return s;
			// Long.valueOf throws NumberFormatException on text such as "12a", which the empty
			// catch below absorbs.
			long lTime = Long.valueOf(czTime);
			s = getTalkShowTime(lTime);
		} catch (Exception e) {

		}
		return s;
	}

	public static String getTalkShowTime(long time) {
		String czTime = "";
		try {
			// Both calendars use the default time zone, so the same instant can fall on different
			// days on devices set to different zones.
			long curTime = System.currentTimeMillis();

			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTime(new Date(curTime));

			Calendar dateCalendar = Calendar.getInstance();
			dateCalendar.setTime(new Date(time));

			SimpleDateFormat format;
			// The same day prints only the time, the same year adds month and day, and older dates
			// add a two-digit year; for example, a time earlier today shows as 09:05.
			if (nowCalendar.get(Calendar.YEAR) == dateCalendar
					.get(Calendar.YEAR)
					&& nowCalendar.get(Calendar.MONTH) == dateCalendar
							.get(Calendar.MONTH)
					&& nowCalendar.get(Calendar.DAY_OF_MONTH) == dateCalendar
							.get(Calendar.DAY_OF_MONTH)) {
				format = new SimpleDateFormat("HH:mm", Locale.CHINA);
			} else if (nowCalendar.get(Calendar.YEAR) == dateCalendar
					.get(Calendar.YEAR)) {
				format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
			} else {
				format = new SimpleDateFormat("yy年MM月dd日 HH:mm", Locale.CHINA);
			}
			if (format != null) {
				czTime = format.format(new Date(time)).toString();
			}
		} catch (Exception e) {
			czTime = "数据错误";
		}
		return czTime;
	}

	public Tpye_MapShared getSharedMapClass() {
		// Parses the content as a Tpye_MapShared object; nothing here catches the exception
		// fastjson throws on malformed JSON.
		return getMessage() != null && !"".equals(getMessage()) ? JSON
				.parseObject(getMessage(), Tpye_MapShared.class) : null;
	}

	public Type_SoundMes getSoundMesClass() {
		// Uses the same null-or-empty guard and parse as getSharedMapClass, targeting
		// Type_SoundMes.
		return getMessage() != null && !"".equals(getMessage()) ? JSON
				.parseObject(getMessage(), Type_SoundMes.class) : null;
	}

	public Type_circleMes getCircleMesClass() {
		return getMessage() != null && !"".equals(getMessage()) ? JSON
				.parseObject(getMessage(), Type_circleMes.class) : null;
	}

	public Type_actCreateMes getActCreateMesClass() {
		return getMessage() != null && !"".equals(getMessage()) ? JSON
				.parseObject(getMessage(), Type_actCreateMes.class) : null;
	}

	public Type_agreeActivity getAgreeActivityMesClass() {
		return getMessage() != null && !"".equals(getMessage()) ? JSON
				.parseObject(getMessage(), Type_agreeActivity.class) : null;
	}

	/**
	 * The nested payload beans are plain targets for fastjson, which fills them through their
	 * setters by matching JSON keys to property names.
	 */
	public static class Tpye_MapShared {
		private double latitude;
		private double longitude;
		private String address;
		private String cityName;
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

	}

	public static class Type_SoundMes {
		private String url;
		/**
		 * An integer read from the payload's time key; this class defines no unit for it.
		 */
		private int time;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

	}

	public static class Type_circleMes {
		private String message;
		private String url;
		private long id;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

	}

	public static class Type_actCreateMes {
		private long id;
		private String url;
		private String name;
		private String address;
		/**
		 * The activity time stays as text here, unlike the long timestamps of the outer message.
		 */
		private String time;
		private int activityType;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getActivityType() {
			return activityType;
		}

		public void setActivityType(int activityType) {
			this.activityType = activityType;
		}

	}

	public static class Type_agreeActivity {

		private long id;
		private String name;
		/**
		 * An int, while the id above is a long.
		 */
		private int targetId;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getTargetId() {
			return targetId;
		}

		public void setTargetId(int targetId) {
			this.targetId = targetId;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

	}

	public String getPlaySoundType() {
		return playSoundType;
	}

	public void setPlaySoundType(String playSoundType) {
		this.playSoundType = playSoundType;
	}

}
