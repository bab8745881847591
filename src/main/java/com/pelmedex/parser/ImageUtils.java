/*
 * Tints ARGB pixels in place toward a theme color, keeping each pixel's alpha.
 */
package com.pelmedex.parser;

public final class ImageUtils {

	/** mode 0: 不变; 否则为主题色, 与原图各取一半 */
	public static void applyFilter(int[] argb, int mode) {
		if (mode == 0) {
			return;
		}
		// Alpha in mode is ignored: with mode 0xFF0000, pixel 0xFF204060 becomes 0xFF8F2030, since
		// (0x20+0xFF)/2 = 0x8F.
		int r = (mode >> 16) & 0xff;
		int g = (mode >> 8) & 0xff;
		int b = mode & 0xff;
		for (int i = 0; i < argb.length; i++) {
			int p = argb[i];
			argb[i] = (p & 0xff000000)
					| ((((p >> 16) & 0xff) + r) / 2) << 16
					| ((((p >> 8) & 0xff) + g) / 2) << 8
					| (((p & 0xff) + b) / 2);
		}
	}
}
