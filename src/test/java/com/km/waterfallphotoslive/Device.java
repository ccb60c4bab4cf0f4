package com.km.waterfallphotoslive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * What the phone does around the app in the tests: its cameras, its screen and a finger.
 */
class Device {

	static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** The screen as it shows after the next frame's layout. */
	static Bitmap screen(Activity activity) {
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		return draw(activity.getWindow().getDecorView());
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** One finger: down at the first point, through the others, up at the last. */
	static void drag(View view, float... xy) {
		long t = SystemClock.uptimeMillis();
		touch(view, t, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			touch(view, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		touch(view, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	static void touch(View view, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** An NV21 frame of one colour. */
	static byte[] nv21(int width, int height, int y, int u, int v) {
		byte[] frame = new byte[width * height * 3 / 2];
		for (int i = 0; i < frame.length; i++)
			frame[i] = (byte) (i < width * height ? y : (i - width * height) % 2 == 0 ? v : u);
		return frame;
	}
}
