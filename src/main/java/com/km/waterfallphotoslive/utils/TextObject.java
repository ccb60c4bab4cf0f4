/*
 * Draws one line of text in a font loaded from the app's assets, with a fixed size and colour,
 * centred on a point that can be moved, scaled and turned. The text's bounds are measured once at
 * construction and used both for drawing and for hit testing, so what is drawn and what answers a
 * touch keep the same box. Nothing is drawn and no touch is taken until load places it; setPos
 * then moves it.
 */
package com.km.waterfallphotoslive.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.km.waterfallphotoslive.textoverimageview.Image;

/**
 * A line of text on the picture, in a font from the assets, that can be moved, scaled and turned
 * like an Image.
 */
public class TextObject {

	private final String text;
	private final String font;
	private final float fontSize;
	private final int color;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Ink bounds of the text relative to its baseline origin, so top is usually negative.
	 */
	private final Rect bounds = new Rect();
	private boolean isText;
	private boolean loaded;
	/**
	 * Angle in radians, as Image uses; draw turns it into degrees for the canvas.
	 */
	private float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	private Image.PositionAndScale pos;

	public TextObject(String text, String font, int size, int color, String hex,
			Resources res, Context context) {
		this.text = text;
		this.font = font;
		this.fontSize = size;
		this.color = color;
		paint.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
		paint.setTextSize(size);
		paint.setColor(color);
		// Measured once here, since text, font and size never change afterwards.
		paint.getTextBounds(text, 0, text.length(), bounds);
	}

	public void setText(boolean isText) {
		this.isText = isText;
	}

	public int getColor() {
		return color;
	}

	public String getFont() {
		return font;
	}

	public String getCurrentText() {
		return text;
	}

	public float getFontSize() {
		return fontSize;
	}

	/**
	 * The place last given by setPos, or null while the text has not been moved.
	 */
	public Image.PositionAndScale getPos() {
		return pos;
	}

	public boolean setPos(Image.PositionAndScale newPos) {
		// The object is kept, not copied, and is what getPos hands back.
		pos = newPos;
		centerX = newPos.getXOff();
		centerY = newPos.getYOff();
		scaleX = newPos.getScaleX();
		scaleY = newPos.getScaleY();
		angle = newPos.getAngle();
		return true;
	}

	/**
	 * Places the text unscaled and upright in the middle of rect.
	 */
	public void load(RectF rect) {
		centerX = rect.centerX();
		centerY = rect.centerY();
		scaleX = scaleY = 1;
		angle = 0;
		loaded = true;
	}

	public void unload() {
		loaded = false;
	}

	public void draw(Canvas canvas) {
		if (!loaded)
			return;
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		// Subtracting the bounds' centre puts the middle of the ink on the origin; bounds (0, -30,
		// 100, 8) give the offset (-50, 11), so the ink spans -50..50 across and -19..19 down.
		canvas.drawText(text, -bounds.exactCenterX(), -bounds.exactCenterY(), paint);
		canvas.restore();
	}

	public boolean containsPoint(float x, float y) {
		// Uses the same bounds and scale as draw, so the hit box turns and grows with the drawn
		// text.
		return loaded
				&& Image.contains(x, y, centerX, centerY, bounds.width() * scaleX / 2,
						bounds.height() * scaleY / 2, angle);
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
}
