/*
 * Shows a bitmap scaled into a destination rectangle and builds ARGB_4444 snapshots in which
 * stored strokes are erased to transparency. The source bitmap is static, so every instance shares
 * it, and setOriginalBitmap or onDestroy on any instance recycles it. Each erase method draws a
 * background, strokes every Drawing path and then mPath with a clearing paint whose width is
 * divided by mScaleFactor, then restores the paint width to mLineWidth.
 */
package com.km.waterfallphotoslive.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.km.waterfallphotoslive.bean.Constants;
import com.km.waterfallphotoslive.utils.Drawing;

import java.util.ArrayList;

public class PreviewView extends View {

	private int mLineWidth = 50;
	private Paint mPaintLine;
	private Path mPath;

	private ArrayList<Drawing> pathsList = new ArrayList<Drawing>();

	/**
	 * Static, so one bitmap is shared by all instances; replacing it through any view recycles the
	 * one the others were drawing.
	 */
	private static Bitmap mBitmapOriginal;
	private Paint mPaintClip;

	private RectF mDestRect;
	private boolean mSavedCalled;

	public boolean isZoom = false;

	public boolean isFirstTime = false;

	private float mScaleFactor = 1f;

	private float rotate = 0;

	private float tx = 0;
	private float ty = 0;
	public RectF gapRect = new RectF();

	public PreviewView(Context ct) {
		super(ct);
		init(ct);

	}

	public PreviewView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		init(ct);

	}

	public PreviewView(Context ct, AttributeSet attrs, int defStyle) {
		super(ct, attrs, defStyle);
		init(ct);

	}

	/**
	 * The paint uses CLEAR with a transparent colour, so stroking a path erases pixels along it
	 * instead of painting. setLayerType only exists from API 11, hence the version check and the
	 * NewApi suppression.
	 */
	@SuppressLint("NewApi")
	private void init(Context ct) {
		mPath = new Path();
		mPaintLine = new Paint();
		mPaintLine.setAntiAlias(true);
		mPaintLine.setDither(true);

		mPaintLine.setStyle(Paint.Style.STROKE);
		mPaintLine.setStrokeJoin(Paint.Join.ROUND);
		mPaintLine.setStrokeCap(Paint.Cap.ROUND);
		mPaintLine.setStrokeWidth(mLineWidth);
		mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPaintLine.setColor(Color.TRANSPARENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		mPaintClip = new Paint();
		mPaintClip.setStyle(Paint.Style.FILL);
		mPaintClip.setColor(Color.BLACK);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBitmapOriginal != null && mDestRect != null) {
			// A null source rect draws the whole bitmap, scaled to fill mDestRect.
			canvas.drawBitmap(mBitmapOriginal, null, mDestRect, null);
		}

		super.onDraw(canvas);
	}

	public void setOriginalBitmap(Bitmap bitmap, RectF dstRect) {

		// The previous bitmap is recycled before the new one is stored, so the caller must not
		// keep using the old one. Passing the same bitmap again would recycle the bitmap being
		// installed.
		if (mBitmapOriginal != null && (!mBitmapOriginal.isRecycled())) {
			mBitmapOriginal.recycle();
			mBitmapOriginal = null;
		}

		mBitmapOriginal = bitmap;
		mDestRect = dstRect;

	}

	public void onDestroy() {
		if (mBitmapOriginal != null && (!mBitmapOriginal.isRecycled())) {
			mBitmapOriginal.recycle();
			mBitmapOriginal = null;
		}

		// Only a hint to the runtime after the large bitmap is released.
		System.gc();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * @return a snapshot of this view drawn into a new bitmap
	 */
	public Bitmap getBitmap() {
		// createBitmap throws if the view has not been laid out and either size is 0.
		int width = getWidth();
		int height = getHeight();

		Bitmap finalBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(finalBitmap);

		this.draw(canvas);

		return finalBitmap;
	}

	public void setSavedCalled(boolean savedCalled) {
		this.mSavedCalled = savedCalled;
	}

	public boolean isSavedCalled() {
		return mSavedCalled;
	}

	public Bitmap getOrignalErasedBitmap() {

		// ARGB_4444 keeps an alpha channel, so cleared pixels stay transparent in the result.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		// draw the background into the canvas

		if (Constants.ORIGINAL_BITMAP != null
				&& !Constants.ORIGINAL_BITMAP.isRecycled()) {
			canvas.drawBitmap(Constants.ORIGINAL_BITMAP, 0, 0, null);

		}

		for (Drawing d : pathsList) {
			Path p = d.getPath();
			// Stroke widths are divided by the scale factor. For example, a width of 50 at scale 2
			// becomes 25.
			mPaintLine.setStrokeWidth(d.getStrokeWidth()
					* (1f / mScaleFactor));
			canvas.drawPath(p, mPaintLine);
		}
		mPaintLine.setStrokeWidth(mLineWidth * (1f / mScaleFactor));
		canvas.drawPath(mPath, mPaintLine);
		// Restores the shared paint, because every erase method leaves its width changed.
		mPaintLine.setStrokeWidth(mLineWidth);

		return bitmap;

	}

	public Bitmap getErasedBitmap() {

		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		// draw the background into the canvas

		if (mBitmapOriginal != null && !mBitmapOriginal.isRecycled()) {
			// Drawn unscaled at the origin, not into mDestRect as onDraw does.
			canvas.drawBitmap(mBitmapOriginal, 0, 0, null);

		}

		for (Drawing d : pathsList) {
			Path p = d.getPath();
			mPaintLine.setStrokeWidth(d.getStrokeWidth()
					* (1f / mScaleFactor));

			// The stored paths are transformed in place, so each Drawing keeps the mapped
			// coordinates after this call. With rotate at 0, the angle is 360, a full turn.
			geCalculatedPath(p, 360 - rotate, -tx, -ty,
					(1f / mScaleFactor), canvas.getWidth() / 2,
					canvas.getHeight() / 2);

			canvas.drawPath(p, mPaintLine);
		}
		mPaintLine.setStrokeWidth(mLineWidth * (1f / mScaleFactor));
		geCalculatedPath(mPath, 360 - rotate, -tx, -ty,
				(1f / mScaleFactor), canvas.getWidth() / 2,
				canvas.getHeight() / 2);
		canvas.drawPath(mPath, mPaintLine);
		mPaintLine.setStrokeWidth(mLineWidth);

		return bitmap;

	}

	private void geCalculatedPath(Path srcPath, float angle, float translateX,
			float translateY, float scaleFactor, float centreX, float centreY) {
		// The offset is applied first. The rotation and then the scale both pivot on the centre.
		// For example, with scale 0.5 about (100,100), the point (200,100) maps to (150,100).
		srcPath.offset(translateX, translateY, srcPath);
		Matrix matrix = new Matrix();
		matrix.postRotate(angle, centreX, centreY);
		matrix.postScale(scaleFactor, scaleFactor, centreX, centreY);
		srcPath.transform(matrix);
	}

	public Bitmap getFlipedErasedBitmap() {

		// No background is drawn here, so the strokes clear an already transparent bitmap.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);

		for (Drawing d : pathsList) {
			Path p = d.getPath();
			mPaintLine.setStrokeWidth(d.getStrokeWidth()
					* (1f / mScaleFactor));
			canvas.drawPath(p, mPaintLine);
		}
		mPaintLine.setStrokeWidth(mLineWidth * (1f / mScaleFactor));
		canvas.drawPath(mPath, mPaintLine);
		mPaintLine.setStrokeWidth(mLineWidth);

		return bitmap;

	}

}
