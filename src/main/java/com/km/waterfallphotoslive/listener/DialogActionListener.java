/*
 * Declares a callback that receives the TextObject passed to onTextRemoved.
 */
package com.km.waterfallphotoslive.listener;

import com.km.waterfallphotoslive.utils.TextObject;

public interface DialogActionListener {
	void onTextRemoved(TextObject currentObject);
}
