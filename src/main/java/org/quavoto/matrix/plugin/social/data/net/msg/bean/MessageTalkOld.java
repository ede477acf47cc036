package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A chat message as the old talk tables store it: local row ids and its own circle id column.
 */
public class MessageTalkOld extends MessageTalk {
	/**
	 * localId and strLocalId are separate fields. Setting one does not update the other.
	 */
	private long localId;
	private String strLocalId;
	/**
	 * A long here, while CircleDynamic and CircleJoinMsg hold circleId as an int.
	 */
	private long circleId;

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public String getStrLocalId() {
		return strLocalId;
	}

	public void setStrLocalId(String strLocalId) {
		this.strLocalId = strLocalId;
	}

	public long getCircleId() {
		return circleId;
	}

	public void setCircleId(long circleId) {
		this.circleId = circleId;
	}
}
