package com.km.waterfallphotoslive.framework;

import android.graphics.Rect;

/**
 * Told which photo slot was touched; the slot is given in the frame's base size.
 */
public interface OnFrameClickListener {
	void onFrameClick(Rect slot);
}
