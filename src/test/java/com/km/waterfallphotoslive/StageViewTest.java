/*
 * Checks the view that draws a frame picture and turns taps on its slots into callbacks. load
 * gives the view a fixed 320x400 size, cuts the slot holes into the first two-slot frame, and
 * passes the picture to onLoadView with a listener that stores the tapped slot in clicked. tap
 * clears clicked before sending a down and up at one point, so null afterwards means no slot took
 * the tap.
 */
package com.km.waterfallphotoslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.km.waterfallphotoslive.framework.FrameInfo;
import com.km.waterfallphotoslive.framework.FrameUtility;
import com.km.waterfallphotoslive.framework.FramesAndCordinateManager;
import com.km.waterfallphotoslive.framework.StageView;
import com.km.waterfallphotoslive.framework.TransparentCreatorUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StageViewTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StageView stage;
	private Rect clicked;

	@Before
	public void load() {
		stage = new StageView(context);
		// Measuring and laying out must come before onLoadView, so the view has a size to fit the
		// frame into.
		stage.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		stage.layout(0, 0, 320, 400);
		// The frame picture with its holes cut, so that the add buttons show through them.
		FrameInfo info = FramesAndCordinateManager.loadFrames(context, 2).get(0);
		Bitmap frame = TransparentCreatorUtil.getPngWithTransParentd(context, info.getListRRX(),
				info.getFrameResourceId(), info.getBaseWidth(), info.getBaseHeight());
		// The listener receives slot rectangles in the frame's base coordinates, which is why the
		// tests compare them with getRects.
		stage.onLoadView(frame, 0, slot -> clicked = slot);
	}

	private void tap(float x, float y) {
		clicked = null;
		long t = SystemClock.uptimeMillis();
		stage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down at the same point, so it reads as a tap, not a drag.
		stage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void showsTheFrameWithAnAddButtonOnEachSlotThatAnswersTouch() {
		FrameInfo frame = FramesAndCordinateManager.loadFrames(context, 2).get(0);
		// 800x480 fitted in 320x400 is 320x192 at top 104: a base pixel is 0.4 of a view pixel.
		assertEquals(new Rect(0, 104, 320, 296), stage.getFrameDestRect());
		Bitmap shown = Device.draw(stage);
		// At y 200, x 10 lies on the frame outside both slots, while x 80 and 240 fall inside the
		// slots, where the add buttons show through the holes; above the frame, at y 50, nothing
		// is drawn.
		assertEquals(Color.parseColor("#C62828"), shown.getPixel(10, 200));
		assertEquals(Color.parseColor("#43A047"), shown.getPixel(80, 200));
		assertEquals(Color.parseColor("#43A047"), shown.getPixel(240, 200));
		assertEquals(Color.TRANSPARENT, shown.getPixel(160, 50));
		// The view's bitmap is the frame at its fitted size: 800 by 480 times 0.4 gives 320 by
		// 192.
		assertEquals(320, stage.getBitmap().getWidth());
		assertEquals(192, stage.getBitmap().getHeight());

		// Saving becomes ready only once every slot has been tapped; after one tap it is still
		// false.
		assertFalse(stage.isReadyTosave());
		tap(80, 200);
		assertEquals(frame.getRects().get(0), clicked);
		assertFalse(stage.isReadyTosave());
		tap(240, 200);
		assertEquals(frame.getRects().get(1), clicked);
		assertTrue(stage.isReadyTosave());
	}

	@Test
	public void aSlotTakesItsLeftEdgeButNotItsRightEdge() {
		// Slot 0 spans base x 80..320, that is view x 32..128.
		tap(32, 200);
		// Base x 80 times 0.4 is view 32 and counts as in the slot. View 128 is base 320, the
		// right edge, and does not. View 100 is base 250, which is inside.
		assertEquals(80, clicked.left);
		tap(128, 200);
		assertNull(clicked);
		tap(100, 200);
		assertEquals(80, clicked.left);
	}

	@Test
	public void changingTheFrameSwapsThePictureAndMovesTheSlots() {
		FrameInfo next = FramesAndCordinateManager.loadFrames(context, 2).get(3);
		stage.changeFdrameImage(next);
		// The new frame is centred across and hung from the top, and its slots with it.
		assertEquals(new Rect(0, 0, 320, 192), stage.getFrameDestRect());
		assertEquals(Color.parseColor("#2E7D32"), Device.draw(stage).getPixel(10, 5));
		// After the change the frame spans view y 0 to 192, so y 96 hits slot 1 and y 200 misses
		// every slot.
		tap(240, 96);
		assertEquals(next.getRects().get(1), clicked);
		tap(240, 200);
		assertNull(clicked);
	}

	@Test
	public void scaledRectKeepsTheShapeAndCentresAsAsked() {
		Rect wide = new Rect(0, 0, 200, 100);
		// Scale is min(100/200, 150/100) = 0.5, giving 100x50. With the last flag true, the rect
		// sits at top (150-50)/2 = 50; with it false, at top 0. Fitting into 300x100 gives scale
		// 1, and with the third flag false the 100 spare pixels across are not split, so left
		// stays 0.
		assertEquals(new Rect(0, 50, 100, 100), FrameUtility.getScaledRect(wide, 100, 150, true, true));
		assertEquals(new Rect(0, 0, 100, 50), FrameUtility.getScaledRect(wide, 100, 150, true, false));
		assertEquals(new Rect(0, 0, 200, 100), FrameUtility.getScaledRect(wide, 300, 100, false, true));
	}
}
