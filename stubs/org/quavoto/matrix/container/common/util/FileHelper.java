// Stand-in for the host program's FileHelper: the debug server URL comes from the system property "social.server.url".
package org.quavoto.matrix.container.common.util;

public class FileHelper {

	public static boolean isDebugOn() {
		return getDataUrl() != null;
	}

	public static String getDataUrl() {
		return System.getProperty("social.server.url");
	}
}
