/*
 * Composes an editable picture in one view: an optional background bitmap fitted inside the view,
 * a stack of movable Image, ImageObject and TextObject items, and freehand strokes. Touches go
 * either to the freehand path code or to the CustomTouch controller, which calls back into
 * getDraggableObjectAtPoint, selectObject, getPositionAndScale and setPositionAndScale to pick,
 * read and move items. mImages is the shared state here: its order is the draw order, and it is
 * hit-tested from the end backwards. gapRect and dest are computed in onDraw and later read by
 * mapPoints and by callers.
 */
package com.km.waterfallphotoslive.textoverimageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.waterfallphotoslive.CameraActivity;
import com.km.waterfallphotoslive.utils.CustomTouch;
import com.km.waterfallphotoslive.utils.Drawing;
import com.km.waterfallphotoslive.utils.ImageObject;
import com.km.waterfallphotoslive.utils.TextObject;

import java.util.ArrayList;

public class DrawViewLandScape extends View implements  CustomTouch.CommonListener {

	
	/**
	 * Mode values are bit flags tested with & in getPositionAndScale; with mUIMode at 1, 1 & 2 is
	 * 0, so scaling stays uniform, and 1 & 1 is non-zero, so rotation is allowed.
	 */
	private static final int UI_MODE_ROTATE = 1;
	
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;	
	private Point point;
	private Bitmap bg_btn;
	private int layout;
	/**
	 * Holds Image, ImageObject and TextObject items; the last element is the topmost and is the
	 * one loadImages and unloadImage act on.
	 */
	private ArrayList<Object> mImages = new ArrayList<Object>();

	
	private CustomTouch multiTouchController = new CustomTouch(this);

	
	/**
	 * Copy of the latest touch, kept only so printOnScreen can draw the finger markers.
	 */
	private CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();

	private boolean mShowDebugInfo = true;



	private int mUIMode = UI_MODE_ROTATE;
	
	private Paint mPaint = new Paint();
	/**
	 * Letterbox margins of the background bitmap, set in onDraw only while a bitmap is present;
	 * mapPoints relies on them.
	 */
	public RectF gapRect = new RectF();
	private boolean isButtonSet = false;

	Context mContext;
	private boolean isFreHandDrawMode;
	private int drawColor=Color.WHITE;
	private int strokeWidth=10;
	
	public Paint drawPaint;
	public Path path;
	/**
	 * mDrawingList and undonePaths act as two stacks that onClickUndo and onClickRedo move strokes
	 * between.
	 */
	public ArrayList<Drawing> mDrawingList;
	private ArrayList<Drawing> undonePaths;
	public boolean isSaveClicked=false;
	/**
	 * Screen rectangle of the fitted background; it stays null until the first onDraw with a
	 * bitmap.
	 */
	public Rect dest=null;

	public DrawViewLandScape(Context context) {
		
		// Chains to the three-argument constructor, so the paint and path setup runs once for
		// every way the view is built.
		this(context, null);
		
		mContext = context;
	}

	public DrawViewLandScape(Context context, AttributeSet attrs) {
		
		this(context, attrs, 0);
		
		mContext = context;
	}
	
	public DrawViewLandScape(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		
		mContext = context;
		
		// Round joins and caps keep the quadratic stroke segments from showing corners; the
		// defaults are white at width 10.
		drawPaint = new Paint();
		drawPaint.setStrokeWidth(strokeWidth);
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setColor(drawColor);
		path = new Path();
		mDrawingList = new ArrayList<Drawing>();
		undonePaths = new ArrayList<Drawing>();
		
	}
	
	
	/**
	 * Appends to the top of the stack; the loadImages overloads then load that last element, so
	 * init has to come first.
	 */
	public void init(Object img) {

		mImages.add(img); 


	}


	/**
	 * Loads only the last element and throws IndexOutOfBoundsException on an empty list. With a
	 * rect, any element that is not an Image is cast to TextObject.
	 */
	public void loadImages(Context context, RectF rect) {

		Resources res = context.getResources();

		int n = mImages.size();
		
		if(rect==null) {
		
		if (mImages.get(n - 1) instanceof Image) {
			((Image) mImages.get(n - 1)).load(res);
		}
		} else {
			if (mImages.get(n - 1) instanceof Image) {
				((Image) mImages.get(n - 1)).load(res,rect);
			} else {
				((TextObject) mImages.get(n - 1)).load(rect);
			}
		}
	
	}

