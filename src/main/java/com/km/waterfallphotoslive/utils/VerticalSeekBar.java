/*
 * A SeekBar shown upright by swapping width and height for the base class and turning its drawing
 * a quarter turn, with the maximum at the top. Touches are turned back into progress by hand from
 * the finger's height; lifting the finger also tells the stop listener the final progress.
 */
package com.km.waterfallphotoslive.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the top is the maximum. Dragging reports through the usual
 * OnSeekBarChangeListener, and lifting the finger tells the stop listener the progress.
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarStopListener {
		void onSeekStop(int progress);
	}

	private OnSeekBarStopListener mStopListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSeekBarStopListener(OnSeekBarStopListener listener) {
		mStopListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class lays out its track along its width, so it is given the height as width.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// The specs go in swapped, and the measured sizes are swapped back so the view takes the
		// upright shape.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// Points are first shifted left by the height and then turned, so the track's start at x =
		// 0 lands at the bottom and its end at the top.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed from the size, so the swapped size is given again.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar does not take the touch, so it passes to the views below.
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float fromTop = Math.min(Math.max(event.getY(), 0), getHeight());
			// Progress counts up from the bottom: with max 100 and height 200, a finger at y = 50
			// gives 100 - 25 = 75; a finger above or below the bar is clamped to the ends first.
			setProgress(getMax() - (int) (getMax() * fromTop / getHeight()));
			if (event.getAction() == MotionEvent.ACTION_UP && mStopListener != null)
				mStopListener.onSeekStop(getProgress());
			break;
		default:
			break;
		}
		// Every other event is taken too, so the bar keeps the whole gesture.
		return true;
	}
}
