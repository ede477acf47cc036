/*
 * Request tagged with action "startup" that carries a single TerminalInfo object. The field is
 * left null until setTerminalInfo is called.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.TerminalInfo;
import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "startup")
public class StartupRequest extends SessionRequest {
	
	private TerminalInfo terminalInfo;

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
	
}
