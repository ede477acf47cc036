package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A message head of the old message list; unlike MessageHeadSingle it keeps sender and circle
 * apart, plus its row id and buffer number.
 */
public class Message_newSingle extends MessageHeadSingle {
	private long localId;
	/**
	 * buffer_sql_num is text, not a number. Compare it as a string or parse it first.
	 */
	private String buffer_sql_num;
	private long fromSkyId;
	/**
	 * fromSkyId and circleId are separate longs. Either one is 0 when its key was absent.
	 */
	private long circleId;

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public String getBuffer_sql_num() {
		return buffer_sql_num;
	}

	public void setBuffer_sql_num(String buffer_sql_num) {
		this.buffer_sql_num = buffer_sql_num;
	}

	public long getFromSkyId() {
		return fromSkyId;
	}

	public void setFromSkyId(long fromSkyId) {
		this.fromSkyId = fromSkyId;
	}

	public long getCircleId() {
		return circleId;
	}

	public void setCircleId(long circleId) {
		this.circleId = circleId;
	}
}
