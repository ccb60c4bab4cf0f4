package com.km.waterfallphotoslive.bean;

import android.graphics.Bitmap;

/**
 * Bitmaps handed from one screen to the next.
 */
public class Constants {
	public static Bitmap BITMAP_OVERLAY;
	public static Bitmap ORIGINAL_BITMAP;
	public static Bitmap TEMP_BITMAP;
}