	/**
	 * In non-sticker mode it scans for the first ImageObject that is a sticker or is the last
	 * element, then loads the element just before it (index 0 when the match is at 0); e.g. a
	 * match at i=2 loads index 1. If nothing matches, nothing is loaded.
	 */
	public void loadImages(Context context,boolean isSticker,int[] position) {

		Resources res = context.getResources();
		
		int n = mImages.size();
		
		if(!isSticker) {
			for(int i=0; i<mImages.size(); i++) {
				if(mImages.get(i) instanceof ImageObject && (((ImageObject) mImages.get(i)).isSticker() || mImages.size()==i+1)) {
					((ImageObject) mImages.get((i==0?i:i-1))).load(res, position);
					break;
				}
			}
		} else {
			
			if (mImages.get(n - 1) instanceof ImageObject) {
				((ImageObject) mImages.get(n - 1)).load(res,position);
			}
		
		}
		
		
	
	
	}


	/**
	 * Receives both double taps and long clicks, since onDoubleTap and onLongClick forward to the
	 * same method.
	 */
	public interface TapListener {
		void onDoubleTapListener(Object img,CustomTouch.PointInfo touchPoint);


	}

	public interface ClickListener {
		void onClickListener(int flag, int pos);

	}

	private TapListener mListener;
	private ClickListener mCLickListener;

	public void setOnTapListener(TapListener listener) {
		this.mListener = listener;

	}

