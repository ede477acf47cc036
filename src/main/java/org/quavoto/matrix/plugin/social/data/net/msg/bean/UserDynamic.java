/*
 * Holds one post together with the poster's profile and counters, and turns its content string
 * into the shape its type calls for. getContentTrueValue switches on type and parses content with
 * fastjson into one of the three nested classes, or hands back the raw string for any other type.
 * The parsed value is never cached, so content stays the only stored copy. Ids, counters
 * (replyNum, countlaud, laudid, joinid), position and distance are plain fields filled by whoever
 * builds the object. setCreateTimeLong writes the same createTime field as setCreateTime.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.ArrayList;

/**
 * A user's post. type 0 is text with photos, 1 a new album photo, 2 a circle, 3 an activity; for 1
 * to 3 content holds the JSON of UdyType1 to UdyType3.
 */
public class UserDynamic {
	/**
	 * A long id, while the circle id inside UdyType2 is an int.
	 */
	private long id;
	private long skyId;
	private int type;
	private String content;
	/**
	 * Stored and returned by reference, so a caller's changes to the list show in this object. It
	 * stays null until set.
	 */
	private ArrayList<String> photos;
	private double latitude;
	private double longitude;
	private String address;
	private double distance;
	/**
	 * The single time field behind both setCreateTime and setCreateTimeLong.
	 */
	private long createTime;
	private int replyNum;
	private int countlaud;
	private long laudid;
	private long joinid;
	private String nickName;
	private String headUrl;
	private int sex;
	/**
	 * Text, not an age; nothing here works an age out of it.
	 */
	private String birthday;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSkyId() {
		return skyId;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getCountlaud() {
		return countlaud;
	}

	public void setCountlaud(int countlaud) {
		this.countlaud = countlaud;
	}

	public long getLaudid() {
		return laudid;
	}

	public void setLaudid(long laudid) {
		this.laudid = laudid;
	}

	public long getJoinid() {
		return joinid;
	}

	public void setJoinid(long joinid) {
		this.joinid = joinid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Writes createTime exactly as setCreateTime does, so either name sets the one field.
	 */
	public void setCreateTimeLong(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Parses content anew on each call, so edits to the result stay local until written back
	 * with setContent. Left out of the JSON, which carries content itself.
	 */
	@JSONField(serialize = false)
	public Object getContentTrueValue() {
		// Example: type 2 with content {"id":5} yields a UdyType2 whose id is 5. Type 0, or any
		// value outside 1 to 3, returns content as a String. Callers must therefore check the
		// runtime type before casting.
		switch (type) {
		case 1:
			// A null content gives null. Text that is not valid JSON makes fastjson throw, and
			// nothing here catches that.
			return JSON.parseObject(content, UdyType1.class);
		case 2:
			return JSON.parseObject(content, UdyType2.class);
		case 3:
			return JSON.parseObject(content, UdyType3.class);
		default:
			// Type 0 and unknown types land here, and the value may be null if content was never
			// set.
			return content;
		}
	}

	/**
	 * A new album photo; status 1 while the photo still exists.
	 */
	public static class UdyType1 {
		private String title;
		private String url;
		private int status;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	/**
	 * A circle; status 1 while the circle exists.
	 */
	public static class UdyType2 {
		/**
		 * An int, unlike the long id of the outer post.
		 */
		private int id;
		private String circlename;
		private String cover;
		private String brief;
		private String title;
		private int status;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getCirclename() {
			return circlename;
		}

		public void setCirclename(String circlename) {
			this.circlename = circlename;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getBrief() {
			return brief;
		}

		public void setBrief(String brief) {
			this.brief = brief;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	/**
	 * An activity summary.
	 */
	public static class UdyType3 {
		private String activityname;
		/**
		 * A String here, while Message_dynamic_QianDao holds a field of the same name as an int,
		 * so the two cannot be copied across without conversion.
		 */
		private String activictynum;
		/**
		 * An int, while SelectKtvFavor keeps its prices as floats.
		 */
		private int activitycost;
		private String starttime;
		private String activitylocale;
		private String activityimg;
		private String activityexplain;
		private int target;
		/**
		 * This counter and the two below are stored as given; nothing here increments them.
		 */
		private int looknum;
		private int commentnum;
		private int registrationnum;

		public String getActivityname() {
			return activityname;
		}

		public void setActivityname(String activityname) {
			this.activityname = activityname;
		}

		public String getActivictynum() {
			return activictynum;
		}

		public void setActivictynum(String activictynum) {
			this.activictynum = activictynum;
		}

		public int getActivitycost() {
			return activitycost;
		}

		public void setActivitycost(int activitycost) {
			this.activitycost = activitycost;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public String getActivitylocale() {
			return activitylocale;
		}

		public void setActivitylocale(String activitylocale) {
			this.activitylocale = activitylocale;
		}

		public String getActivityimg() {
			return activityimg;
		}

		public void setActivityimg(String activityimg) {
			this.activityimg = activityimg;
		}

		public String getActivityexplain() {
			return activityexplain;
		}

		public void setActivityexplain(String activityexplain) {
			this.activityexplain = activityexplain;
		}

		public int getTarget() {
			return target;
		}

		public void setTarget(int target) {
			this.target = target;
		}

		public int getLooknum() {
			return looknum;
		}

		public void setLooknum(int looknum) {
			this.looknum = looknum;
		}

		public int getCommentnum() {
			return commentnum;
		}

		public void setCommentnum(int commentnum) {
			this.commentnum = commentnum;
		}

		public int getRegistrationnum() {
			return registrationnum;
		}

		public void setRegistrationnum(int registrationnum) {
			this.registrationnum = registrationnum;
		}
	}
}
