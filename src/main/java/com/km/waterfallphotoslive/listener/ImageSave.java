package com.km.waterfallphotoslive.listener;

/**
 * Hands on the path of the saved image.
 */
public interface ImageSave {
	public void onImageSaved(String path);
}
