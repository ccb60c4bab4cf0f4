package com.km.waterfallphotoslive.framework;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo slots of the frame on the stage.
 */
public class FrameHandler {

	private final List<FrameObject> frames = new ArrayList<FrameObject>();

	public void addNewFrame(FrameObject frameObject) {
		frames.add(frameObject);
	}

	public void draw(Canvas canvas) {
		for (FrameObject frame : frames)
			frame.draw(canvas);
	}

	/**
	 * A finger lifted on a slot chooses that slot.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP)
			return;
		for (FrameObject frame : frames) {
			if (frame.onTouch(event.getX(), event.getY()))
				return;
		}
	}

	/**
	 * Moves slot i onto the new frame's slot i.
	 */
	public void updateFrames(FrameInfo frameInfo, Rect base, Rect dest) {
		for (int i = 0; i < frames.size(); i++)
			frames.get(i).update(frameInfo.getRects().get(i), base, dest);
	}

	public boolean isReadyToSave() {
		for (FrameObject frame : frames) {
			if (!frame.isChosen())
				return false;
		}
		return true;
	}
}
