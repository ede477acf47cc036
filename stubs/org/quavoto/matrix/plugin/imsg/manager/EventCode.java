// Stand-in for the IM plugin's error codes.
package org.quavoto.matrix.plugin.imsg.manager;

public class EventCode {
	public enum MyErrorCode {
		REJECTED_BY_BLACKLIST
	}
}
