/*
 * Bean for one package: a long id, a name, a photos string, source and favor prices as floats, two
 * pairs of time strings, and int status and recom values.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A venue package with prices and sale and use periods.
 */
public class KtvFavorList {
	private long id;
	private String name;
	/**
	 * A single String, not a list like the photos in CircleDynamic.
	 */
	private String photos;
	/**
	 * Both prices are float and carry binary rounding, so compare them with a tolerance rather
	 * than ==.
	 */
	private float srccost;
	private float favorcost;
	/**
	 * starttime and endtime form one pair and usestarttime and useendtime another; all four are
	 * plain Strings that nothing here parses.
	 */
	private String starttime;
	private String endtime;
	private String usestarttime;
	private String useendtime;
	/**
	 * status and recom read 0 when unset.
	 */
	private int status;
	private int recom;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public float getSrccost() {
		return srccost;
	}

	public void setSrccost(float srccost) {
		this.srccost = srccost;
	}

	public float getFavorcost() {
		return favorcost;
	}

	public void setFavorcost(float favorcost) {
		this.favorcost = favorcost;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getUsestarttime() {
		return usestarttime;
	}

	public void setUsestarttime(String usestarttime) {
		this.usestarttime = usestarttime;
	}

	public String getUseendtime() {
		return useendtime;
	}

	public void setUseendtime(String useendtime) {
		this.useendtime = useendtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRecom() {
		return recom;
	}

	public void setRecom(int recom) {
		this.recom = recom;
	}
}
