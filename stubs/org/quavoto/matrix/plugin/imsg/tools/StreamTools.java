// Stand-in for the IM plugin's stream helper: reads a stream to its end as UTF-8.
package org.quavoto.matrix.plugin.imsg.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamTools {
	public static String streamToStr(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			o.write(b, 0, n);
		return o.toString("UTF-8");
	}
}
