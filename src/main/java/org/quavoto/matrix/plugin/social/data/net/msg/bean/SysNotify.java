/*
 * Holds one notice with its seqId, text, millisecond time and an int status, and orders notices by
 * time alone.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * An official notice; times are milliseconds. Sorts newest first.
 */
public class SysNotify implements Comparable<SysNotify> {
	private long seqId;
	private String message;
	private long time;
	private int status;

	public long getSeqId() {
		return seqId;
	}

	public void setSeqId(long seqId) {
		this.seqId = seqId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int compareTo(SysNotify another) {
		// Compares the other notice's time to this one's, which reverses natural order. With times
		// 200 and 100, the 200 notice gets -1 and sorts first. Equal times give 0 whatever the
		// seqId.
		return Long.valueOf(another.time).compareTo(Long.valueOf(time));
	}
}
