/*
 * Returns 1 when any of several Build values matches an emulator pattern, else 0.
 */
package com.brivitor.dragon.utils.common;

import android.os.Build;

public class EmulatorDetector {
	/** 1 when the Build values are those of an emulator, else 0. */
	public static int detect() {
		// One match is enough, except that brand and device must both start with "generic" to
		// count.
		boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || Build.PRODUCT.startsWith("sdk");
		return emulator ? 1 : 0;
	}
}
