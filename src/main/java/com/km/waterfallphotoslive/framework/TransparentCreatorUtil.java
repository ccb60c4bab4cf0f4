/*
 * Builds images with soft-edged transparent openings: a source drawable is decoded, downsampled
 * when larger than the screen, a fully black layer is painted, openings are punched at each RRX
 * position with circles or a mask drawable, and the source is then composited with SRC_IN so it
 * survives only where the layer is still opaque. Positions given for a reference width are
 * rescaled to bitmap pixels inside the caller's list. The file helpers save a PNG under a folder
 * in external storage and look up a previously saved one by id.
 */
package com.km.waterfallphotoslive.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.km.waterfallphotoslive.R;
import com.km.waterfallphotoslive.listener.ImageSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class TransparentCreatorUtil {
	private static final String FOLDER = "frames";
	/**
	 * Holds the scale factor of the most recent getPngWithTransParentShape call; it is static, so
	 * every caller shares it.
	 */
	public static float ratio;
	
	/**
	 * To convert PNG to png Mask
	 */
	public static Bitmap getPngWithTransParentd(Context context,
			List<RRX> listRRX, int sourceResourceID, float dx, float dy) {
		Bitmap bitmapTemp = getBitmapFromResourceId(context, sourceResourceID);
		// For example, a 1080-pixel-wide bitmap with dx 540 gives 2, which doubles every
		// coordinate and radius, and Y uses the same factor; the list is changed in place, so
		// passing the same list again scales it again.
		float ratiox = bitmapTemp.getWidth() / dx;

		for (int i = 0; i < listRRX.size(); i++) {

			listRRX.get(i).setcX(listRRX.get(i).getcX() * ratiox);
			listRRX.get(i).setcY(listRRX.get(i).getcY() * ratiox);
			listRRX.get(i).setR(listRRX.get(i).getR() * ratiox);
			listRRX.get(i).setrX(listRRX.get(i).getrX() * ratiox);
		}

		Bitmap bitmap = Bitmap.createBitmap(bitmapTemp.getWidth(),
				bitmapTemp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		for (int i = 0; i < listRRX.size(); i++) {
			RRX tempRRX = listRRX.get(i);

			float rX = tempRRX.getrX();
			float r = tempRRX.getR();
			// Each ring step lowers alpha by 256/rX. With rX 8 and r 10, j runs 18 down to 11 and
			// alpha goes 255, 223, 191 … 31; each circle is cleared, then refilled with black at
			// that alpha, so the black fades toward the centre.
			float alphaSlotSize = 256 / rX;
			int step = 0;

			// If rX is zero, alphaSlotSize becomes infinite, but the loop then has no iterations
			// because j starts at or below r.
			for (int j = (int) (rX + r); j > r; j--) {

				paint.setAlpha((int) (255 - step * alphaSlotSize));
				canvas.drawCircle(tempRRX.getcX(), tempRRX.getcY(), j, p);
				canvas.drawCircle(tempRRX.getcX(), tempRRX.getcY(), j, paint);
				step++;
			}
			// With alpha 0 the second draw adds nothing, so the inner disk of radius r stays fully
			// transparent after the clear.
			paint.setAlpha(0);
			canvas.drawCircle(tempRRX.getcX(), tempRRX.getcY(), r, p);
			canvas.drawCircle(tempRRX.getcX(), tempRRX.getcY(), r, paint);

		}

		Paint paintOver = new Paint();
		// SRC_IN keeps source pixels only where the layer has alpha, scaled by that alpha, so the
		// openings stay transparent and their edges blend.
		paintOver.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmapTemp, 0, 0, paintOver);

		bitmapTemp.recycle();
		System.gc();

		return bitmap;
	}

	/**
	 * To Get Png Mask with Drawable PNG
	 */
	public static Bitmap getPngWithTransParentShape(Context context,
			List<RRX> listRRX, int sourceResourceID, int maskResource,
			float width, float height, float circleRadius) {
		Bitmap bitmapTemp = getBitmapFromResourceId(context, sourceResourceID);

		float ratiox = bitmapTemp.getWidth() / width;
		ratio = ratiox;
		Log.v("test", "listRRX.size() " + listRRX.size());
		for (int i = 0; i < listRRX.size(); i++) {

			listRRX.get(i).setcX(listRRX.get(i).getcX() * ratiox);
			listRRX.get(i).setcY(listRRX.get(i).getcY() * ratiox);
			// The radius comes from circleRadius for every entry, not from the list's own R.
			listRRX.get(i).setR(circleRadius * ratiox);
			listRRX.get(i).setrX(listRRX.get(i).getrX() * ratiox);
		}

		Bitmap maskBitmap = BitmapFactory.decodeResource(
				context.getResources(), maskResource);

		Rect sourceMaskRect = new Rect(0, 0, maskBitmap.getWidth(),
				maskBitmap.getHeight());

		Bitmap bitmap = Bitmap.createBitmap(bitmapTemp.getWidth(),
				bitmapTemp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.DITHER_FLAG);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		p.setFlags(Paint.DITHER_FLAG);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		// DST_OUT removes the destination wherever the mask bitmap is opaque, so the opening takes
		// the mask's shape instead of a circle.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		for (int i = 0; i < listRRX.size(); i++) {
			RRX tempRRX = listRRX.get(i);

			float rX = tempRRX.getrX();
			float r = tempRRX.getR();
			float alphaSlotSize = 256 / rX;
			int step = 0;

			// A square of side 2(rX+r) centred on the point, which is the mask counterpart of the
			// outermost circle.
			Rect destRect = new Rect((int) (tempRRX.getcX() - (rX + r)),
					(int) (tempRRX.getcY() - (rX + r)),
					(int) (tempRRX.getcX() + (rX + r)),
					(int) (tempRRX.getcY() + (rX + r)));

			for (int j = (int) (rX + r); j > r; j--) {

				paint.setAlpha((int) (255 - step * alphaSlotSize));
				canvas.drawBitmap(maskBitmap, sourceMaskRect, destRect, p);
				canvas.drawBitmap(maskBitmap, sourceMaskRect, destRect, paint);

				// Shrinking one pixel per side matches j falling by one, so each mask copy is
				// drawn one unit smaller, like the circle version.
				destRect.left += 1;
				destRect.right -= 1;
				destRect.top += 1;
				destRect.bottom -= 1;

				step++;
			}

			// The final square of side 2r is cut out with alpha 0, leaving the centre fully
			// transparent.
			destRect = new Rect((int) (tempRRX.getcX() - r),
					(int) (tempRRX.getcY() - r), (int) (tempRRX.getcX() + r),
					(int) (tempRRX.getcY() + r));
			paint.setAlpha(0);
			canvas.drawBitmap(maskBitmap, sourceMaskRect, destRect, p);
			canvas.drawBitmap(maskBitmap, sourceMaskRect, destRect, paint);

		}

		Paint paintOver = new Paint();
		paintOver.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmapTemp, 0, 0, paintOver);

		bitmapTemp.recycle();
		System.gc();

		return bitmap;
	}

	private static Bitmap getBitmapFromResourceId(Context context, int id) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the image size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), id, options);

		if (options.outHeight > displaymetrics.heightPixels
				|| options.outWidth > displaymetrics.widthPixels) {

			// A sample size of 2 halves each dimension, so a 2160x3840 image on a 1080x1920 screen
			// decodes at 1080x1920; larger images are still halved only once.
			options.inSampleSize = 2;
		}

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), id, options);
	}

	public static String getFolder(Context context) {
		return Environment.getExternalStorageDirectory() + "/"
				+ context.getString(R.string.app_name) + "/" + FOLDER;
	}

	public static String getFile(Context context, int folderId) {
		String filePath=null;
		File folder = new File(getFolder(context));
		// The file name is the folder name plus the id, so id 3 looks for frames3.png; null is
		// returned when that file does not exist.
		String fileName = FOLDER + folderId + ".png";
		File newFile = new File(folder, fileName);
		if (newFile != null && newFile.exists()) {
			filePath=newFile.getPath();
		}
		return filePath;
	}

	public static String saveTransparentBitmap(Context mContext, Bitmap bmp,
			 int id) {
		String filePath;
		boolean success;
		File file = new File(getFolder(mContext));
		String fileName = FOLDER + id;
		
		// Missing parent folders are created before writing.
		if (!file.exists()) {
			file.mkdirs();
		}
		File newFile = new File(file, fileName + ".png");

		try {
			FileOutputStream out = new FileOutputStream(newFile);
			try {
				// PNG is lossless, so the quality value of 100 has no effect; the stream is closed
				// in finally even if compression throws.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			success = true;
			if (mContext instanceof ImageSaveListener) {
				((ImageSaveListener) mContext).onImageSaved(newFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
			if (mContext instanceof ImageSaveListener) {
				((ImageSaveListener) mContext).onImageSaveFailed(e);
			}
		}

		// The bitmap is recycled whether or not the save worked, so callers must not use it after
		// this call.
		if (bmp != null) {
			bmp.recycle();
		}
		if (success) {
			filePath = newFile.getPath();
		} else {
			filePath = null;
		}
		return filePath;
	}
}
