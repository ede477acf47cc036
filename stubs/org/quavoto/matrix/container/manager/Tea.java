// Stand-in for the host program's TEA request cipher key holder.
package org.quavoto.matrix.container.manager;

public class Tea {

	/** 默认密钥 */
	public static int[] KEY = { 0x01234567, 0x89abcdef, 0x02468ace, 0x13579bdf };

	private static int[] key = KEY;

	public static void setKEY(int[] k) {
		key = k;
	}
}
