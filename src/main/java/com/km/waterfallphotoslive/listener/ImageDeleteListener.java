/*
 * Declares a no-argument callback, onImageRemove, for an image removal event.
 */
package com.km.waterfallphotoslive.listener;

public interface ImageDeleteListener {
	void onImageRemove();
}
