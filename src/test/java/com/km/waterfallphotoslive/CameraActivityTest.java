/*
 * Drives the camera screen in Robolectric, with shadowed cameras, through its whole life: opening
 * on a frame, live preview frames shown in the frame's hole, zoom, switching cameras, the
 * hole-size seek bar, and taking the picture for the edit screen. Preview frames are built as NV21
 * bytes and fed through the camera shadow's preview callback. Failing cameras are stood in by
 * shadows that reject settings or refuse to open. The last two tests check the NV21 decoder and
 * the FIT and CROP scaling rules on their own, with their numbers traced below.
 */
package com.km.waterfallphotoslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import com.km.waterfallphotoslive.bean.Constants;
import com.km.waterfallphotoslive.utils.BitmapUtil;
import com.km.waterfallphotoslive.utils.ScalingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	/**
	 * The colour the decoder gives for the NV21 triple (81, 90, 240), as
	 * yuvFramesTurnIntoTheirColours shows.
	 */
	private static final int RED = Color.rgb(254, 0, 0);
	/**
	 * Frame 6's picture colour away from its holes, as the tests read it at corners and outside
	 * the hole.
	 */
	private static final int FRAME_6 = Color.parseColor("#1565C0");
	private ActivityController<CameraActivity> controller;
	private CameraActivity screen;

	@Before
	public void backCamera() {
		// Background tasks run at once on the calling thread, so a preview frame is converted and
		// shown before preview() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Device.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/** Opens the camera screen on a frame as the start screen does, up to its first preview. */
	private Camera open(int frameIndex, int screenMode) {
		// The same extras the start screen sends: frame index, two photo slots and the screen
		// mode.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
				.putExtra("frameindex", frameIndex).putExtra("noOfPhoto", 2)
				.putExtra("screenMode", screenMode);
		controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		screen = controller.get();
		// The surface callbacks are driven by hand with a 320x470 surface, which is what makes the
		// screen start its preview.
		screen.surfaceCreated(null);
		screen.surfaceChanged(null, 0, 320, 470);
		Device.screen(screen);
		return camera();
	}

	/** The camera as one that zooms, up to level 2, as the screen then finds it. */
	private void zoomsUpToTwo(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.set("zoom-supported", "true");
		parameters.set("max-zoom", "2");
		camera.setParameters(parameters);
		// The screen reads zoom support again only when the surface changes.
		screen.surfaceChanged(null, 0, 320, 470);
	}

	private Camera camera() {
		// Read by reflection; null when the screen failed to open a camera.
		return ReflectionHelpers.getField(screen, "mCamera");
	}

	private void preview(int y, int u, int v) {
		Camera.Size size = camera().getParameters().getPreviewSize();
		// The frame is built at the preview size the camera now reports, so it matches what the
		// screen expects.
		shadowOf(camera()).invokePreviewCallback(Device.nv21(size.width, size.height, y, u, v));
	}

	/** The pixel of the screen at the hole's centre, or at dx from it across. */
	private int screenAtHole(int dx) {
		Rect dest = CameraActivity.drawView.dest;
		// Centre of the rect the frame is drawn into, plus dx pixels across.
		return Device.screen(screen).getPixel(dest.centerX() + dx, dest.centerY());
	}

	@Test
	public void showsTheFrameWithAFeatheredHoleFittedToTheScreen() {
		open(5, 1);
		Bitmap frame = CameraActivity.drawView.getBitmap();
		// The 480x800 frame fitted to the 320x470 screen; the hole's clear radius is 90 of 480.
		assertEquals(282, frame.getWidth());
		assertEquals(470, frame.getHeight());
		// A corner of the frame away from its holes keeps the frame's colour.
		assertEquals(FRAME_6, frame.getPixel(10, 10));
		// Frame centre (141, 235) is fully clear.
		assertEquals(0, Color.alpha(frame.getPixel(141, 235)));
		// Scaled by 282/480 the clear radius of 90 is about 52.9 px, so 59 px out falls just past
		// it, in the feathered ring, and must be partly clear.
		int ring = Color.alpha(frame.getPixel(141 + 59, 235));
		assertTrue(ring > 0 && ring < 255);
		// The frame fitted by height into the drawing view: 800 becomes 422, so 480 becomes 253,
		// and (320 - 253) / 2 = 33 centres it across.
		assertEquals(new Rect(33, 0, 286, 422), CameraActivity.drawView.dest);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		// Screen mode 0 is landscape, mode 1 portrait.
		open(0, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
	}

	@Test
	public void showsTheLivePictureInTheHoleAndSkipsARepeatedFrame() {
		open(5, 1);
		preview(81, 90, 240);
		assertEquals(RED, screenAtHole(0));
		Object shown = ReflectionHelpers.getField(screen, "mOriginal");
		// The same bytes again leave the shown picture object as it was.
		preview(81, 90, 240);
		assertSame(shown, ReflectionHelpers.getField(screen, "mOriginal"));
		// Y 235 with neutral U and V: 1192 * 219 = 261048, and shifted down by 10 bits that is 254
		// on each channel.
		preview(235, 128, 128);
		assertNotSame(shown, ReflectionHelpers.getField(screen, "mOriginal"));
		assertEquals(Color.rgb(254, 254, 254), screenAtHole(0));
	}

	@Test
	public void aFrameBeingTurnedIntoAPictureKeepsItsSizeWhenThePreviewSizeChanges() {
		open(5, 1);
		List<Runnable> conversions = new ArrayList<>();
		// Conversions are now held in a list instead of run, so the size can change between a
		// frame's arrival and its conversion.
		ShadowPausedAsyncTask.overrideExecutor(conversions::add);
		preview(81, 90, 240);
		// Meanwhile the surface changes and a larger preview size now fits.
		Camera.Parameters parameters = camera().getParameters();
		shadowOf(parameters).initSupportedPreviewSizes();
		shadowOf(parameters).addSupportedPreviewSize(320, 240);
		shadowOf(parameters).addSupportedPreviewSize(400, 300);
		screen.surfaceChanged(null, 0, 320, 470);
		assertEquals(400, camera().getParameters().getPreviewSize().width);
		// The held conversion runs only after the preview width became 400, and must still paint
		// the frame correctly.
		conversions.get(0).run();
		assertEquals(RED, screenAtHole(0));
	}

	/** A camera that turns down new settings and hands out copies of its own, as a phone's may. */
	@Implements(Camera.class)
	public static class RejectingCamera extends ShadowCamera {
		@Implementation
		protected Camera.Parameters getParameters() {
			// Each call hands out a fresh copy of the settings, so changing the copy does not
			// change the camera.
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
					ReflectionHelpers.ClassParameter.from(Camera.class, null));
			copy.unflatten(super.getParameters().flatten());
			return copy;
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			throw new RuntimeException("setParameters failed");
		}
	}

	@Test
	@Config(shadows = RejectingCamera.class)
	public void aCameraThatTurnsDownThePreviewSizeIsReadAtItsOwnSize() {
		open(5, 1);
		// The camera keeps its own 640 wide preview, and frames at that size must still decode and
		// show.
		assertEquals(640, camera().getParameters().getPreviewSize().width);
		preview(81, 90, 240);
		assertEquals(RED, screenAtHole(0));
	}

	/** Another app holds the front camera, so opening it fails as it does on a phone. */
	@Implements(Camera.class)
	public static class BusyFrontCamera extends ShadowCamera {
		@Implementation
		protected static Camera open(int cameraId) {
			// Only the front camera is refused; the back camera still opens.
			if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open(cameraId);
		}
	}

	@Test
	@Config(shadows = BusyFrontCamera.class)
	public void aCameraInUseElsewhereLeavesTheScreenWorking() {
		Device.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		zoomsUpToTwo(open(5, 1));
		View switchCamera = screen.findViewById(R.id.imageButtonSwitchCamera);
		switchCamera.performClick();
		// The failed switch leaves no camera, and the zoom click that follows must not stop the
		// screen.
		assertNull(camera());
		screen.findViewById(R.id.imageview_zoom_in).performClick();
		// 120 px from the centre is past the hole, so the frame is still drawn there.
		assertEquals(FRAME_6, screenAtHole(120));
		// Switching again opens the back camera and starts its preview.
		switchCamera.performClick();
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void theFrameIsFittedAgainWhenTheViewChangesShape() {
		open(5, 1);
		// Fitted to the height first, with room at the sides; then the view grows taller.
		assertEquals(33, CameraActivity.drawView.dest.left);
		CameraActivity.drawView.layout(0, 0, 320, 600);
		Device.draw(CameraActivity.drawView);
		// Width now decides: 480 becomes 320 and 800 becomes 533, and (600 - 533) / 2 = 33 centres
		// it down.
		assertEquals(new Rect(0, 33, 320, 566), CameraActivity.drawView.dest);
	}

	@Test
	public void theSeekBarSetsTheHoleSize() {
		open(5, 1);
		View seekBar = screen.findViewById(R.id.seekBarCircleSize);
		assertEquals(View.GONE, seekBar.getVisibility());
		// Tapping the transparent-area button shows the seek bar, and a second tap hides it.
		screen.findViewById(R.id.transparent_area).performClick();
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		Device.screen(screen);
		Rect dest = CameraActivity.drawView.dest;
		// 30 px from the centre is inside the hole at its starting size.
		assertEquals(0, Color.alpha(Device.draw(CameraActivity.drawView)
				.getPixel(dest.centerX() + 30, dest.centerY())));
		// Dragged from the top (largest) to the bottom: the radius goes to its least, 10.
		Device.drag(seekBar, 5, 0, 5, seekBar.getHeight());
		// A drag ending at the bar's full height gives max - max = 0.
		assertEquals(0, ((android.widget.SeekBar) seekBar).getProgress());
		assertEquals(10f, (float) ReflectionHelpers.getField(screen, "mRadius"), 0);
		Device.screen(screen);
		// With radius 10 the same point now falls on the frame.
		assertEquals(FRAME_6, Device.draw(CameraActivity.drawView)
				.getPixel(dest.centerX() + 30, dest.centerY()));
		screen.findViewById(R.id.transparent_area).performClick();
		assertEquals(View.GONE, seekBar.getVisibility());
	}

	@Test
	public void zoomStepsWithinTheCamerasRange() {
		Camera camera = open(5, 1);
		zoomsUpToTwo(camera);
		View zoomIn = screen.findViewById(R.id.imageview_zoom_in);
		View zoomOut = screen.findViewById(R.id.imageview_zoom_out);
		zoomIn.performClick();
		// Each zoom-in click steps by one.
		assertEquals(1, camera.getParameters().getZoom());
		zoomIn.performClick();
		zoomIn.performClick();
		// The third click stays at the camera's maximum of 2.
		assertEquals(2, camera.getParameters().getZoom());
		zoomOut.performClick();
		zoomOut.performClick();
		zoomOut.performClick();
		// Zoom-out stops at 0 however many times it is clicked.
		assertEquals(0, camera.getParameters().getZoom());
	}

	@Test
	public void switchesBetweenBackAndFrontCamera() {
		Device.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		Camera back = open(5, 1);
		View switchCamera = screen.findViewById(R.id.imageButtonSwitchCamera);
		assertEquals(View.VISIBLE, switchCamera.getVisibility());
		switchCamera.performClick();
		// The back camera is released before the front one, id 1, is opened.
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera()).isPreviewing());
		switchCamera.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void noSwitchButtonWithoutAFrontCamera() {
		open(5, 1);
		// Only the back camera from the set-up exists, so there is nothing to switch to.
		assertEquals(View.GONE, screen.findViewById(R.id.imageButtonSwitchCamera).getVisibility());
	}

	@Test
	public void takingThePictureComposesItUnderTheFrameForTheEditScreen() {
		Camera camera = open(5, 1);
		preview(81, 90, 240);
		Device.screen(screen);
		screen.findViewById(R.id.takepicture).performClick();
		Bitmap shot = Constants.BITMAP_OVERLAY;
		// The shot has the frame's fitted size, 282x470, with the live picture at the hole's
		// centre and the frame at the corner.
		assertEquals(282, shot.getWidth());
		assertEquals(470, shot.getHeight());
		assertEquals(RED, shot.getPixel(141, 235));
		assertEquals(FRAME_6, shot.getPixel(10, 10));
		// The edit screen gets the same screen mode, and this screen finishes.
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(EditScreen.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("screenMode", -1));
		assertTrue(screen.isFinishing());
		controller.pause().stop().destroy();
		// Tearing the screen down releases its camera.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void keepsTheCamerasPreviewSizeWhenNoneFitsTheScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
		screen = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		screen.surfaceCreated(null);
		Camera.Parameters parameters = camera().getParameters();
		shadowOf(parameters).initSupportedPreviewSizes();
		// The only listed size, 1280x960, is larger than the 320x470 surface.
		shadowOf(parameters).addSupportedPreviewSize(1280, 960);
		parameters.setPreviewSize(640, 480);
		screen.surfaceChanged(null, 0, 320, 470);
		// So the camera's own 640 wide size is kept, and the preview still starts.
		assertEquals(640, camera().getParameters().getPreviewSize().width);
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void yuvFramesTurnIntoTheirColours() {
		int[] rgb = new int[4];
		BitmapUtil.decodeYUV420SP(rgb, Device.nv21(2, 2, 255, 128, 128), 2, 2);
		// Y 255 gives 1192 * 239 = 284888, clamped to 262143, so every channel is 255.
		assertEquals(Color.WHITE, rgb[3]);
		BitmapUtil.decodeYUV420SP(rgb, Device.nv21(2, 2, 16, 128, 128), 2, 2);
		// Y 16 is the floor, giving 0 on every channel.
		assertEquals(Color.BLACK, rgb[0]);
		BitmapUtil.decodeYUV420SP(rgb, Device.nv21(2, 2, 81, 90, 240), 2, 2);
		// The four pixels share one U and V pair, so all take the same colour.
		assertEquals(RED, rgb[2]);
		assertEquals(RED, BitmapUtil.convertPixelsToBitmap(rgb, 2, 2).getPixel(1, 1));
	}

	@Test
	public void fitKeepsTheWholePictureAndCropFillsTheTarget() {
		Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.GREEN);
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++) {
				wide.setPixel(x, y, Color.RED);
				wide.setPixel(x + 200, y, Color.BLUE);
			}
		Bitmap fit = ScalingUtilities.createScaledBitmap(wide, 150, 150, ScalingUtilities.ScalingLogic.FIT);
		assertEquals(150, fit.getWidth());
		// Source aspect 3 is wider than the square target, so the height becomes round(150 / 3) =
		// 50.
		assertEquals(50, fit.getHeight());
		// Target x 10 maps back to source x 20, inside the red left square.
		assertEquals(Color.RED, fit.getPixel(10, 25));
		Bitmap crop = ScalingUtilities.createScaledBitmap(wide, 50, 50, ScalingUtilities.ScalingLogic.CROP);
		assertEquals(50, crop.getWidth());
		assertEquals(50, crop.getHeight());
		// cropWidth is round(100 * 1) = 100 and left is (300 - 100) / 2 = 100, so only the green
		// middle is kept.
		assertEquals(Color.GREEN, crop.getPixel(0, 0));
		assertEquals(Color.GREEN, crop.getPixel(49, 49));
		Bitmap tall = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
		fit = ScalingUtilities.createScaledBitmap(tall, 100, 100, ScalingUtilities.ScalingLogic.FIT);
		// Aspect 0.25 is narrower than the target, so the width becomes round(100 * 0.25) = 25.
		assertEquals(25, fit.getWidth());
		assertEquals(100, fit.getHeight());
		crop = ScalingUtilities.createScaledBitmap(tall, 100, 100, ScalingUtilities.ScalingLogic.CROP);
		// cropHeight is 100 and top is (400 - 100) / 2 = 150, so the middle quarter fills the
		// target.
		assertEquals(100, crop.getWidth());
		assertEquals(100, crop.getHeight());
	}
}
