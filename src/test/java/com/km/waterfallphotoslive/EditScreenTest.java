/*
 * Robolectric tests drive the EditScreen activity only through its views and public or reflected
 * methods, then check the DrawView's images and strokes, panel visibility, toasts, dialogs and
 * files written under DCIM. Before each test a 200x300 grey picture is set as the overlay and a
 * fresh activity is built in screen mode 1. The helpers click, pick and addText wrap the common
 * steps, and each click idles the main looper so work the click posted has run before any
 * assertion. AsyncTask work runs inline unless a test swaps the executor.
 */
package com.km.waterfallphotoslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.waterfallphotoslive.bean.Constants;
import com.km.waterfallphotoslive.framework.FramesAndCordinateManager;
import com.km.waterfallphotoslive.textoverimageview.DrawView;
import com.km.waterfallphotoslive.textoverimageview.Image;
import com.km.waterfallphotoslive.utils.PreferenceUtil;
import com.km.waterfallphotoslive.utils.TextObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The activity, dialogs, toasts, content resolver and main looper are Android framework classes
 * backed by Robolectric shadows, not a device.
 */
@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

	/**
	 * The picture's colour: any pixel still this grey had nothing drawn over it.
	 */
	private static final int GREY = Color.rgb(128, 128, 128);
	/**
	 * A new activity for every test, built in open().
	 */
	private EditScreen screen;
	/**
	 * The view that holds the added texts and pictures and the freehand strokes.
	 */
	private DrawView drawView;

	@Before
	public void open() {
		// Runs every AsyncTask body at once on the calling thread. The picker test swaps in a real
		// worker thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(GREY);
		// Set before the activity is built, because setup() runs onCreate and the tests expect
		// this grey picture on the DrawView.
		Constants.BITMAP_OVERLAY = picture;
		// Robolectric's setup() takes the activity through create, start, resume and visible, so
		// its views exist before the first test line.
		screen = Robolectric.buildActivity(EditScreen.class, new Intent().putExtra("screenMode", 1))
				.setup().get();
		drawView = screen.findViewById(R.id.drawView);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		// Runs what the click posted to the main looper, such as panel changes and toasts, before
		// the caller looks.
		ShadowLooper.idleMainLooper();
	}

	private int visibility(int id) {
		return screen.findViewById(id).getVisibility();
	}

	/**
	 * Opens the add-text panel, types the text and presses next, then draws a frame so the new
	 * text is laid out. Returns the last image as a TextObject. If next adds nothing, this still
	 * returns the last image, or fails on an empty list.
	 */
	private TextObject addText(String text) {
		click(R.id.tv_addtext);
		((EditText) screen.findViewById(R.id.editText_add_text)).setText(text);
		click(R.id.imageView_next);
		Device.screen(screen);
		return (TextObject) drawView.getImages().get(drawView.getImages().size() - 1);
	}

	/** Picks a colour in the picker that the button opened, and says OK. */
	private void pick(int button, int red, int green, int blue) {
		click(button);
		// The colour picker is the latest AlertDialog the screen showed.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// In the custom view's first child, children 1 to 3 are the red, green and blue sliders;
		// child 0 is left alone. In the tests a value of 255 gives a full channel, e.g. (0, 0,
		// 255) gives Color.BLUE.
		ViewGroup sliders = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) sliders.getChildAt(1)).setProgress(red);
		((SeekBar) sliders.getChildAt(2)).setProgress(green);
		((SeekBar) sliders.getChildAt(3)).setProgress(blue);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Builds one MotionEvent with one pointer per x,y pair, with pointer ids 0, 1… in pair order
	 * and pressure 1. Four floats give two pointers. The event time is 10 ms after down; meta,
	 * button, device, edge, source and flags are 0.
	 */
	private static MotionEvent fingers(long down, int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		return MotionEvent.obtain(down, down + 10, action, properties.length, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void addsTextInTheSavedColourAndRestylesIt() {
		click(R.id.tv_addtext);
		assertEquals(View.VISIBLE, visibility(R.id.view_add_text));
		assertEquals(View.GONE, visibility(R.id.bottombar));
		// The colour is chosen before any text exists, so it is stored as a preference that the
		// new text picks up.
		pick(R.id.imageView_color, 0, 0, 255);
		assertEquals(Color.BLUE, PreferenceUtil.getFontColor(screen));
		TextObject text = addText("Hello");
		assertEquals("Hello", text.getCurrentText());
		assertEquals("fonts/AlexBrush-Regular.ttf", text.getFont());
		assertEquals(Color.BLUE, text.getColor());
		assertEquals(screen.getString(R.string.msg_text_added), ShadowToast.getTextOfLatestToast());
		// Adding text swaps the main text panel for the font panel.
		assertEquals(View.VISIBLE, visibility(R.id.layout_add_text_font));
		assertEquals(View.GONE, visibility(R.id.layout_add_text_main));
		Bitmap shown = Device.draw(drawView);
		// Counts pixels on the text's centre row that are exactly blue; more than three means the
		// text was really drawn in that colour.
		int blue = 0;
		for (int x = 0; x < shown.getWidth(); x++)
			blue += shown.getPixel(x, (int) text.getCenterY()) == Color.BLUE ? 1 : 0;
		assertTrue(blue > 3);

		ViewGroup fonts = screen.findViewById(R.id.linearLayout_text_styles);
		// Five font choices; child 1 is Chunkfive.
		assertEquals(5, fonts.getChildCount());
		fonts.getChildAt(1).performClick();
		// Restyling leaves one image, not two, and keeps its text, colour and centre.
		TextObject restyled = (TextObject) drawView.getImages().get(0);
		assertEquals(1, drawView.getImages().size());
		assertEquals("fonts/Chunkfive.otf", restyled.getFont());
		assertEquals("Hello", restyled.getCurrentText());
		assertEquals(Color.BLUE, restyled.getColor());
		assertEquals(text.getCenterX(), restyled.getCenterX(), 0);
		assertEquals(text.getCenterY(), restyled.getCenterY(), 0);

		// Back leaves the font panel for the main panel; done then closes the whole add-text
		// panel.
		click(R.id.imageView_back);
		assertEquals(View.VISIBLE, visibility(R.id.layout_add_text_main));
		assertEquals(View.GONE, visibility(R.id.layout_add_text_font));
		click(R.id.imageView_done_text);
		assertEquals(View.GONE, visibility(R.id.view_add_text));
		assertEquals(View.VISIBLE, visibility(R.id.bottombar));
	}

	@Test
	public void emptyTextOnlyTellsSo() {
		// next with nothing typed only shows a toast: no image is added and the main panel stays
		// open.
		click(R.id.tv_addtext);
		click(R.id.imageView_next);
		assertEquals(screen.getString(R.string.msg_empty_text), ShadowToast.getTextOfLatestToast());
		assertTrue(drawView.getImages().isEmpty());
		assertEquals(View.VISIBLE, visibility(R.id.layout_add_text_main));
	}

	@Test
	public void restylingAMovedAndTurnedTextKeepsItsPlace() {
		TextObject text = addText("Hi");
		Image.PositionAndScale moved = new Image.PositionAndScale();
		// As the asserts read it, this sets the centre to (90,120), scale 2 and angle 1 radian.
		moved.set(90, 120, true, 2, false, 2, 2, true, 1);
		text.setPos(moved);
		((ViewGroup) screen.findViewById(R.id.linearLayout_text_styles)).getChildAt(3).performClick();
		TextObject restyled = (TextObject) drawView.getImages().get(0);
		assertEquals("fonts/Nobile-Regular.ttf", restyled.getFont());
		assertEquals(90, restyled.getCenterX(), 0);
		assertEquals(120, restyled.getCenterY(), 0);
		assertEquals(2, restyled.getScaleX(), 0);
		assertEquals(1, restyled.getAngle(), 0);
	}

	@Test
	public void fingersMoveScaleAndTurnATextAndADoubleTapDeletesIt() {
		TextObject text = addText("Hello");
		float x = text.getCenterX(), y = text.getCenterY();
		// A one-finger drag of (+30,+20) that starts on the text moves its centre by the same
		// amount.
		Device.drag(drawView, x, y, x + 30, y + 20);
		assertEquals(x + 30, text.getCenterX(), 0.01);
		assertEquals(y + 20, text.getCenterY(), 0.01);
		x += 30;
		y += 20;

		long down = SystemClock.uptimeMillis();
		// Two fingers start 20 px apart on a horizontal line through the centre and end 40 px
		// apart on a vertical one. The distance doubles, so scale goes to 2; the line turns a
		// quarter turn, so the angle goes to π/2. The midpoint stays at x.
		drawView.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, x - 10, y));
		// A second finger down: the action code is or-ed with pointer index 1 shifted by
		// ACTION_POINTER_INDEX_SHIFT.
		drawView.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 10, y, x + 10, y));
		drawView.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20));
		drawView.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y - 20, x, y + 20));
		drawView.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, x, y - 20));
		assertEquals(2, text.getScaleX(), 0.01);
		assertEquals(2, text.getScaleY(), 0.01);
		assertEquals(Math.PI / 2, text.getAngle(), 0.01);
		assertEquals(x, text.getCenterX(), 0.01);

		long t = SystemClock.uptimeMillis();
		// Two quick taps on the same spot, the second down 150 ms after the first, count as a
		// double tap and open the options dialog. Item 0 deletes the text.
		Device.touch(drawView, t, MotionEvent.ACTION_DOWN, x, y);
		Device.touch(drawView, t + 50, MotionEvent.ACTION_UP, x, y);
		Device.touch(drawView, t + 150, MotionEvent.ACTION_DOWN, x, y);
		Device.touch(drawView, t + 200, MotionEvent.ACTION_UP, x, y);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose your option", shadowOf(options).getTitle().toString());
		assertEquals("Delete", shadowOf(options).getItems()[0].toString());
		shadowOf(options).clickOnItem(0);
		assertTrue(drawView.getImages().isEmpty());
	}

	@Test
	public void aLongPressOnATextOpensTheOptionsButATouchBesideItDoesNot() {
		TextObject text = addText("Hello");
		long t = SystemClock.uptimeMillis();
		// A long press at (5,5), off the text, must not open a dialog.
		Device.touch(drawView, t, MotionEvent.ACTION_DOWN, 5, 5);
		// Advances the main looper past the long-press timeout so any pending long-press callback
		// runs.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		Device.touch(drawView, t + 10, MotionEvent.ACTION_UP, 5, 5);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The same long press on the text's centre opens the options dialog.
		Device.touch(drawView, t, MotionEvent.ACTION_DOWN, text.getCenterX(), text.getCenterY());
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aTurnedTextIsHitWithinItsTurnedBounds() {
		TextObject text = addText("Hello");
		float x = text.getCenterX(), y = text.getCenterY();
		// Steps right from the centre until a point falls outside, giving the half-width. For
		// example, half = 40 means x+40 is inside and x+41 is not.
		int half = 0;
		while (text.containsPoint(x + half + 1, y))
			half++;
		assertTrue(half > 10);
		assertFalse(text.containsPoint(x + half + 1, y));
		Image.PositionAndScale turned = new Image.PositionAndScale();
		// A quarter turn about the same centre at scale 1. The width now lies along y, so x+half
		// falls outside and y+half falls inside.
		turned.set(x, y, true, 1, false, 1, 1, true, (float) (Math.PI / 2));
		text.setPos(turned);
		assertFalse(text.containsPoint(x + half, y));
		assertTrue(text.containsPoint(x, y + half));
		// The test checks two pixels past the turned edge, so it allows one pixel of slack.
		assertFalse(text.containsPoint(x, y + half + 2));
	}

	@Test
	public void drawsStrokesInTheChosenColourAndSizeWithUndoAndRedo() {
		click(R.id.tv_drawonimage);
		assertEquals(View.VISIBLE, visibility(R.id.view_draw_text));
		assertEquals(View.GONE, visibility(R.id.bottombar));
		// Green is picked in the drawing panel and stored as the draw-colour preference.
		pick(R.id.imageView_draw_color, 0, 255, 0);
		assertEquals(Color.GREEN, PreferenceUtil.getDrawColor(screen));
		SeekBar size = screen.findViewById(R.id.seekBarBrushSize);
		assertEquals(View.VISIBLE, size.getVisibility());
		// Slider progress 5 gives a stroke width of 10, as asserted below.
		size.setProgress(5);
		Device.screen(screen);
		// A single drag through three points makes a single stroke along y = 100.
		Device.drag(drawView, 60, 100, 100, 100, 150, 100);
		assertEquals(1, drawView.mDrawingList.size());
		assertEquals(10, drawView.mDrawingList.get(0).getStrokeWidth());
		assertEquals(Color.GREEN, drawView.mDrawingList.get(0).getPaint().getColor());
		assertEquals(Color.GREEN, Device.draw(drawView).getPixel(100, 100));
		// With width 10, the stroke covers about 5 px on each side of y = 100, so y = 110 is still
		// grey.
		assertEquals(GREY, Device.draw(drawView).getPixel(100, 110));

		// The brush-size button toggles the slider: one click hides it, the next shows it.
		click(R.id.imageView_brush_size);
		assertEquals(View.GONE, size.getVisibility());
		click(R.id.imageView_brush_size);
		assertEquals(View.VISIBLE, size.getVisibility());
		// Undo removes the stroke from the list and from the picture; redo brings it back.
		click(R.id.imageView_undo);
		assertTrue(drawView.mDrawingList.isEmpty());
		assertEquals(GREY, Device.draw(drawView).getPixel(100, 100));
		click(R.id.imageView_redo);
		assertEquals(1, drawView.mDrawingList.size());
		click(R.id.imageView_draw_done);
		assertEquals(View.VISIBLE, visibility(R.id.bottombar));
		assertEquals(View.GONE, visibility(R.id.view_draw_text));
		// Once the drawing panel is closed, a drag adds no stroke.
		Device.drag(drawView, 60, 150, 150, 150);
		assertEquals(1, drawView.mDrawingList.size());
	}

	@Test
	public void undoAndRedoWithNothingToMoveDoNothing() {
		click(R.id.tv_drawonimage);
		// With no strokes, undo and redo change nothing.
		click(R.id.imageView_undo);
		click(R.id.imageView_redo);
		assertTrue(drawView.mDrawingList.isEmpty());
		Device.drag(drawView, 60, 100, 150, 100);
		// Nothing was undone, so redo after a new stroke leaves the count at 1.
		click(R.id.imageView_redo);
		assertEquals(1, drawView.mDrawingList.size());
	}

	@Test
	public void savesThePictureWithItsStrokesToTheCameraFolder() {
		// The phone's gallery as the app's Android versions keep it: it takes a file's path.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// With DCIM/Camera present, the screen saves there.
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		assertTrue(camera.mkdirs());
		click(R.id.tv_drawonimage);
		pick(R.id.imageView_draw_color, 255, 0, 0);
		Device.screen(screen);
		// A stroke across the picture at 80% of its height, drawn with the drawing panel open.
		Rect drawn = new Rect(drawView.dest);
		// 80% down the picture; for example, top 0 and height 500 give y = 400.
		int y = drawn.top + drawn.height() * 8 / 10;
		Device.drag(drawView, drawn.left, y, drawn.centerX(), y, drawn.right, y);
		click(R.id.imageView_draw_done);
		Device.screen(screen);
		// Closing the panel leaves the picture's rectangle unchanged, so the stroke is still at y.
		assertEquals(drawn, drawView.dest);
		assertEquals(Color.RED, Device.draw(drawView).getPixel(drawn.centerX(), y));

		TextView save = screen.findViewById(R.id.tv_save);
		long t = SystemClock.uptimeMillis();
		// The save label turns green while pressed and white after the finger lifts.
		Device.touch(save, t, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(screen.getColor(R.color.green), save.getCurrentTextColor());
		Device.touch(save, t + 50, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(screen.getColor(R.color.white), save.getCurrentTextColor());
		// Lets the save, started by the touch, run and post its toast.
		ShadowLooper.idleMainLooper();

		assertEquals("Frame saved successfully to Gallery.", ShadowToast.getTextOfLatestToast());
		File[] saved = camera.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("WaterFallCollage\\d+\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved file has the picture's own size, not the view's.
		assertEquals(drawView.dest.width(), picture.getWidth());
		assertEquals(drawView.dest.height(), picture.getHeight());
		int stroke = picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 8 / 10);
		// The JPEG is lossy, so the colours are checked within margins: red near the stroke, and
		// about 128 on the grey 90% down.
		assertTrue(Color.red(stroke) > 200 && Color.green(stroke) < 60);
		assertTrue(Math.abs(Color.red(picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 9 / 10)) - 128) < 10);
		// The gallery's first insert carries the saved file's path in the DATA column.
		assertEquals(saved[0].getPath(), shadowOf(screen.getContentResolver()).getInsertStatements()
				.get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	public void aFailedWriteIsToldAsAFailure() throws Exception {
		// The camera folder is one where no file can be made.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// DCIM/Camera is a symbolic link to /proc, where no file can be created, so the write
		// fails.
		Files.createSymbolicLink(new File(dcim, "Camera").toPath(), Paths.get("/proc"));
		click(R.id.tv_save);
		assertEquals("Unable to save Frame. Please Check Disk Space.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void picksTheCameraFolderElseTheFullestDcimFolderElsePictures() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// With no DCIM folders, the Pictures folder is used.
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				screen.getCameraDirectory());
		// DCIM gets A with 1 file, B with 2 and .thumbnails with 3. B wins, so .thumbnails is
		// skipped despite holding the most.
		for (String folder : new String[] { "A/1", "B/1", "B/2", ".thumbnails/1", ".thumbnails/2", ".thumbnails/3" }) {
			File file = new File(dcim, folder);
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}
		assertEquals(new File(dcim, "B"), screen.getCameraDirectory());
		// Once an empty Camera folder exists, it is chosen over B.
		assertTrue(new File(dcim, "Camera").mkdir());
		assertEquals(new File(dcim, "Camera"), screen.getCameraDirectory());
	}

	@Test
	public void croppingTrimsOnlyTheTransparentBorder() {
		Bitmap bordered = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// The opaque pixels span x 2 to 6 on row 3, plus (4,7). Their bounds are 5x5 from (2,3),
		// so the crop's (4,0) is the original (6,3), which is black.
		for (int x = 2; x <= 6; x++)
			bordered.setPixel(x, 3, Color.BLACK);
		bordered.setPixel(4, 7, Color.BLACK);
		Bitmap cropped = crop(bordered);
		assertEquals(5, cropped.getWidth());
		assertEquals(5, cropped.getHeight());
		assertEquals(Color.BLACK, cropped.getPixel(4, 0));
		Bitmap empty = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// A fully transparent bitmap comes back as the same object, not a copy.
		assertSame(empty, crop(empty));
	}

	public static class Gallery extends ContentProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	private Bitmap crop(Bitmap bitmap) {
		// cropTransparentArea is private to the screen, so it is called through reflection.
		return ReflectionHelpers.callInstanceMethod(screen, "cropTransparentArea",
				ReflectionHelpers.ClassParameter.from(Bitmap.class, bitmap));
	}

	@Test
	public void thePictureIsFittedAgainWhenTheViewChangesShape() {
		Device.screen(screen);
		// The 200x300 picture fits the view's height first, with room at the sides.
		assertTrue(drawView.dest.left > 0);
		// A 320x600 layout: the 200x300 picture scales by 320/200 = 1.6 to 320x480 and is centred
		// with (600-480)/2 = 60 above and below.
		drawView.layout(0, 0, 320, 600);
		// Drawing is what fits the picture to the new size.
		Device.draw(drawView);
		assertEquals(new Rect(0, 60, 320, 540), drawView.dest);
	}

	@Test
	public void picturesFromAPickerArePlacedOnTheScreensOwnThread() throws Exception {
		// A cancelled result adds nothing.
		shadowOf(screen).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
		assertTrue(drawView.getImages().isEmpty());
		Device.screen(screen);
		File photo = new File(screen.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Pictures load on a thread of their own, as on a phone.
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			Thread worker = new Thread(work);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		ArrayList<String> list = new ArrayList<>();
		list.add(photo.getPath());
		shadowOf(screen).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("list", list));
		// The picture is loaded but not placed until the main looper runs.
		assertTrue(drawView.getImages().isEmpty());
		ShadowLooper.idleMainLooper();
		assertEquals(1, drawView.getImages().size());

		// Frame 5 of the mode-1 frames, and slot (0,1) is chosen, so the gallery result has a
		// frame to fill. frameInfo is static, so it is cleared after use.
		EditScreen.frameInfo = FramesAndCordinateManager.loadFrames(screen, 1).get(5);
		screen.onClickListener(0, 1);
		shadowOf(screen).callOnActivityResult(EditScreen.REQUEST_GALLERY_IMAGE, Activity.RESULT_OK,
				new Intent().putExtra("path", photo.getPath()));
		EditScreen.frameInfo = null;
		assertEquals(1, drawView.getImages().size());
		ShadowLooper.idleMainLooper();
		assertEquals(2, drawView.getImages().size());
	}

	@Test
	public void backStepsOutOneLayerAtATime() {
		addText("Hello");
		// Back first leaves the font panel, then closes the add-text panel, then closes the
		// drawing panel and its slider. Only once all are closed does it finish the activity.
		screen.onBackPressed();
		assertEquals(View.VISIBLE, visibility(R.id.layout_add_text_main));
		assertEquals(View.GONE, visibility(R.id.layout_add_text_font));
		screen.onBackPressed();
		assertEquals(View.GONE, visibility(R.id.view_add_text));
		assertEquals(View.VISIBLE, visibility(R.id.bottombar));
		click(R.id.tv_drawonimage);
		screen.onBackPressed();
		assertEquals(View.GONE, visibility(R.id.view_draw_text));
		assertEquals(View.GONE, visibility(R.id.seekBarBrushSize));
		assertEquals(View.VISIBLE, visibility(R.id.bottombar));
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}
}
