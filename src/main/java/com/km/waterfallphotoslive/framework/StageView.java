/*
 * A custom view that draws touch-driven frame content from a FrameHandler and lays a frame bitmap
 * over it, both clipped to the rectangle where that bitmap is placed. onLoadView must run first:
 * it reads the chosen FrameInfo, creates the handler in init, scales the top-layer bitmap to set
 * the placement rectangle, then adds one FrameObject per rect in the frame info. Touches go to the
 * handler and trigger a redraw. getBitmap renders the whole view offscreen and crops the result to
 * the frame rectangle.
 */
package com.km.waterfallphotoslive.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.waterfallphotoslive.R;
import com.km.waterfallphotoslive.utils.ScalingUtilities;

public class StageView extends View {

	private Bitmap bitmapTopLayer;
	private FrameHandler handler;
	/**
	 * rectDestTopLayer is where the frame bitmap sits in view coordinates, and also the clip for
	 * drawing and the crop for getBitmap; rectFrameBaseManual holds the frame's base size and is
	 * given to the handler when the frame image changes.
	 */
	private Rect rectDestTopLayer, rectSourceTopLayer, rectFrameBaseManual;
	private int viewWidth, viewHeight;

	public StageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public StageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StageView(Context context) {
		super(context);
	}

	/**
	 * The handler only exists after this runs, so onTouchEvent, addNewFrameObject and
	 * isReadyTosave need onLoadView to have been called.
	 */
	private void init(FrameInfo frameInfo) {
		rectFrameBaseManual = new Rect(0, 0, frameInfo.getBaseWidth(),
				frameInfo.getBaseHeight());
		handler = new FrameHandler();
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing custom is drawn until setTopLayerBitmap has set the destination rect; handler
		// content is drawn before the frame bitmap so the frame stays on top, and save/restore
		// undoes the clip.
		if (rectDestTopLayer != null) {
			canvas.save();
			canvas.clipRect(rectDestTopLayer);
			if (handler != null)
				handler.draw(canvas);

			if (bitmapTopLayer != null)
				canvas.drawBitmap(bitmapTopLayer, rectSourceTopLayer,
						rectDestTopLayer, null);
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handler.onTouchEvent(event);
		invalidate();
		// Consuming every event keeps the later move and up events of a gesture coming to this
		// view.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only the first nonzero size is kept here; later size changes leave it alone, and only
		// setSize overwrites it.
		if (viewWidth == 0 || viewHeight == 0) {
			viewWidth = w;
			viewHeight = h;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setSize(int w, int h) {
		this.viewWidth = w;
		this.viewHeight = h;
	}

	/**
	 * Scales against the current getWidth/getHeight, so it belongs after layout; the source rect
	 * covers the whole scaled bitmap.
	 */
	public void setTopLayerBitmap(Bitmap bitmapTopLayer) {
		this.bitmapTopLayer = ScalingUtilities.createScaledBitmap(
				bitmapTopLayer, getWidth(), getHeight(),
				ScalingUtilities.ScalingLogic.FIT);
		rectSourceTopLayer = new Rect(0, 0, this.bitmapTopLayer.getWidth(),
				this.bitmapTopLayer.getHeight());
		rectDestTopLayer = FrameUtility.getScaledRect(rectSourceTopLayer,
				getWidth(), getHeight(), true, true);
		invalidate();
	}

	public void addNewFrameObject(FrameObject frameObject) {
		handler.addNewFrame(frameObject);
	}

	public Rect getFrameDestRect() {
		return rectDestTopLayer;
	}

	/**
	 * The old bitmap is recycled before the new resource is decoded; rectSourceTopLayer is reused,
	 * so setTopLayerBitmap must have run first, and the handler then maps its frames from the base
	 * rect onto the new destination rect.
	 */
	public void changeFdrameImage(FrameInfo frameInfo) {
		if (bitmapTopLayer != null) {
			bitmapTopLayer.recycle();
			bitmapTopLayer = null;
			System.gc();
		}
		bitmapTopLayer = BitmapFactory.decodeResource(getResources(),
				frameInfo.getFrameResourceId());
		rectSourceTopLayer.set(0, 0, bitmapTopLayer.getWidth(),
				bitmapTopLayer.getHeight());
		rectDestTopLayer = FrameUtility.getScaledRect(rectSourceTopLayer,
				getWidth(), getHeight(), true, false);
		handler.updateFrames(frameInfo, rectFrameBaseManual, rectDestTopLayer);
		invalidate();
	}

	/**
	 * For example, a 1080x1920 view whose destination rect is (0,240,1080,1680) yields a 1080x1440
	 * bitmap.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		return Bitmap.createBitmap(bitmap, rectDestTopLayer.left,
				rectDestTopLayer.top, rectDestTopLayer.width(),
				rectDestTopLayer.height());
	}

	public void onLoadView(Bitmap frameBitmap, int frameIndex,
			OnFrameClickListener listener) {
		FrameInfo frmInfo = FramesAndCordinateManager.loadFrames(getContext(),
				2).get(frameIndex);
		init(frmInfo);
		// Must come before the loop, because getFrameDestRect returns null until the top-layer
		// bitmap is set.
		setTopLayerBitmap(frameBitmap);
		FrameObject frameObject;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_add);
		// All objects share the one decoded icon bitmap, and each gets the same base rect and
		// destination rect.
		for (int i = 0; i < frmInfo.getRects().size(); i++) {
			frameObject = new FrameObject(bitmap, 1.0f, 1.0f, 0,
					frmInfo.getRects().get(i), new Rect(0, 0,
							frmInfo.getBaseWidth(), frmInfo.getBaseHeight()),
					getFrameDestRect(), listener);
			addNewFrameObject(frameObject);
		}
		invalidate();
	}

	public boolean isReadyTosave() {
		return handler.isReadyToSave();
	}
}
