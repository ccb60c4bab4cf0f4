/*
 * Declares a single no-argument callback, onTextAdded, for added text.
 */
package com.km.waterfallphotoslive.listener;

public interface TextCallbacks {
	void onTextAdded();
}
