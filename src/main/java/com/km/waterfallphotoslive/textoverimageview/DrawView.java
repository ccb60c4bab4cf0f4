/*
 * A custom View that paints one shared list of Image, ImageObject and TextObject entries over a
 * background bitmap fitted inside the view, then draws freehand strokes on top. In freehand mode,
 * touches build a Path that is committed to mDrawingList on release, and undo and redo move
 * strokes between two lists. Otherwise touches go to a CustomTouch controller built with this view
 * as its listener. The CommonListener overrides here pick the object under a point, report its
 * position and scale, and apply new values. List order sets both paint order and hit-test
 * priority, so selectObject moves the touched object to the end.
 */
package com.km.waterfallphotoslive.textoverimageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.waterfallphotoslive.textoverimageview.Image.PositionAndScale;
import com.km.waterfallphotoslive.utils.CustomTouch;
import com.km.waterfallphotoslive.utils.CustomTouch.PointInfo;
import com.km.waterfallphotoslive.utils.Drawing;
import com.km.waterfallphotoslive.utils.ImageObject;
import com.km.waterfallphotoslive.utils.TextObject;

import java.util.ArrayList;

public class DrawView extends View implements CustomTouch.CommonListener {

	/**
	 * Bit flags tested against mUIMode with &; the default 1 enables rotation and leaves
	 * anisotropic scaling off, so a single averaged scale is reported.
	 */
	public static final int UI_MODE_ROTATE = 1;
	public static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	/**
	 * Static, so the mode is shared by every DrawView instance.
	 */
	public static int mUIMode = 1;

	public interface TapListener {
		void onDoubleTapListener(Object obj, PointInfo currTouch);
	}

	private TapListener mListener;

	public interface ClickListener {
		void onClickListener(int id, int choiceType);
	}

	private ClickListener mCLickListener;

	Context mContext;

	/**
	 * Mixed list of Image, ImageObject and TextObject entries; later entries are painted later
	 * within each draw pass and are checked first when hit-testing.
	 */
	private ArrayList<Object> mImages = new ArrayList<Object>();

	private CustomTouch multiTouchController = new CustomTouch(this);

	/**
	 * Copy of the latest touch, read by printOnScreen to draw markers.
	 */
	private PointInfo currTouchPoint = new PointInfo();

	/**
	 * Starts true, so touch markers are drawn whenever a touch is down.
	 */
	private boolean mShowDebugInfo = true;

	private Paint mPaint = new Paint();

	private Bitmap mbitmap;

	/**
	 * Margins between the view edges and the fitted background, recomputed on each onDraw; right
	 * always equals left and bottom equals top, and mapPoints relies on them.
	 */
	public RectF gapRect = new RectF();
	private Bitmap bg_btn;
	private int layout;
	private Point point;
	private boolean isButtonSet = false;

	/**
	 * The other two constructors delegate here, so the stroke paint and lists exist whichever
	 * constructor is used. Field initializers run before this body, so strokeWidth is already 10
	 * and drawColor white.
	 */
	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		drawPaint = new Paint();
		// Set default width StrokeWidth

		drawPaint.setStrokeWidth(strokeWidth);
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
		// Set default style stroke not fill
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		// Set default cap type CAP.ROUND
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		// Set default color draw path
		drawPaint.setColor(drawColor);

