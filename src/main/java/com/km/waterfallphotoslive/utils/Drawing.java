/*
 * Holds one finished freehand stroke: its path, its paint and the stroke width and colour it was
 * drawn with, fixed at construction.
 */
package com.km.waterfallphotoslive.utils;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished freehand stroke with the paint it was drawn in.
 */
public class Drawing {
	private final Path path;
	/**
	 * A whole number of pixels, kept apart from the paint so it can be read back without asking
	 * the paint.
	 */
	private final int strokeWidth;
	private final int color;
	private final Paint paint;

	public Drawing(Path path, int strokeWidth, int color, Paint paint) {
		this.path = path;
		this.strokeWidth = strokeWidth;
		this.color = color;
		this.paint = paint;
	}

	public Path getPath() {
		return path;
	}

	public Paint getPaint() {
		return paint;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}
}
