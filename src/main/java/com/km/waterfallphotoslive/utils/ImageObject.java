package com.km.waterfallphotoslive.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.waterfallphotoslive.textoverimageview.Image;

/**
 * A picture laid on top of the photo, such as a sticker, placed by its centre.
 */
public class ImageObject extends Image {

	private final boolean sticker;

	public ImageObject(Bitmap bitmap, Resources res, boolean sticker) {
		super(bitmap, res);
		this.sticker = sticker;
	}

	public boolean isSticker() {
		return sticker;
	}

	/**
	 * Places it unscaled with its centre at position {x, y}.
	 */
	public void load(Resources res, int[] position) {
		PositionAndScale pos = new PositionAndScale();
		pos.set(position[0], position[1], true, 1, false, 1, 1, true, 0);
		setPos(pos);
	}
}
