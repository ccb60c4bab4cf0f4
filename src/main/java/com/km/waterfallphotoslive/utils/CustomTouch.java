package com.km.waterfallphotoslive.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.km.waterfallphotoslive.textoverimageview.Image;

/**
 * Moves an object with one finger, and scales and turns it with two, through its listener. A
 * double tap or a long press on an object is told to the listener too. A touch that finds no
 * object is not taken, so it passes on to what lies below.
 */
public class CustomTouch {

	/**
	 * What a view that holds movable objects answers to the touch controller.
	 */
	public interface CommonListener {
		Object getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(Object obj, Image.PositionAndScale objPosAndScaleOut);

		void selectObject(Object obj, PointInfo touchPoint);

		boolean setPositionAndScale(Object obj, Image.PositionAndScale newObjPosAndScale,
				PointInfo touchPoint);

		void onDoubleTap(Object obj, PointInfo touchPoint);

		void onLongClick(Object obj, PointInfo touchPoint);
	}

	/**
	 * The fingers of one touch event: up to two positions with their pressures.
	 */
	public static class PointInfo {
		private static final int MAX_POINTS = 2;
		private int numPoints;
		private final float[] xs = new float[MAX_POINTS];
		private final float[] ys = new float[MAX_POINTS];
		private final float[] pressures = new float[MAX_POINTS];
		private boolean isDown;

		public void set(PointInfo other) {
			numPoints = other.numPoints;
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
			isDown = other.isDown;
		}

		/**
		 * The fingers that stay on the screen after this event: a finger being lifted is left
		 * out.
		 */
		private void set(MotionEvent event) {
			int action = event.getActionMasked();
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			numPoints = 0;
			for (int i = 0; i < event.getPointerCount() && numPoints < MAX_POINTS; i++) {
				if (i == lifted)
					continue;
				xs[numPoints] = event.getX(i);
				ys[numPoints] = event.getY(i);
				pressures[numPoints] = event.getPressure(i);
				numPoints++;
			}
			isDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public boolean isDown() {
			return isDown;
		}

		private float midX() {
			return numPoints > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		private float midY() {
			return numPoints > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		private float spread() {
			return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
		}

		private float turn() {
			return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
		}
	}

	/** How far a finger may wander, in pixels, and still make a tap or a long press. */
	private static final float TAP_SLOP = 10;
	/** Two fingers closer than this, in pixels, do not scale or turn. */
	private static final float MIN_SPREAD = 10;

	private final CommonListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PointInfo point = new PointInfo();
	private final Image.PositionAndScale startPos = new Image.PositionAndScale();
	private Object selected;
	private float startX, startY, startSpread, startTurn, downX, downY;
	private boolean moved;
	private Object lastTapped;
	private long lastTapTime;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (selected != null && !moved)
				listener.onLongClick(selected, point);
		}
	};

	public CustomTouch(CommonListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		point.set(event);
		if (action == MotionEvent.ACTION_DOWN) {
			selected = listener.getDraggableObjectAtPoint(point);
			if (selected == null)
				return false;
			moved = false;
			downX = point.getX();
			downY = point.getY();
			listener.selectObject(selected, point);
			if (selected == lastTapped
					&& event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
				lastTapped = null;
				listener.onDoubleTap(selected, point);
			} else {
				handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			anchor();
			return true;
		}
		if (selected == null)
			return false;
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			moved = true;
			handler.removeCallbacks(longPress);
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(point.getX() - downX, point.getY() - downY) > TAP_SLOP) {
				moved = true;
				handler.removeCallbacks(longPress);
			}
			if (moved)
				listener.setPositionAndScale(selected, follow(), point);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPress);
			if (!moved && action == MotionEvent.ACTION_UP) {
				lastTapped = selected;
				lastTapTime = event.getEventTime();
			}
			listener.selectObject(null, point);
			selected = null;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Takes the object's place and the fingers now down as the start of a new move.
	 */
	private void anchor() {
		listener.getPositionAndScale(selected, startPos);
		startX = point.midX();
		startY = point.midY();
		if (point.getNumTouchPoints() > 1) {
			startSpread = point.spread();
			startTurn = point.turn();
		}
	}

	/**
	 * The object's new place: it moves with the fingers' midpoint; with two fingers it also
	 * scales by how far they spread and turns as they turn, as far as the object allows.
	 */
	private Image.PositionAndScale follow() {
		float factor = 1, angle = startPos.getAngle();
		if (point.getNumTouchPoints() > 1 && startSpread > MIN_SPREAD
				&& point.spread() > MIN_SPREAD) {
			factor = point.spread() / startSpread;
			if (startPos.isUpdateAngle())
				angle += point.turn() - startTurn;
		}
		Image.PositionAndScale pos = new Image.PositionAndScale();
		pos.set(startPos.getXOff() + point.midX() - startX,
				startPos.getYOff() + point.midY() - startY, true,
				startPos.getScale() * factor, startPos.isUpdateScaleXY(),
				startPos.getScaleX() * factor, startPos.getScaleY() * factor,
				startPos.isUpdateAngle(), angle);
		return pos;
	}
}
