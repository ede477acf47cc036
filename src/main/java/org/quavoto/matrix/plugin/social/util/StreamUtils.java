package org.quavoto.matrix.plugin.social.util;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/**
	 * Fills data from ins until it is full or the stream ends; on early end the rest of data stays
	 * unchanged and no error is raised.
	 */
	public static void readAll(InputStream ins, byte[] data) throws IOException {
		int len = data.length;
		int readed = 0;
		while (len > 0) {
			readed = ins.read(data, data.length - len, len);
			if (readed < 0) {
				break;
			}
			len -= readed;
		}
	}

	/**
	 * Stops when len is used up, skip returns a negative value or the stream ends; when skip
	 * returns 0, one byte is read to check for the end.
	 */
	public static void skipAll(InputStream ins, int len) throws IOException {
		long readed = 0;
		while (len > 0) {
			readed = ins.skip(len);
			if (readed == 0 && ins.read() >= 0) {
				readed = 1;
			} else if (readed <= 0) {
				break;
			}
			len -= readed;
		}
	}
}
