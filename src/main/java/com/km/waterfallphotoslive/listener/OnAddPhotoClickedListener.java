/*
 * Declares a callback with two no-argument methods for first and second add-photo clicks.
 */
package com.km.waterfallphotoslive.listener;

public interface OnAddPhotoClickedListener {
	void onAddPhotoFirstClicked();

	void onAddPhotoSecondClicked();
}
