package com.km.waterfallphotoslive.textoverimageview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A photo on the picture that can be moved, scaled and turned. Its place is its centre, its
 * scale on each axis and its angle in radians.
 */
public class Image {

	private Bitmap bitmap;
	private String url;
	private boolean clipping, border;
	private RectF originalRect, clipRect;
	private float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	private final Paint borderPaint = new Paint();

	public Image(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(4);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setClipping(boolean clipping) {
		this.clipping = clipping;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public void setOriginalRect(RectF originalRect) {
		this.originalRect = originalRect;
	}

	/**
	 * Places the photo unscaled in the middle of the screen.
	 */
	public void load(Resources res) {
		centerX = res.getDisplayMetrics().widthPixels / 2f;
		centerY = res.getDisplayMetrics().heightPixels / 2f;
		scaleX = scaleY = 1;
	}

	/**
	 * Places the photo so that it covers rect, centred on it; rect is also its clip.
	 */
	public void load(Resources res, RectF rect) {
		centerX = rect.centerX();
		centerY = rect.centerY();
		scaleX = scaleY = Math.max(rect.width() / bitmap.getWidth(),
				rect.height() / bitmap.getHeight());
		clipRect = new RectF(rect);
	}

	public void unload() {
		bitmap = null;
	}

	public void draw(Canvas canvas) {
		if (bitmap == null)
			return;
		canvas.save();
		if (clipping && clipRect != null)
			canvas.clipRect(clipRect);
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		float w = bitmap.getWidth() / 2f, h = bitmap.getHeight() / 2f;
		canvas.drawBitmap(bitmap, -w, -h, null);
		if (border)
			canvas.drawRect(-w, -h, w, h, borderPaint);
		canvas.restore();
	}

	public boolean containsPoint(float x, float y) {
		return bitmap != null
				&& contains(x, y, centerX, centerY, bitmap.getWidth() * scaleX / 2,
						bitmap.getHeight() * scaleY / 2, angle);
	}

	/**
	 * Whether (x, y) lies in a rect of the given half sizes about (cx, cy), turned by angle.
	 */
	public static boolean contains(float x, float y, float cx, float cy,
			float halfWidth, float halfHeight, float angle) {
		double cos = Math.cos(-angle), sin = Math.sin(-angle);
		double dx = x - cx, dy = y - cy;
		double localX = dx * cos - dy * sin;
		double localY = dx * sin + dy * cos;
		return Math.abs(localX) <= halfWidth && Math.abs(localY) <= halfHeight;
	}

	public boolean setPos(PositionAndScale pos) {
		centerX = pos.getXOff();
		centerY = pos.getYOff();
		scaleX = pos.getScaleX();
		scaleY = pos.getScaleY();
		angle = pos.getAngle();
		return true;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * A place for an object: centre, scale and angle. The scale per axis is used where it is
	 * asked for, else the uniform scale; an angle that is not asked for is not to be changed.
	 */
	public static class PositionAndScale {
		private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
		private boolean updateScaleXY, updateAngle;

		public PositionAndScale() {
		}

		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY,
				boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return updateScaleXY ? scaleX : scale;
		}

		public float getScaleY() {
			return updateScaleXY ? scaleY : scale;
		}

		public float getAngle() {
			return angle;
		}

		public boolean isUpdateScaleXY() {
			return updateScaleXY;
		}

		public boolean isUpdateAngle() {
			return updateAngle;
		}
	}
}
