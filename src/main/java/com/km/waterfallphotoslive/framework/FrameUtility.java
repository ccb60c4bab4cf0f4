package com.km.waterfallphotoslive.framework;

import android.graphics.Rect;

public class FrameUtility {

	/**
	 * The rect of the source's shape made as large as fits in width x height. centreX places it in
	 * the middle across (else at the left edge), centreY in the middle down (else at the top).
	 * StageView centres a frame both ways when it is first laid out, and only across when the frame
	 * is changed, so a new frame hangs from the top.
	 */
	public static Rect getScaledRect(Rect source, int width, int height,
			boolean centreX, boolean centreY) {
		float scale = Math.min((float) width / source.width(),
				(float) height / source.height());
		int w = Math.round(source.width() * scale);
		int h = Math.round(source.height() * scale);
		int left = centreX ? (width - w) / 2 : 0;
		int top = centreY ? (height - h) / 2 : 0;
		return new Rect(left, top, left + w, top + h);
	}
}
