/*
 * Declares a callback with separate methods for save failure and saved file path.
 */
package com.km.waterfallphotoslive.listener;

public interface ImageSaveListener {
	void onImageSaveFailed(Exception e);

	void onImageSaved(String filePath);
}
