package com.km.waterfallphotoslive.framework;

import android.graphics.Rect;

import java.util.List;

/**
 * A frame picture with its photo slots (rects) and the hole of each slot (RRX), in the picture's
 * base size.
 */
public class FrameInfo {
	private final int frameResourceId;
	private final int baseWidth, baseHeight;
	private final List<Rect> rects;
	private final List<RRX> listRRX;

	public FrameInfo(int frameResourceId, int baseWidth, int baseHeight,
			List<Rect> rects, List<RRX> listRRX) {
		this.frameResourceId = frameResourceId;
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
		this.rects = rects;
		this.listRRX = listRRX;
	}

	public int getFrameResourceId() {
		return frameResourceId;
	}

	public int getBaseWidth() {
		return baseWidth;
	}

	public int getBaseHeight() {
		return baseHeight;
	}

	public List<Rect> getRects() {
		return rects;
	}

	public List<RRX> getListRRX() {
		return listRRX;
	}
}
