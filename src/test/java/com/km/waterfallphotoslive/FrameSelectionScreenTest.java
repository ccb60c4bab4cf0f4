/*
 * Checks the frame-picking activity under Robolectric by driving its pager, buttons and back key,
 * then reading the activity it started or the analytics it logged. Each test gets a fresh activity
 * from start. The done helper selects a page and presses done, so tests can check the extras
 * passed onward. noEndAd clears the static end-ad flag after each test so one test's setting
 * cannot leak into the next.
 */
package com.km.waterfallphotoslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.km.waterfallphotoslive.framework.FrameInfo;
import com.km.waterfallphotoslive.framework.FramesAndCordinateManager;
import com.viewpagerindicator.PageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectionScreenTest {

	private FrameSelectionScreen screen;
	private ViewPager pager;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and sized before tests read the pager's width and height.
		screen = Robolectric.buildActivity(FrameSelectionScreen.class).setup().get();
		pager = screen.findViewById(R.id.pager);
	}

	@After
	public void noEndAd() {
		// The flag is static and outlives the activity, so if left set, every later back-key test
		// would take the end-wall path.
		Dexati.endAd = false;
	}

	/**
	 * Returns the intent the click launched, or null if none; reading it removes it from the
	 * shadow's queue, so each call sees only the newest launch.
	 */
	private Intent done(int page) {
		pager.setCurrentItem(page);
		screen.findViewById(R.id.txtView_done).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void browsesTheEightFramesWithAnIndicatorAndWraps() {
		assertEquals(8, pager.getAdapter().getCount());
		assertTrue(screen.findViewById(R.id.indicator) instanceof PageIndicator);
		// The first frame's picture is expected to cover the pager's centre with this colour.
		int centre = Device.screen(screen).getPixel(pager.getWidth() / 2, pager.getHeight() / 2);
		assertEquals(Color.parseColor("#C62828"), centre);
		// Paging wraps both ways: back from page 0 lands on the last page, 7, and forward from 7
		// returns to 0.
		screen.onPrevious(null);
		assertEquals(7, pager.getCurrentItem());
		screen.onNext(null);
		assertEquals(0, pager.getCurrentItem());
		screen.onNext(null);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void doneOpensTheCameraWithTheFrameAndItsScreenMode() {
		Intent intent = done(4);
		assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(4, intent.getIntExtra("frameindex", -1));
		// The screen mode changes between frames 4 and 5, the same boundary at which the frames
		// test expects landscape frames to give way to portrait ones.
		assertEquals(2, intent.getIntExtra("noOfPhoto", -1));
		assertEquals(0, intent.getIntExtra("screenMode", -1));
		intent = done(5);
		assertEquals(5, intent.getIntExtra("frameindex", -1));
		assertEquals(1, intent.getIntExtra("screenMode", -1));
	}

	@Test
	public void framesAreLandscapeThenPortraitAsBigAsTheirPictures() {
		// With 2, each frame is built with two photo slots; inJustDecodeBounds reads only the
		// picture's dimensions, so the declared base size is compared with the real one without
		// decoding pixels.
		List<FrameInfo> frames = FramesAndCordinateManager.loadFrames(screen, 2);
		for (int i = 0; i < frames.size(); i++) {
			FrameInfo frame = frames.get(i);
			BitmapFactory.Options size = new BitmapFactory.Options();
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(screen.getResources(), frame.getFrameResourceId(), size);
			assertEquals(frame.getBaseWidth(), size.outWidth);
			assertEquals(frame.getBaseHeight(), size.outHeight);
			// Frames 0 to 4 must be wider than tall, and the rest taller than wide.
			assertEquals(i < 5, frame.getBaseWidth() > frame.getBaseHeight());
			assertEquals(2, frame.getRects().size());
			// The centre of the second slot's rectangle must match the centre of its matching list
			// entry once truncated to int.
			assertEquals(frame.getRects().get(1).centerX(), (int) frame.getListRRX().get(1).getcX());
			assertEquals(frame.getRects().get(1).centerY(), (int) frame.getListRRX().get(1).getcY());
		}
		FrameInfo again = FramesAndCordinateManager.loadFrames(screen, 2).get(0);
		// A second load must build new entries rather than hand back those from the first call, so
		// changing one list cannot change the other.
		assertNotSame(frames.get(0).getListRRX().get(0), again.getListRRX().get(0));
		// Asking for one photo gives the first frame a single entry.
		assertEquals(1, FramesAndCordinateManager.loadFrames(screen, 1).get(0).getListRRX().size());
	}

	@Test
	public void aboutAdsAndCrossPromotionOpenTheirAddresses() {
		TextView label = screen.findViewById(R.id.bottom_label);
		assertEquals("About Ads", label.getText().toString());
		// Exactly one underline span must cover the nine characters of the label.
		assertEquals(1, ((Spanned) label.getText()).getSpans(0, 9, UnderlineSpan.class).length);
		label.performClick();
		assertEquals("http://www.ads.example/adcross.html",
				shadowOf(screen).getNextStartedActivity().getDataString());
		// Clearing the log first makes index 0 of the Tracker logs the hit sent by onAd1, not an
		// earlier screen view.
		ShadowLog.clear();
		screen.onAd1(null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("market://details?id=com.km.cutpaste.util"));
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("action=App1"));
		screen.onAd2(null);
		assertTrue(shadowOf(screen).getNextStartedActivity().getDataString()
				.startsWith("market://details?id=com.km.waterfallframes"));
		screen.onAd3(null);
		assertTrue(shadowOf(screen).getNextStartedActivity().getDataString()
				.startsWith("market://details?id=com.km.photo.mixer"));
	}

	@Test
	public void backShowsTheEndWallWhenTheAdClientAsks() {
		Dexati.endAd = true;
		// Returning true marks the key as handled; the activity must also start the end wall and
		// finish itself.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertEquals(EndWall.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backLeavesAsUsualWithoutTheEndWall() {
		// Default back handling in Activity acts on the key-up of a tracked key-down, so both
		// events are sent; nothing new may start, yet the activity still finishes.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
	}
}
