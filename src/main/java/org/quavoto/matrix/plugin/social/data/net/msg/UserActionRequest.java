/*
 * Request that records one user action: an int action code, a long actionTime, one string argument
 * and a TerminalInfo bean, on top of SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.TerminalInfo;
import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "useraction".
 */
@MessageAnnotation(action = "useraction")
public class UserActionRequest extends SessionRequest {
	private int action;
	private long actionTime;
	/**
	 * The only string argument; it stays null when unset.
	 */
	private String arg1;
	/**
	 * Stored by reference and null until setTerminalInfo is called.
	 */
	private TerminalInfo terminalInfo;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getActionTime() {
		return actionTime;
	}

	public void setActionTime(long actionTime) {
		this.actionTime = actionTime;
	}

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
}
