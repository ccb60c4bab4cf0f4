package com.km.waterfallphotoslive.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to a target size by one of two rules.
 */
public class ScalingUtilities {

	/**
	 * FIT keeps the whole picture, as large as fits in the target, with its aspect; the result
	 * may be smaller than the target on one side. CROP fills the whole target and cuts what
	 * overflows evenly from both ends.
	 */
	public enum ScalingLogic {
		CROP, FIT
	}

	public static Bitmap createScaledBitmap(Bitmap source, int dstWidth,
			int dstHeight, ScalingLogic scalingLogic) {
		int w = source.getWidth(), h = source.getHeight();
		float srcAspect = (float) w / h;
		float dstAspect = (float) dstWidth / dstHeight;
		Rect src = new Rect(0, 0, w, h);
		Rect dst = new Rect(0, 0, dstWidth, dstHeight);
		if (scalingLogic == ScalingLogic.CROP) {
			if (srcAspect > dstAspect) {
				int cropWidth = Math.round(h * dstAspect);
				src.left = (w - cropWidth) / 2;
				src.right = src.left + cropWidth;
			} else {
				int cropHeight = Math.round(w / dstAspect);
				src.top = (h - cropHeight) / 2;
				src.bottom = src.top + cropHeight;
			}
		} else if (srcAspect > dstAspect) {
			dst.bottom = Math.max(1, Math.round(dstWidth / srcAspect));
		} else {
			dst.right = Math.max(1, Math.round(dstHeight * srcAspect));
		}
		Bitmap scaled = Bitmap.createBitmap(dst.width(), dst.height(),
				Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(source, src, dst, new Paint(
				Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
}