		// Set default draw path
		path = new Path();
		mDrawingList = new ArrayList<Drawing>();
		undonePaths = new ArrayList<Drawing>();

	}

	public DrawView(Context context) {
		this(context, null);
		mContext = context;
	}

	public DrawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public void init(Object img) {
		mImages.add(img);
	}

	/**
	 * Acts only on the most recently added entry, so the list must not be empty. With a null pos,
	 * only an Image is loaded; otherwise a non-Image entry is cast to TextObject.
	 */
	public void loadImages(Context context, RectF pos) {
		Resources res = context.getResources();
		int n = mImages.size();
		if (pos == null) {
			if ((mImages.get(n - 1)) instanceof Image)
				((Image) (mImages.get(n - 1))).load(res);
		} else {
			if ((mImages.get(n - 1)) instanceof Image)
				((Image) (mImages.get(n - 1))).load(res, pos);
			else
				((TextObject) (mImages.get(n - 1))).load(pos);
		}

	}

	/**
	 * In non-sticker mode, stops at the first ImageObject that is a sticker or is the last entry,
	 * then loads the entry before it. For example, in [photo, sticker] the scan stops at index 1
	 * and loads index 0; a lone entry loads itself.
	 */
	public void loadImages(Context context, boolean isSticker, int[] p) {
		Resources res = context.getResources();
		int n = mImages.size();
		if (!isSticker) {

			for (int i = 0; i < mImages.size(); i++)
				if ((mImages.get(i)) instanceof ImageObject)
					if ((((ImageObject) (mImages.get(i))).isSticker())
							|| (mImages.size() == i + 1)) {
						((ImageObject) (mImages.get(i != 0 ? i - 1 : i)))
								.load(res, p);
						break;
					}

		} else if ((mImages.get(n - 1)) instanceof ImageObject)
			((ImageObject) (mImages.get(n - 1))).load(res, p);
	}

	public void setOnTapListener(TapListener listener) {
		mListener = listener;
	}

	/**
	 * Every entry that is not an Image is unloaded as a TextObject, so the list must hold only
	 * those two types when this runs.
	 */
	public void unloadImages() {
		// Unload bitmaps to save memory.
		int n = mImages.size();
		for (int i = 0; i < n; ++i) {
			if ((mImages.get(i)) instanceof Image)
				((Image) (mImages.get(i))).unload();
			else
				((TextObject) (mImages.get(i))).unload();
		}

	}

	/**
	 * Drops the last-added entry without unloading it; does nothing on an empty list.
	 */
	public void unloadImage() {
		int n = mImages.size();
		if (n > 0)
			mImages.remove(n - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			// A failing Image draw is logged and skipped so the rest of the frame still paints.
			try {
				if ((mImages.get(i)) instanceof Image)
					((Image) (mImages.get(i))).draw(canvas);
			} catch (Exception e) {
				Log.v("KM", "Error drawing");
			}

		}

		if (mbitmap != null) {
			// Fits the bitmap to the view width first. A 1000x500 bitmap gives iw 2; in a
			// 1080x1920 view, targetHeight is 540 and the top gap is (1920-540)/2 = 690.
			float iw = 1.0f * mbitmap.getWidth() / mbitmap.getHeight();
			float targetHeight = getWidth() / iw;
			float targetWidth = getWidth();
			gapRect.top = (getHeight() - targetHeight) / 2.0f;
			gapRect.bottom = (getHeight() - targetHeight) / 2.0f;
			// Fitted to the width, so there is no gap at the sides.
			gapRect.left = 0;
			gapRect.right = 0;
			// Too tall to fit by width, so fit by height instead. A 500x1000 bitmap in a 1080x1920
			// view gives height 1920, width 960 and a side gap of 60.
			if (targetHeight > getHeight()) {

				targetHeight = getHeight();
				targetWidth = getHeight() * iw;

				gapRect.left = (getWidth() - targetWidth) / 2.0f;
				gapRect.right = (getWidth() - targetWidth) / 2.0f;

				gapRect.top = 0;
				gapRect.bottom = 0;

				Log.e("View", getHeight()+" height : newHeight"+targetHeight);

			}

			dest = new Rect((int) gapRect.left, (int) gapRect.top,
					(int) (gapRect.left + targetWidth),
					(int) (gapRect.top + targetHeight));
			// Everything drawn after this in the pass is limited to the background area; Image
			// entries drawn earlier are not.
			canvas.clipRect(dest);
			canvas.drawBitmap(mbitmap, null, dest, null);

			if (!isSaveClicked)
				if (!isButtonSet) {
					isButtonSet = true;
				}

		}

		// Second pass paints text and ImageObject entries over the background in list order.
		for (int i = 0; i < n; i++) {

			if ((mImages.get(i)) instanceof TextObject)
				((TextObject) (mImages.get(i))).draw(canvas);
			else if ((mImages.get(i)) instanceof ImageObject)
				((ImageObject) (mImages.get(i))).draw(canvas);
		}

		// Committed strokes are drawn with their own paints, then the stroke in progress with the
		// current drawPaint.
		for (Drawing d : mDrawingList) {
			Path p = d.getPath();
			Paint paint = d.getPaint();
			canvas.drawPath(p, paint);

		}

		canvas.drawPath(path, drawPaint);

		// Check current touch points.
		if (mShowDebugInfo)
			printOnScreen(canvas);
	}

	private void printOnScreen(Canvas canvas) {
		if (currTouchPoint.isDown()) {
			final float[] xs = currTouchPoint.getXs();
			final float[] ys = currTouchPoint.getYs();
			final float[] pressures = currTouchPoint.getPressures();
			// Draws at most two touch points; the circle radius is pressure times 40, so pressure
			// 0.5 gives 20 px.
			final int numPoints = Math.min(currTouchPoint.getNumTouchPoints(),
					2);
			final boolean isMultiTouch = numPoints == 2;

			mPaint.setColor(0xFF00FF00);
			mPaint.setStrokeWidth(1.0f);
			mPaint.setStyle(Style.STROKE);
			mPaint.setAntiAlias(true);

			for (int i = 0; i < numPoints; i++) {
				canvas.drawCircle(xs[i], ys[i], pressures[i] * 20.0f * 2.0f,
						mPaint);
			}
			if (isMultiTouch) {
				mPaint.setStrokeWidth(2.0f);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retval = true; 
		
		// getAction is compared without masking, so pointer down and up events fall to default and
		// only the primary pointer draws. In this mode every event is consumed.
		if (isFreHandDrawMode) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(event);
				break;
			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
			default:
				break;
			}
			// invalidate
			invalidate();
			
		}else
			retval = multiTouchController.onTouchEvent(event);
		return retval;
	}

	private void onTouchUp(MotionEvent event) {
		// Finishes at the last move position, not at the release point.
		path.lineTo(mOldX, mOldY);

		// Add drawing properties to the Arraylist
		mDrawingList.add(new Drawing(path, strokeWidth, drawColor,
				new Paint(drawPaint)));
		// Create a new path
		path = new Path();

	}

	private void onTouchMove(MotionEvent event) {
		// Draw line
		path.quadTo(mOldX, mOldY, (event.getX() + mOldX) / 2,
				(event.getY() + mOldY) / 2);

		// Record old x,y positions
		mOldX = event.getX();
		mOldY = event.getY();
	}

	private void onTouchDown(MotionEvent event) {
		// Discards any uncommitted path before starting a new stroke.
		path.reset();
		path.moveTo(event.getX(), event.getY());

		// Record old positions
		mOldX = event.getX();
		mOldY = event.getY();
	}

	public void setOnButtonClickListener(ClickListener listener) {
		mCLickListener = listener;
	}

	@Override
	public void selectObject(Object img, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);

		// Moving the object to the end paints it last and makes it win hit tests within its type
		// pass.
		if (img != null) {

			mImages.remove(img);
			mImages.add(img);

		}
		invalidate();
	}

	@Override
	public void getPositionAndScale(Object img,
			PositionAndScale objPosAndScaleOut) {
		if (img instanceof TextObject) {
			// Reports the uniform scale as the average of the two axes, so scaleX 1.2 and scaleY
			// 0.8 give 1.0. The flags follow mUIMode.
			objPosAndScaleOut.set(((TextObject) img).getCenterX(),
					((TextObject) img).getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(((TextObject) img).getScaleX() + ((TextObject) img).getScaleY()) / 2.0f,
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					((TextObject) img).getScaleX(),
					((TextObject) img).getScaleY(),
					(mUIMode & UI_MODE_ROTATE) != 0,
					((TextObject) img).getAngle());

		} else if (img instanceof ImageObject) {
			objPosAndScaleOut.set(((ImageObject) img).getCenterX(),
					((ImageObject) img).getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(((ImageObject) img).getScaleX() + ((ImageObject) img).getScaleY()) / 2.0f,
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					((ImageObject) img).getScaleX(),
					((ImageObject) img).getScaleY(),
					(mUIMode & UI_MODE_ROTATE) != 0,
					((ImageObject) img).getAngle());

		} else
			objPosAndScaleOut.set(((Image) img).getCenterX(),
					((Image) img).getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(((Image) img).getScaleX() + ((Image) img).getScaleY()) / 2.0f,
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					((Image) img).getScaleX(), ((Image) img).getScaleY(),
					(mUIMode & UI_MODE_ROTATE) != 0, ((Image) img).getAngle());

	}

	@Override
	public boolean setPositionAndScale(Object img,
			PositionAndScale newImgPosAndScale, PointInfo touchPoint) {

		currTouchPoint.set(touchPoint);
		boolean ok;
		// Entries that are not Image are cast to TextObject; the view redraws only when the object
		// accepts the new values.
		if (img instanceof Image)
			ok = ((Image) img).setPos(newImgPosAndScale);
		else
			ok = ((TextObject) img).setPos(newImgPosAndScale);
		if (ok)
			invalidate();
		return ok;

	}

	public Bitmap getBitmap() {
		return mbitmap;
	}

	public int setBitmap(Bitmap mbitmap) {
		this.mbitmap = mbitmap;
		invalidate();
		// Always returns 0.
		return 0;
	}

	public void addButtons(int layout, Bitmap bg_btn, Point p) {
		this.layout = layout;
		this.bg_btn = bg_btn;
		this.point = p;
	}

	/**
	 * Converts bitmap pixel coordinates to view coordinates using gapRect from the last onDraw, so
	 * a bitmap must be set and drawn first. With a 1000x500 bitmap in 1080x1920 and a top gap of
	 * 690, point (500,250) maps to (540,960).
	 */
	public PointF mapPoints(Point screenDim, float pointX, float pointY) {
		PointF center = new PointF();
		Bitmap bitmap = getBitmap();

		float originalHeight = bitmap.getHeight();
		float originalWidth = bitmap.getWidth();
		int displayHeight = (int) (screenDim.y - 2.0f * gapRect.top);
		int displayWidth = (int) (screenDim.x - 2.0f * gapRect.left);
		float heightRatio = displayHeight / originalHeight;
		float widthRatio = displayWidth / originalWidth;

		// Scale bitmap coordinates to the displayed size and shift by the
		// gap around the displayed bitmap
		float originalImageOffsetXMin = pointX * widthRatio + gapRect.left;
		float originalImageOffsetYMin = pointY * heightRatio + gapRect.top;

		center.x = originalImageOffsetXMin;
		center.y = originalImageOffsetYMin;

		return center;
	}

	/**
	 * Returns the live list, so callers' changes affect drawing and hit-testing.
	 */
	public ArrayList<Object> getImages() {
		return mImages;
	}

	@Override
	public void onDoubleTap(Object img, PointInfo touchPoint) {
		// Requires setOnTapListener to have been called; long presses use this same callback.
		mListener.onDoubleTapListener(img, touchPoint);

	}

	public void delete(Object currentObject) {
		mImages.remove(currentObject);
		invalidate();
	}

	public void removeButton(int slot) {
	}

	public void addButton(int slot) {
	}

	/**
	 * False by default, so touches go to the CustomTouch controller until this is set.
	 */
	private boolean isFreHandDrawMode;
	private int drawColor = Color.WHITE;
	public Paint drawPaint;
	private int strokeWidth = 10;
	public Path path;
	private float mOldX, mOldY;
	public ArrayList<Drawing> mDrawingList;
	/**
	 * Stack of undone strokes; committing a new stroke does not clear it.
	 */
	private ArrayList<Drawing> undonePaths;
	public boolean isSaveClicked = false;
	/**
	 * Last background rectangle painted; stays null until a bitmap has been drawn.
	 */
	public Rect dest = null;

	public void setFreHandDrawMode(boolean b) {
		isFreHandDrawMode = b;

	}

	public void setBrushSize(int brushSize) {
		strokeWidth = brushSize;
		// Affects only the current and later strokes, since committed strokes keep copied paints.
		drawPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setDrawColor(int color) {
		drawColor = color;
		drawPaint.setColor(drawColor);
		invalidate();
	}

	public void onClickUndo() {
		if (mDrawingList.size() > 0) {
			// Moves the newest committed stroke onto the undo stack; redo moves it back in
			// last-in, first-out order.
			undonePaths.add(mDrawingList.remove(mDrawingList.size() - 1));
			invalidate();
		}

	}

	public void onClickRedo() {
		if (undonePaths.size() > 0) {
			mDrawingList.add(undonePaths.remove(undonePaths.size() - 1));
			invalidate();

		}
	}

	@Override
	public void onLongClick(Object img, PointInfo touchPoint) {
		mListener.onDoubleTapListener(img, touchPoint);
	}

	@Override
	public Object getDraggableObjectAtPoint(PointInfo pt) {
		float x = pt.getX();
		float y = pt.getY();

		int n = mImages.size();
		Object im;
		// Checks text first, then stickers, then other ImageObject entries, each from the top of
		// the list down. Image entries are never returned, and null means nothing was hit.
		for (int i = n - 1; i >= 0; i--) {
			im = mImages.get(i);
			if (im instanceof TextObject) {

				if (((TextObject) im).containsPoint(x, y)) {

					return im;
				}
			}
		}
		for (int i = n - 1; i >= 0; i--) {
			im = mImages.get(i);
			if (im instanceof ImageObject) {
				if (((ImageObject) im).isSticker())
					if (((ImageObject) im).containsPoint(x, y)) {
						return im;
					}
			}
		}
		for (int i = n - 1; i >= 0; i--) {
			im = mImages.get(i);
			if (im instanceof ImageObject) {
				if (!((ImageObject) im).isSticker())
					if (((ImageObject) im).containsPoint(x, y)) {
						return im;
					}
			}
		}

		return null;
	}

	/**
	 * Builds the same values as getPositionAndScale, but into a new object that it returns.
	 */
	public Image.PositionAndScale getPositionAndScaleObj(Object itemToRemove) {
		Image.PositionAndScale posAndScaleOut = new Image.PositionAndScale();
		if (itemToRemove instanceof TextObject) {

			posAndScaleOut.set(((TextObject) itemToRemove).getCenterX(),
					((TextObject) itemToRemove).getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(((TextObject) itemToRemove).getScaleX() + ((TextObject) itemToRemove).getScaleY()) / 2.0f,
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					((TextObject) itemToRemove).getScaleX(),
					((TextObject) itemToRemove).getScaleY(),
					(mUIMode & UI_MODE_ROTATE) != 0,
					((TextObject) itemToRemove).getAngle());

		} else if (itemToRemove instanceof ImageObject) {

			posAndScaleOut.set(((ImageObject) itemToRemove).getCenterX(),
					((ImageObject) itemToRemove).getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(((ImageObject) itemToRemove).getScaleX() + ((ImageObject) itemToRemove).getScaleY()) / 2.0f,
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					((ImageObject) itemToRemove).getScaleX(),
					((ImageObject) itemToRemove).getScaleY(),
					(mUIMode & UI_MODE_ROTATE) != 0,
					((ImageObject) itemToRemove).getAngle());

		} else
			posAndScaleOut.set(((Image) itemToRemove).getCenterX(),
					((Image) itemToRemove).getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(((Image) itemToRemove).getScaleX() + ((Image) itemToRemove).getScaleY()) / 2.0f,
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					((Image) itemToRemove).getScaleX(),
					((Image) itemToRemove).getScaleY(),
					(mUIMode & UI_MODE_ROTATE) != 0,
					((Image) itemToRemove).getAngle());

		return posAndScaleOut;
	}

}
