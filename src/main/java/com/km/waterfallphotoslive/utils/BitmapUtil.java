package com.km.waterfallphotoslive.utils;

import android.graphics.Bitmap;

/**
 * Turns camera preview frames into bitmaps.
 */
public class BitmapUtil {

	/**
	 * NV21 (a full Y plane, then interleaved V and U at half resolution) to ARGB, by the BT.601
	 * integer conversion: each channel is 1.164 (Y - 16) plus its share of U - 128 and V - 128, in
	 * 10-bit fixed point, clamped to 0..255.
	 */
	public static void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width,
			int height) {
		int frameSize = width * height;
		for (int j = 0, yp = 0; j < height; j++) {
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = Math.max(0, (0xff & yuv420sp[yp]) - 16);
				if ((i & 1) == 0) {
					v = (0xff & yuv420sp[uvp++]) - 128;
					u = (0xff & yuv420sp[uvp++]) - 128;
				}
				int y1192 = 1192 * y;
				int r = clamp(y1192 + 1634 * v);
				int g = clamp(y1192 - 833 * v - 400 * u);
				int b = clamp(y1192 + 2066 * u);
				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000)
						| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
	}

	private static int clamp(int value) {
		return Math.min(262143, Math.max(0, value));
	}

	public static Bitmap convertPixelsToBitmap(int[] pixels, int width,
			int height) {
		return Bitmap.createBitmap(pixels, width, height,
				Bitmap.Config.ARGB_8888);
	}
}
