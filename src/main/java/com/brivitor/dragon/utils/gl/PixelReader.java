package com.brivitor.dragon.utils.gl;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PixelReader {
	/** The frame just drawn, read back from GL (bottom row first, RGBA) into an ARGB bitmap. */
	public static Bitmap readBitmap(int width, int height, GL10 gl) {
		int[] pixels = new int[width * height];
		gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int abgr = pixels[y * width + x];
				argb[(height - 1 - y) * width + x] = (abgr & 0xff00ff00) | ((abgr << 16) & 0xff0000) | ((abgr >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}
}