	/**
	 * Releases every item but keeps it in the list; any element that is not an Image is cast to
	 * TextObject.
	 */
	public void unloadImages() {
		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			if (mImages.get(i) instanceof Image) {
				((Image) mImages.get(i)).unload();
			} else {
				((TextObject) mImages.get(i)).unload();
			}
		}
	}

	/**
	 * Drops the top item without unloading it; an empty list is left unchanged.
	 */
	public void unloadImage() {
		int n = mImages.size();
		if (n > 0) {
			mImages.remove(n - 1);
		}
	}

	
	// Maps a point in bitmap coordinates to view coordinates
	public PointF mapPoints(Point screenDim,float x,float y) {

		PointF p=new PointF();


		Bitmap bmp = getBitmap();
		float w=screenDim.x;
		float h=screenDim.y;
		// The gap is removed on both sides: with a 1080x1920 screen, top gap 420 and a 540x540
		// bitmap, height is 1080, the ratios are 2, and point (100,50) maps to (200,520). gapRect
		// comes from the last onDraw, so screenDim has to match the view size used then.
		int height = (int) (h - 2 * gapRect.top);

		int width = (int) (w - 2 * gapRect.left);

		float htratio=(height*1.0f)/bmp.getHeight();
		float wtratio=(width*1.0f)/bmp.getWidth();

		x=x*wtratio;
		y=y*htratio;

		float xFinal = x + gapRect.left;
		float yFinal = y + gapRect.top;

		p.x=xFinal;
		p.y=yFinal;

		return p;
	}


	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Image items are drawn before the background, so the background bitmap is drawn over them
		// where they overlap.
		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			// A failing Image draw is logged and skipped so the rest of the frame still renders.
			try {
				if (mImages.get(i) instanceof Image) {
					((Image) mImages.get(i)).draw(canvas);
				}
			} catch (Exception ex) {
				Log.v("KM", "Error drawing");
			}
		}


		if (mbitmap != null) {

			int height = mbitmap.getHeight();
			int width = mbitmap.getWidth();
			// Fits the bitmap to the view width first; a 1000x500 bitmap in a 1080x1920 view gives
			// height 540 and top/bottom gaps of 690.
			float ratio = width * 1.0f / height;

			float newHeight = getWidth() / ratio;
			float newWidth = getWidth();


			gapRect.top = (getHeight() - newHeight) / 2;

			gapRect.bottom = (getHeight() - newHeight) / 2;

			// Fitted to the width, so there is no gap at the sides.
			gapRect.left = 0;

			gapRect.right = 0;

			// Too tall for the view, so it fits to the height instead; in a 1080x400 view the 540
			// height becomes 400, the width 800, and the side gaps 140 each.
			if (newHeight > getHeight()) {
				newHeight = getHeight();
				newWidth = getHeight() * ratio;

				gapRect.left = (getWidth() - newWidth) / 2;

				gapRect.right = (getWidth() - newWidth) / 2;

				gapRect.top = 0;

				gapRect.bottom = 0;
				Log.e("View", getHeight() + " height : newHeight" + newHeight);

			}

			dest = new Rect((int) (gapRect.left), (int) (gapRect.top),
                    (int) (gapRect.left + newWidth), (int) (gapRect.top + newHeight));

			// The clip is not restored, so everything drawn after this (objects, strokes, debug
			// markers) is confined to the bitmap area.
			canvas.clipRect(dest);

			canvas.drawBitmap(mbitmap, null, dest, null);
			Log.v("hi","size "+isSaveClicked+" "+isButtonSet);
			if (!isSaveClicked && !isButtonSet) {



				float[][] pointsSquare = CameraActivity.getArrayForLayout();

				for (int i = 0; i < pointsSquare.length; i++) {



					float centerX = pointsSquare[i][0];

					float centerY = pointsSquare[i][1];


					float baseWidth = pointsSquare[i][2];

					float baseHeight = pointsSquare[i][3];



					float scale = dest.width() / baseWidth;


				}
				isButtonSet = true;
			}

		}
		// Text and sticker objects are drawn after the background so they appear above it.
		for (int i = 0; i < n; i++) {
			if (mImages.get(i) instanceof TextObject) {
				((TextObject) mImages.get(i)).draw(canvas);
			} else if (mImages.get(i) instanceof ImageObject) {
				((ImageObject) mImages.get(i)).draw(canvas);
			}
		}

		// Committed strokes use the Paint stored with each Drawing, so later brush changes leave
		// them unchanged.
		for(Drawing d : mDrawingList) {
			Path p = d.getPath();
			Paint paint = d.getPaint();
			canvas.drawPath(p, paint);
		}
		
		// The in-progress stroke uses drawPaint, so setBrushSize and setDrawColor show on it
		// straight away.
		canvas.drawPath(path, drawPaint);
		

		// Print the points on the screen:
		if (mShowDebugInfo)
			printOnScreen(canvas);



	}



	// Show line and circles on the screen corresponding to the pointer
	// positions. One line and two circles if the user is pressing with two fingers.
	// The circle positions represent the position of the fingers, the radius the pressure.
	private void printOnScreen(Canvas canvas) {
		
		if (currTouchPoint.isDown()) {

			mPaint.setColor(Color.GREEN);
			mPaint.setStrokeWidth(1.0f);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);

			float[] xs = currTouchPoint.getXs();
			float[] ys = currTouchPoint.getYs();
			float[] pressures = currTouchPoint.getPressures();
			int numPoints = currTouchPoint.getNumTouchPoints();
			// The circle radius is 40 times the pressure, e.g. pressure 0.5 gives a 20 px circle.
			numPoints = Math.min(numPoints, 2);  // Show only one or two points.

			for (int i = 0; i < numPoints; i++)
				canvas.drawCircle(xs[i], ys[i], 20 * pressures[i]*2, mPaint);

			if (numPoints == 2) {
				mPaint.setStrokeWidth(2.0f);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
			}


		}
		
		



	}

	// Pass touch events to the MT controller
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v("hi", "onTouchEvent");
		// In freehand mode every event is consumed and the controller is bypassed, so items cannot
		// be moved; actions other than down, move and up are ignored.
		if(isFreHandDrawMode) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: 		onTouchDown(event);		break;
			case MotionEvent.ACTION_UP: 		onTouchUp(event);		break;
			case MotionEvent.ACTION_MOVE: 		onTouchMove(event);		break;
		    }

			invalidate();
			return true;
		} else {
			return multiTouchController.onTouchEvent(event);
		}
	}


	private void onTouchUp(MotionEvent event) {
		
	}

	private float mOldX;
	private float mOldY;
	
	private void onTouchMove(MotionEvent event) {
		
			// Smooths the stroke by using the previous point as the control point and the midpoint
			// as the end; old (10,10) and new (20,30) give quadTo(10,10,15,20).
			path.quadTo(mOldX, mOldY, (event.getX() + mOldX)/2, (event.getY() + mOldY)/2);
			mOldX = event.getX();
	  	    mOldY = event.getY();
	}

	private void onTouchDown(MotionEvent event) {
			// Each new touch discards the previous in-progress path.
			path.reset();
			path.moveTo(event.getX(), event.getY());
			mOldX = event.getX();
			mOldY = event.getY();
	}
	


	public void setOnButtonClickListener(ClickListener listener) {

		mCLickListener = listener;

	}





	// Get the image that is under the single-touch point, or return null (canceling the drag op) if none
	@Override
	public Object getDraggableObjectAtPoint(CustomTouch.PointInfo pt) {
		
		Log.e("test", "getDraggableObjectAtPoint");
		
		float x = pt.getX();
		float y = pt.getY();
		int n = mImages.size();
		
		// First pass: text and sticker items from the top down, so they win over any Image even
		// when that Image lies higher in the list.
		for (int i = n-1; i >= 0; i--) { 
			Object im = mImages.get(i);
			if(im instanceof TextObject) {
				Log.e("test", "getDraggableObjectAtPoint TextObject");
				if (((TextObject) im).containsPoint(x, y)) {
					return im;
				}
				
			} else if(im instanceof ImageObject) {
				if (((ImageObject) im).containsPoint(x, y)) {
					return im;
				}
			}

			}
		
		for (int i = n-1; i >= 0; i--) { 
			Object im = mImages.get(i);
			if(im instanceof Image) {
				if (((Image) im).containsPoint(x, y)) {
					Log.e("test", "getDraggableObjectAtPoint Image");
					return im;
				}
			}
		}


		// Returning null makes the controller cancel the drag.
		return null;
	}


	// Select an object for dragging
	@Override
	public void selectObject(Object img, CustomTouch.PointInfo touchPoint) {

		currTouchPoint.set(touchPoint);

		// Move image to the top of the stack when dragging started
		if (img != null) {
			
			// Remove-then-add moves the item to the end, so it is drawn last in its group and
			// hit-tested first.
			mImages.remove(img);
			mImages.add(img); 
		} 
		
		invalidate();
	}	


	// Get the current position and scale of the selected image
	@Override
	public void getPositionAndScale(Object img, Image.PositionAndScale objPosAndScaleOut) {

		// All three types are packed the same way; the uniform scale is the mean, e.g. scaleX 1.2
		// and scaleY 0.8 give 1.0. Anything else falls to the Image cast.
		if(img instanceof TextObject) {
			TextObject obj = (TextObject) img;
			objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(obj.getScaleX() + obj.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					obj.getScaleX(),
					obj.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
					obj.getAngle());
		} else if(img instanceof ImageObject) {
			ImageObject obj = (ImageObject) img;
			objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(obj.getScaleX() + obj.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					obj.getScaleX(),
					obj.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
					obj.getAngle());
		
		}else {
			Image obj = (Image) img;
			objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(obj.getScaleX() + obj.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					obj.getScaleX(),
					obj.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
					obj.getAngle());
		}

	}


	// Set the position and scale of the dragged/stretched image
	@Override
	public boolean setPositionAndScale(Object img, Image.PositionAndScale newImgPosAndScale, CustomTouch.PointInfo touchPoint) {
		
		currTouchPoint.set(touchPoint);
		boolean ok = false;
		// ImageObject is tested before Image; the view is redrawn only when setPos accepts the new
		// values.
		if(img instanceof ImageObject) {
			ok = ((ImageObject) img).setPos(newImgPosAndScale);
		} else if(img instanceof Image) {
			ok = ((Image) img).setPos(newImgPosAndScale);
		} else {
			ok = ((TextObject) img).setPos(newImgPosAndScale);
		}
		if (ok) {
			
			invalidate();
		}
		
		return ok;
	}

	private Bitmap mbitmap;

	public Bitmap getBitmap() {
		return mbitmap;
	}

	public int setBitmap(Bitmap bitmap) {

		this.mbitmap = bitmap;

		invalidate();

		return 0;
	}
	
	public void addButtons(int pos, Bitmap bitmap, Point screenDim) {
		this.layout=pos;
		this.bg_btn=bitmap;
		this.point=screenDim;
	}

	
	public ArrayList<Object> getImages() {
		return mImages;
	}



	@Override
	public void onDoubleTap(Object img,CustomTouch.PointInfo touchPoint) {

		Log.v("tab", "view monDoubleTapListener");
		// mListener must have been set through setOnTapListener first, or this throws
		// NullPointerException.
		mListener.onDoubleTapListener(img,touchPoint);

	}
	
	
	
	@Override
	public void onLongClick(Object img,CustomTouch.PointInfo touchPoint) {

		Log.v("tab", "view monDoubleTapListener");
		mListener.onDoubleTapListener(img,touchPoint);

	}

	

	/**
	 * Removes the first equal entry without unloading it; an absent object leaves the list
	 * unchanged.
	 */
	public void delete(Object currentObject) {
		mImages.remove(currentObject);
		invalidate();
		
	}

	public void addButton(int i) {
		
	}

	public void removeButton(int i) {
		
	}

	public void setFreHandDrawMode(boolean b) {
		isFreHandDrawMode=b;
	}
	
	public void setBrushSize(int size) {
		strokeWidth=size;
		drawPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setDrawColor(int color) {
		drawColor=color;
		drawPaint.setColor(drawColor);
		invalidate();
	}
	
	public void onClickUndo () {
		if (mDrawingList.size()>0){
			// Moves the newest stroke onto the redo stack; an empty list is a no-op.
			undonePaths.add(mDrawingList.remove(mDrawingList.size()-1));
			invalidate();
		}

	}

	public void onClickRedo (){
		if (undonePaths.size()>0){
			// Restores the most recently undone stroke to the top of the drawing list.
			mDrawingList.add(undonePaths.remove(undonePaths.size()-1));
			invalidate();
		}

	}


}
