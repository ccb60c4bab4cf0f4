/*
 * Declares a single no-argument callback, onImageSaved, for a completed image save.
 */
package com.km.waterfallphotoslive.listener;

public interface OnImageSavedListener {
	void onImageSaved();
}
