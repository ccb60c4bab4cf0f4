/*
 * Draws one resource image scaled to the view inside a border drawable. setImageResource only
 * stores the id; decoding, scaling and layout happen in onSizeChanged, so the id must be set
 * before the view is first sized, and onDraw paints nothing until a bitmap exists.
 */
package com.km.waterfallphotoslive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.km.waterfallphotoslive.utils.ScalingUtilities;

public class CustomPager extends View{

	Context mContext;
	Bitmap mBmp;
	Paint mPaint;
	Drawable border;
	int left, top;
	private int mResourceId;
	Rect dst;

	public CustomPager(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public CustomPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		mPaint = new Paint();

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mBmp != null) {
			border.draw(canvas);
			canvas.drawBitmap(mBmp, null, dst, mPaint);
		}
	}

	public void setImageResource(int id) {
		mResourceId = id;
	}

	private void setBorder(){
		
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes at a quarter of each dimension to cut memory before scaling to the view.
		opt.inSampleSize = 4;
		mBmp = BitmapFactory.decodeResource(getResources(), mResourceId, opt);
		mBmp=ScalingUtilities.createScaledBitmap(mBmp, w, h,ScalingUtilities.ScalingLogic.FIT);
		// Centres the scaled bitmap: in a 400x600 view a 400x300 result gives left 0 and top 150.
		left=(w-mBmp.getWidth())/2;
		top=(h-mBmp.getHeight())/2;
		
		border=getResources().getDrawable(R.drawable.bg_frame);
		// The image is inset 10 px inside the border bounds, so the frame shows around it; the
		// example above gives dst (10, 160, 390, 440).
		dst=new Rect(left+10, top+10, left+mBmp.getWidth()-10, top+mBmp.getHeight()-10);
		border.setBounds(left, top, left+mBmp.getWidth(), top+mBmp.getHeight());
	}
}
