/*
 * Bean naming one gift by an int giftId, with a name, an image address, a ktvtype, a count and a
 * type.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A medal a venue manager gives.
 */
public class Gift {
	private int giftId;
	private String name;
	private String imgUrl;
	/**
	 * ktvtype and type are separate int fields; both read 0 when unset.
	 */
	private int ktvtype;
	/**
	 * A plain int count; no bounds are checked here.
	 */
	private int num;
	private int type;

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getKtvtype() {
		return ktvtype;
	}

	public void setKtvtype(int ktvtype) {
		this.ktvtype = ktvtype;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
