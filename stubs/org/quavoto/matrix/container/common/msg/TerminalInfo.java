// Stand-in for the host program's device/app information (version is the plugin's local DB version).
package org.quavoto.matrix.container.common.msg;

public class TerminalInfo {

	private int version = 1;

	public int getVersion() {
		return version;
	}
}
