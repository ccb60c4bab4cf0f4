package com.km.waterfallphotoslive.framework;

import android.content.Context;
import android.graphics.Rect;

import com.km.waterfallphotoslive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of the app. Frames 0-4 are landscape (800x480), 5-7 portrait (480x800). The photo
 * slots are spread evenly along the long side, each a square with one hole centred on it.
 */
public class FramesAndCordinateManager {

	private static final int[] FRAMES = { R.drawable.frame_1, R.drawable.frame_2,
			R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5,
			R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8 };
	private static final int LANDSCAPE_FRAMES = 5;
	private static final int LONG_SIDE = 800, SHORT_SIDE = 480;
	private static final int SLOT_SIZE = 240;
	private static final float HOLE_RADIUS = 90, FEATHER = 20;

	/**
	 * Builds new objects on every call, since TransparentCreatorUtil scales the holes in place.
	 */
	public static List<FrameInfo> loadFrames(Context context, int noOfPhoto) {
		List<FrameInfo> frames = new ArrayList<FrameInfo>();
		for (int i = 0; i < FRAMES.length; i++) {
			boolean landscape = i < LANDSCAPE_FRAMES;
			int width = landscape ? LONG_SIDE : SHORT_SIDE;
			int height = landscape ? SHORT_SIDE : LONG_SIDE;
			List<Rect> rects = new ArrayList<Rect>();
			List<RRX> holes = new ArrayList<RRX>();
			for (int slot = 0; slot < noOfPhoto; slot++) {
				float along = (slot + 0.5f) * LONG_SIDE / noOfPhoto;
				int cX = (int) (landscape ? along : width / 2f);
				int cY = (int) (landscape ? height / 2f : along);
				rects.add(new Rect(cX - SLOT_SIZE / 2, cY - SLOT_SIZE / 2,
						cX + SLOT_SIZE / 2, cY + SLOT_SIZE / 2));
				holes.add(new RRX(cX, cY, HOLE_RADIUS, FEATHER));
			}
			frames.add(new FrameInfo(FRAMES[i], width, height, rects, holes));
		}
		return frames;
	}
}
