package com.km.waterfallphotoslive.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Rect;

/**
 * One photo slot of a frame on the stage: its add button is drawn in the middle of the slot, the
 * slot being carried from the frame's base rect onto the rect where the frame is drawn.
 */
public class FrameObject {

	private final Bitmap bitmap;
	private final float scaleX, scaleY;
	private final int angle;
	private final OnFrameClickListener listener;
	private Rect slot;
	private final RectF drawnSlot = new RectF();
	private boolean chosen;

	public FrameObject(Bitmap bitmap, float scaleX, float scaleY, int angle,
			Rect slot, Rect base, Rect dest, OnFrameClickListener listener) {
		this.bitmap = bitmap;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.angle = angle;
		this.listener = listener;
		update(slot, base, dest);
	}

	void update(Rect slot, Rect base, Rect dest) {
		this.slot = slot;
		float sx = (float) dest.width() / base.width();
		float sy = (float) dest.height() / base.height();
		drawnSlot.set(dest.left + slot.left * sx, dest.top + slot.top * sy,
				dest.left + slot.right * sx, dest.top + slot.bottom * sy);
	}

	void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(drawnSlot.centerX(), drawnSlot.centerY());
		canvas.rotate(angle);
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f,
				-bitmap.getHeight() / 2f, null);
		canvas.restore();
	}

	/**
	 * A touch inside the drawn slot (left and top edges in, right and bottom out) chooses it.
	 */
	boolean onTouch(float x, float y) {
		if (!drawnSlot.contains(x, y))
			return false;
		chosen = true;
		listener.onFrameClick(slot);
		return true;
	}

	boolean isChosen() {
		return chosen;
	}
}
