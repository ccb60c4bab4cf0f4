package com.km.waterfallphotoslive.listener;

/**
 * The parameter is a String, even though it is named bitmap.
 */
public interface ImageSave {
	public void onImageSaved(String bitmap);
}
