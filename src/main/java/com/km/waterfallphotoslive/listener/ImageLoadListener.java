/*
 * Declares a callback that receives a Bitmap through onImageLoad.
 */
package com.km.waterfallphotoslive.listener;

import android.graphics.Bitmap;

public interface ImageLoadListener {
	void onImageLoad(Bitmap b);
}
