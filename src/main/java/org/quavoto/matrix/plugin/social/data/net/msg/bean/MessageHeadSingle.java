/*
 * Exposes a message-list head under alternate property names, each delegating to a field of the
 * inherited MyMessageHeadImp. Heads sort newest first, and a static factory copies a
 * MyMessageHeadImp into this type field by field.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import org.quavoto.matrix.plugin.imsg.impl.MyMessageHeadImp;

public class MessageHeadSingle extends MyMessageHeadImp implements Comparable<MessageHeadSingle>{

	public int getTotal() {
		return getUnReadCnt();
	}

	public void setTotal(int total) {
		setUnReadCnt(total);
	}

	public int getType() {
		return getContentType();
	}

	public void setType(int type) {
		setContentType(type);
	}

	public long getTime() {
		return getSendTime();
	}

	public void setTime(long time) {
		setSendTime(time);
	}

	public String getName() {
		return getCircleName();
	}

	public void setName(String name) {
		setCircleName(name);
	}

	public String getHeadUrl() {
		return getCircleImg();
	}

	public void setHeadUrl(String headUrl) {
		setCircleImg(headUrl);
	}

	public long getFromSkyId() {
		// Reads targetId when msgType is 0 and sendSkyId otherwise, while the setter always writes
		// targetId.
		return this.getMsgType() == 0 ? getTargetId() : getSendSkyId();
	}

	public void setFromSkyId(long fromSkyId) {
		setTargetId(fromSkyId);
	}

	public long getCircleId() {
		// Yields targetId only when msgType is 1, else 0; this setter writes the same targetId
		// field that setFromSkyId writes.
		return this.getMsgType() == 1 ? getTargetId() : 0;
	}

	public void setCircleId(long circleId) {
		setTargetId(circleId);
	}

	public String getMessage() {
		return getContent();
	}

	public void setMessage(String message) {
		setContent(message);
	}

	/**
	 * True when content types match and either the type is nonzero, or the circle ids match and,
	 * when that id is 0, the sender ids match too.
	 */
	public boolean compare(MessageHeadSingle o) {
		return this.getType() == o.getType()
				&& (this.getType() == 0 ? (this.getCircleId() == o
						.getCircleId() && (this.getCircleId() == 0 ? this
						.getFromSkyId() == o.getFromSkyId() : true))
						: true);
	}

	@Override
	public int compareTo(MessageHeadSingle another) {
		// Argument order is reversed so sorting puts later send times first: 200 sorts before 100.
		int flag = Long.valueOf(another.getTime()).compareTo(
				Long.valueOf(this.getTime()));
		return flag;
	}

	public static MessageHeadSingle getHeadSingleByHeadImp(MyMessageHeadImp imp) {
		MessageHeadSingle msg = new MessageHeadSingle();
		msg.setId(imp.getId());
		msg.setSendSkyId(imp.getSendSkyId());
		msg.setSendNickName(imp.getSendNickName());
		msg.setSendHeadUrl(imp.getSendHeadUrl());
		msg.setMsgType(imp.getMsgType());
		msg.setSendTime(imp.getSendTime());
		msg.setContent(imp.getContent());
		msg.setTargetId(imp.getTargetId());
		msg.setUnReadCnt(imp.getUnReadCnt());
		msg.setCircleName(imp.getCircleName());
		msg.setCircleImg(imp.getCircleImg());
		msg.setContentType(imp.getContentType());
		return msg;
	}

}
