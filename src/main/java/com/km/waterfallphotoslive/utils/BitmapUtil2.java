package com.km.waterfallphotoslive.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.km.waterfallphotoslive.EditScreen;

public class BitmapUtil2 {

	/**
	 * The picture at path, sampled down to about width x height and turned upright by its EXIF.
	 */
	public static Bitmap getBitmap(Context context, String path, int width,
			int height) {
		return EditScreen.getBitmapFromPath(context, width, height, path);
	}
}
