/*
 * Runs a live camera preview behind a picture frame whose holes are made transparent, and merges
 * the two into one image for the editing screen. onCreate reads the frame index and screen mode
 * from the intent, locks the orientation, and starts TransparentCreatorAsync. That task loads the
 * static frameInfo and gives the holed frame bitmap to drawView. The surface callbacks open the
 * camera, pick a preview size and start the preview. Each preview frame is decoded from YUV on a
 * background task, rotated, sent through the handler and cropped into the hole chosen via drawView
 * by placePreviewInFrame. The capture button stacks the preview under the frame and passes the
 * result to EditScreen through Constants.BITMAP_OVERLAY.
 */
package com.km.waterfallphotoslive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.waterfallphotoslive.bean.Constants;
import com.km.waterfallphotoslive.framework.FrameInfo;
import com.km.waterfallphotoslive.framework.FramesAndCordinateManager;
import com.km.waterfallphotoslive.framework.RRX;
import com.km.waterfallphotoslive.framework.TransparentCreatorUtil;
import com.km.waterfallphotoslive.listener.ImageSave;
import com.km.waterfallphotoslive.textoverimageview.DrawViewLandScape;
import com.km.waterfallphotoslive.utils.BitmapUtil;
import com.km.waterfallphotoslive.utils.ScalingUtilities;
import com.km.waterfallphotoslive.utils.VerticalSeekBar;
import com.km.waterfallphotoslive.view.PreviewView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class CameraActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener, Camera.PreviewCallback, ImageSave, DrawViewLandScape.ClickListener
 {
	/**
	 * Last parameters read by setZoomControls, startCameraSafely and the zoom handlers;
	 * surfaceChanged works on its own local copy instead.
	 */
	private Camera.Parameters parameters;
	/**
	 * Preview size picked by getBestPreviewSize in surfaceChanged; null when no supported size
	 * fits inside the screen bounds.
	 */
	private Camera.Size size;
	/**
	 * Null while no camera is open; startCameraSafely leaves it null when opening fails, so every
	 * user must check it.
	 */
	private Camera mCamera;
	/**
	 * True from startPreview in surfaceChanged until stopPreview there or in releaseCamera.
	 */
	private boolean previewing = false;
	private LayoutInflater controlInflater = null;
	private ImageView mImgBtnCamera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageButton btnSwitchCamera;
	private VerticalSeekBar seekbarCircle;
	/**
	 * Passed to Camera.open as a camera index and also compared with CAMERA_FACING_BACK (0) and
	 * CAMERA_FACING_FRONT (1), so switchCamera toggles between indexes 0 and 1.
	 */
	private int currentCameraId = 0;
	private PreviewView mViewPreview;
	/**
	 * Latest preview crop, scaled to previewRect and handed to mViewPreview.
	 */
	Bitmap mbitmap = null;
	/**
	 * Hole size passed to TransparentCreatorUtil; the seekbar sets it, with a floor of 10.
	 */
	private float mRadius = 90;
	/**
	 * Display rotation constant (Surface.ROTATION_*), recorded by setCameraDisplayOrientation and
	 * onConfigurationChanged.
	 */
	private static int mRotation = 0;
	private int mShapeResId;
	/**
	 * ARGB buffer for one decoded frame, always reallocated as width*height of previewSize
	 * whenever that is re-read; a 640x480 preview needs 307200 ints.
	 */
	private int[] pixels;
	private Camera.Size previewSize;
	/**
	 * Latest decoded and rotated frame; written by the background task and read on the UI thread
	 * when the handler fires.
	 */
	private Bitmap mOriginal;
	private byte[] mByteData;
	/**
	 * Bytes of the last converted frame; onPreviewFrame skips a frame whose bytes are equal to
	 * these.
	 */
	private byte[] prevData;
	/**
	 * Stays -1 until the orientation listener first reports, then holds one of the ORIENTATION_
	 * constants below.
	 */
	private int mOrientation = -1;
	private static final int ORIENTATION_PORTRAIT_NORMAL = 1;
	private static final int ORIENTATION_PORTRAIT_INVERTED = 2;
	private static final int ORIENTATION_LANDSCAPE_NORMAL = 3;
	private static final int ORIENTATION_LANDSCAPE_INVERTED = 4;
	/**
	 * Gate for frame conversion: cleared when a conversion starts, set again by the handler once
	 * it has a bitmap, so new frames are dropped meanwhile.
	 */
	private boolean isPreviousDone = true;
	private static final String TAG = CameraActivity.class.getSimpleName();
	private int selectedIndex = 0;
	/**
	 * Display size in pixels from getDisplaySize; bounds the preview size and the letterbox math.
	 */
	private Point point;
	/**
	 * Hole rectangle in view coordinates, already offset by drawView.dest; null until
	 * placePreviewInFrame first computes it.
	 */
	private RectF previewRect;
	/**
	 * screenMode 0 means landscape, any other value portrait; noOfPhoto is passed to
	 * FramesAndCordinateManager.loadFrames.
	 */
	int noOfPhoto, screenMode;
	/**
	 * Static, so getArrayForLayout can read the frame loaded by TransparentCreatorAsync without an
	 * instance.
	 */
	public static FrameInfo frameInfo;
	private OrientationEventListener mOrientationEventListener;
	private boolean isZoomSupported;
	/**
	 * Index into frameInfo.getRects() of the hole the preview fills; set through drawView's click
	 * listener and 0 until then.
	 */
	private int choice;
	int numberOfTransparentArea;
	public static DrawViewLandScape drawView;
	private Display display;
	private RectF frameRect;

	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	Camera.PictureCallback myPictureCallback_JPGLeft = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The layout holds the camera SurfaceView; overlapping_views is then added over it, so the
		// preview view and drawView draw above the camera picture.
		setContentView(R.layout.activity_panorama);
		numberOfTransparentArea = 0;
		mShapeResId = R.drawable.circle;
		surfaceView = (SurfaceView) findViewById(R.id.camerapreview);
		surfaceHolder = surfaceView.getHolder();
		// Registering the callback makes surfaceCreated and surfaceChanged open and start the
		// camera only once the surface exists.
		surfaceHolder.addCallback(this);
		// Push buffers are needed for camera preview on older platform versions; newer ones set
		// this type on their own.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		controlInflater = LayoutInflater.from(getBaseContext());
		View viewImages = controlInflater.inflate(R.layout.overlapping_views,
				null);
		ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(viewImages, layoutParamsControl);
		mViewPreview = (PreviewView) viewImages
				.findViewById(R.id.imageViewTransparentPreview);
		mImgBtnCamera = (ImageView) findViewById(R.id.takepicture);
		mImgBtnCamera.setOnClickListener(this);
		seekbarCircle = (VerticalSeekBar) viewImages
				.findViewById(R.id.seekBarCircleSize);
		btnSwitchCamera = (ImageButton) findViewById(R.id.imageButtonSwitchCamera);
		
		// isFrontCameraAvailable returns -1 when no camera reports front facing, so there is
		// nothing to switch to.
		if(isFrontCameraAvailable()==-1)
		btnSwitchCamera.setVisibility(View.GONE);
		drawView = (DrawViewLandScape)viewImages.findViewById(R.id.drawView);
		drawView.setOnButtonClickListener(this);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		point = getDisplaySize(display);

		// Defaults: frame 0, and screenMode 1 (portrait) when the extra is absent.
		selectedIndex = getIntent().getIntExtra("frameindex", 0);
		screenMode = getIntent().getIntExtra("screenMode", 1);

		// The rotation table in onPreviewFrame and the hole rounding in placePreviewInFrame both
		// branch on this same screenMode.
		if (screenMode == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		noOfPhoto = 1;
		// First frame build; its progress dialog cannot be cancelled and stays up until the holed
		// frame reaches drawView.
		new TransparentCreatorAsync().execute(selectedIndex);
		
		mViewPreview.setVisibility(View.VISIBLE);
		seekbarCircle.setMax(100);
		seekbarCircle.setProgress((int) mRadius);
		seekbarCircle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Clamps small values, so progress 4 gives radius 10; this only stores the
						// radius, and the frame is rebuilt when the drag stops.
						progress = (progress < 10) ? 10 : progress;
						mRadius = progress;

					}
				});

		seekbarCircle
				.setSeekBarStopListener(new VerticalSeekBar.OnSeekBarStopListener() {

					@Override
					public void onSeekStop(int progress) {

						// Each drag stop starts a new build with the current mRadius and the same
						// frame index.
						new TransparentCreatorAsync()
								.execute(selectedIndex);

					}
				});

		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("CameraActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		// An interstitial is shown only when the ad client reports one ready.
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}
	 /**
	  * Display.getSize throws NoSuchMethodError on platforms older than API 13, so the catch falls
	  * back to the deprecated getWidth and getHeight.
	  */
	 @Deprecated
	 @SuppressLint("NewApi")
	 private static Point getDisplaySize(final Display display) {
	     final Point point = new Point();
	     try {
	         display.getSize(point);
	     } catch (NoSuchMethodError ignore) {
	         point.x = display.getWidth();
	         point.y = display.getHeight();
	     }
	     return point;
	 }
	
	@Override
	protected void onResume() {
		// The listener is created once and reused on later resumes. Degrees 315 to 44 map to
		// portrait normal, 225 to 314 to landscape normal, 135 to 224 to portrait inverted, and 45
		// to 134 to landscape inverted; ORIENTATION_UNKNOWN (-1) is below 45, so it counts as
		// portrait normal. For example, 300 gives landscape normal.
		if (mOrientationEventListener == null) {
			mOrientationEventListener = new OrientationEventListener(this,
					SensorManager.SENSOR_DELAY_NORMAL) {

				@Override
				public void onOrientationChanged(int orientation) {

					if (orientation >= 315 || orientation < 45) {
						if (mOrientation != ORIENTATION_PORTRAIT_NORMAL) {
							mOrientation = ORIENTATION_PORTRAIT_NORMAL;
						}
					} else if (orientation < 315 && orientation >= 225) {
						if (mOrientation != ORIENTATION_LANDSCAPE_NORMAL) {
							mOrientation = ORIENTATION_LANDSCAPE_NORMAL;
						}
					} else if (orientation < 225 && orientation >= 135) {
						if (mOrientation != ORIENTATION_PORTRAIT_INVERTED) {
							mOrientation = ORIENTATION_PORTRAIT_INVERTED;
						}
					} else {
						if (mOrientation != ORIENTATION_LANDSCAPE_INVERTED) {
							mOrientation = ORIENTATION_LANDSCAPE_INVERTED;
						}
					}

				}
			};
		}
		// Without an orientation sensor the listener is never enabled and mOrientation stays -1.
		if (mOrientationEventListener.canDetectOrientation()) {
			mOrientationEventListener.enable();
		}
		Log.v("camera", "onResume");
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		if (mCamera != null) {
			// Clearing the callback stops new frames from starting conversions while the activity
			// closes.
			mCamera.setPreviewCallback(null);
			
		}
		// Frame results are sent as plain Messages whose what defaults to 0, so this drops any
		// that are still pending.
		handler.removeMessages(0);
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Frees the last frame bitmap before the camera is released.
		if (mOriginal != null) {
			mOriginal.recycle();
			mOriginal = null;
		}
		pixels = null;
		mViewPreview.onDestroy();
		System.gc();
		releaseCamera();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// onResume enables it again.
		mOrientationEventListener.disable();
		super.onPause();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v("camera", "surfaceChanged");
		// The camera may be missing if surfaceCreated could not open it or it was released; one
		// more open is tried here.
		if (mCamera == null) {
			startCameraSafely();
		}
		// Make sure to stop the preview before resizing or reformatting it.
		if (previewing) {
			mCamera.stopPreview();
			previewing = false;
		}
		// Called before the null check because setZoomControls handles a null camera by turning
		// zoom off.
		setZoomControls(mCamera);
		if (mCamera != null) {
			// Now that the size is known, set up the camera parameters
			// and begin the preview.
			try {
				mCamera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Camera.Parameters parameters = mCamera.getParameters();

			// Supported preview sizes are given with the long side as width, so in portrait the
			// screen bounds are swapped: a 1080x1920 screen is searched with width bound 1920 and
			// height bound 1080.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				size = getBestPreviewSize(point.y, point.x, parameters);
			} else {
				size = getBestPreviewSize(point.x, point.y, parameters);
			}
			// When no size fits, the camera keeps its current preview size, and previewSize below
			// is still read from the camera.
			if (size != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setSizeForPreview(size.height, size.width);

			} else {

				setSizeForPreview(size.width, size.height);
			}
				parameters.setPreviewSize(size.width, size.height);
				// The picture size is set equal to the preview size; if the camera rejects this,
				// the catch below re-reads its parameters.
				parameters.setPictureSize(size.width, size.height);
			}
			// Re-read so the pixel buffer matches what the camera will actually deliver.
			previewSize = parameters.getPreviewSize();
			pixels = new int[previewSize.width * previewSize.height];
			try {
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				// The camera keeps its own preview size when it rejects the parameters, so they are
				// re-read and the buffer is sized again from that.
				parameters = mCamera.getParameters();
				previewSize = parameters.getPreviewSize();
				pixels = new int[previewSize.width * previewSize.height];
			}
			mCamera.startPreview();
			previewing = true;
		}

	}

	
	/**
	 * Records the new camera's maximum zoom but does not reset currentZoomLevel.
	 */
	private void setZoomControls(Camera camera) {

		if (mCamera != null) {
			parameters = mCamera.getParameters();
			// Check if zoom is supported by the camera
			if (parameters.isZoomSupported()) {
				maxZoomLevel = parameters.getMaxZoom();

			
				isZoomSupported = true;
			} else {
				isZoomSupported = false;
			}
		} else {
			// No camera could be opened, so there is nothing to zoom.
			isZoomSupported = false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, acquire the camera.
		startCameraSafely();

	}

	/**
	 * When the camera cannot be opened (another app holds it) or set up, it is released and mCamera
	 * is left null, so callers must check it.
	 */
	private void startCameraSafely() {
			Log.v("camera", "outside");
			try {
				// Camera.open throws a RuntimeException when the camera is in use or the index
				// does not exist; the catch then releases and nulls mCamera.
				mCamera = Camera.open(currentCameraId);
				Log.v("camera", "inside");
				parameters = mCamera.getParameters();
				previewSize = parameters.getPreviewSize();
				// The buffer is sized from the default preview size for now; surfaceChanged
				// reallocates it after choosing a size.
				pixels = new int[previewSize.width * previewSize.height];
				setCameraDisplayOrientation(this, currentCameraId, mCamera);
				// From here on onPreviewFrame is called for every frame once the preview starts.
				mCamera.setPreviewCallback(this);
			} catch (Exception e) {
				if (mCamera != null)
					mCamera.release();
				mCamera = null;
			}
		
	}

	/**
	 * Combines the sensor mounting angle with the display rotation. For a front camera mounted at
	 * 270 with rotation 0: (270+0)%360=270, mirrored to (360-270)%360=90. For a back camera at 90
	 * with rotation 90: (90-90+360)%360=0.
	 */
	void setCameraDisplayOrientation(Activity activity, int cameraId,
			Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		int result = 0;
		mRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (mRotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			// compensate the mirror
			result = (360 - result) % 360;
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		// The preview is stopped before the orientation change, and surfaceChanged restarts it.
		camera.stopPreview();
		try {
			// setDisplayOrientation is reached by reflection; any failure is only printed, which
			// leaves the default orientation.
			Method rotateMethod = Camera.class.getMethod(
					"setDisplayOrientation", int.class);
			rotateMethod.invoke(camera, result);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		// stop and release camera
		if (mCamera != null) {
			// The callback is removed before stop and release, so no frame arrives for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			previewing = false;
		}
	}

	/**
	 * Fits a width:height picture into the screen. With a 1080x1920 screen and 480x640, the aspect
	 * is 0.75, viewHeight = 1080/0.75 = 1440, and the top margin is (1920-1440)/2 = 240.
	 */
	void setSizeForPreview(int width, int height) {
		RectF ratio = new RectF();
		float viewWidth = point.x;
		float aspectRatio = width * 1f / height;
		float viewHeight = viewWidth / aspectRatio;
		ratio.top = ratio.bottom = (point.y - viewHeight) / 2f;
		// When the fitted height exceeds the screen, the height is pinned to the screen and the
		// width is centred instead; ratio.right and ratio.bottom hold margins, not edges.
		if (viewHeight > point.y) {// Screen height
			viewHeight = point.y;
			aspectRatio = height * 1f / width;
			viewWidth = viewHeight / aspectRatio;
			ratio.left = ratio.right = (point.x - viewWidth) / 2f;
			ratio.top = ratio.bottom = 0;
		}
		Rect textureRect = new Rect((int) (ratio.left), (int) (ratio.top),
				(int) (ratio.left + viewWidth),
				(int) (ratio.top + viewHeight));

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takepicture:
			// PreviewView is flagged for the whole capture and unflagged after the bitmaps are
			// read.
			mViewPreview.setSavedCalled(true);
			// The frame is scaled to fit the display, then the preview is cropped to the very same
			// size. Drawing the preview first and the frame second at 0,0 lets the transparent
			// holes show the preview.
			Bitmap frameBitmap = ScalingUtilities.createScaledBitmap(
					drawView.getBitmap(), display.getWidth(),
					display.getHeight(), ScalingUtilities.ScalingLogic.FIT);
			Bitmap previewBitmap = ScalingUtilities.createScaledBitmap(
					mViewPreview.getBitmap(), frameBitmap.getWidth(), frameBitmap.getHeight(), ScalingUtilities.ScalingLogic.CROP);
			   Bitmap  bmOverlay = Bitmap.createBitmap(frameBitmap.getWidth(),
	                    frameBitmap.getHeight(), frameBitmap.getConfig());
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(previewBitmap, 0, 0, null);
			canvas.drawBitmap(frameBitmap, 0, 0, null);

			Intent intent = new Intent(CameraActivity.this, EditScreen.class);
			// The merged bitmap travels to EditScreen through this static field, not through the
			// intent, so it must not be recycled here.
			Constants.BITMAP_OVERLAY = bmOverlay;

			intent.putExtra("screenMode", screenMode);
			startActivity(intent);
			finish();
			// Only the two intermediate bitmaps are recycled; bmOverlay stays alive for
			// EditScreen.
			if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
            }
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
			mViewPreview.setSavedCalled(false);		
			
			break;
		case R.id.transparent_area:
			if (seekbarCircle.isShown()) {
				seekbarCircle.setVisibility(View.GONE);
			} else {
				seekbarCircle.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imageview_zoom_in:
			
			// Steps up by one level, never past maxZoomLevel; a failed smooth zoom is ignored, and
			// the level is also set through the parameters.
			if (isZoomSupported) {
				
				if (currentZoomLevel < maxZoomLevel) {
					currentZoomLevel++;
					try {
						mCamera.startSmoothZoom(currentZoomLevel);
					} catch (Exception e) {
					}
					parameters = mCamera.getParameters();
					parameters.setZoom(currentZoomLevel);
					try {
						// Finally change the camera parameters
						mCamera.setParameters(parameters);
					} catch (Exception e) {
						Log.e("tag", "Zoom level not supported!");
					}
				}
			}

			break;
		case R.id.imageview_zoom_out:

			if (isZoomSupported) {
				// Check if the minimum zoom level is reached
				if (currentZoomLevel > 0) {

					
					currentZoomLevel--;
					// Tell the camera to zoom
					try {
						mCamera.startSmoothZoom(currentZoomLevel);
					} catch (Exception e) {
					}
					// Get the camera parameters
					parameters = mCamera.getParameters();
					// Set the new zoom level in the camera parameters
					parameters.setZoom(currentZoomLevel);
					try {
						// Finally change the camera parameters
						mCamera.setParameters(parameters);
					} catch (Exception e) {
						Log.e("tag", "Zoom level not supported!");
					}
				}
			}
			break;
		case R.id.imageButtonSwitchCamera:
			switchCamera();
			break;
	
		}
		
	}

	/**
	 * Zoom step of the current camera; kept across camera switches and only reapplied when the new
	 * camera allows it.
	 */
	int currentZoomLevel = 0, maxZoomLevel = 0;

	private void switchCamera() {

		if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		// The old camera must be released before the other one can be opened.
		releaseCamera();
		startCameraSafely();
		// surfaceChanged ignores its arguments and uses the surfaceHolder field, so this restarts
		// the preview and re-reads zoom support for the new camera.
		surfaceChanged(null, 0, 0, 0);
		// Reapply the current zoom level to the new camera

		if (isZoomSupported) {
			// The level is reapplied when the new camera reaches it, the maximum included
			if (currentZoomLevel <= maxZoomLevel) {

				// Tell the camera to zoom
				try {
					mCamera.startSmoothZoom(currentZoomLevel);
				} catch (Exception e) {
				}
				// Get the camera parameters
				parameters = mCamera.getParameters();
				// Set the new zoom level in the camera parameters
				parameters.setZoom(currentZoomLevel);
				try {
					// Finally change the camera parameters
					mCamera.setParameters(parameters);
				} catch (Exception e) {
					Log.e("tag", "Zoom level not supported!");
				}
			}
		}

	}

	/**
	 * Keeps the largest-area supported size that fits both bounds; on equal area the earlier one
	 * stays. With 1920x1080, 1280x720 and 640x480 and bounds 1280x1080, the result is 1280x720; it
	 * is null if none fit.
	 */
	private static Camera.Size getBestPreviewSize(int width, int height,
			Camera.Parameters parameters) {
		Camera.Size result = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;
					if (newArea > resultArea)
						result = size;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the index of the first front-facing camera, or -1.
	 */
	int isFrontCameraAvailable() {
		Camera.CameraInfo ci = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, ci);
			if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return i;
		}
		return -1; // No front-facing camera found
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// setCameraDisplayOrientation reads the display rotation again the next time the camera
		// opens.
		mRotation = getWindowManager().getDefaultDisplay().getRotation();
		
		// The activity handles the change itself, so it is not recreated and the camera stays
		// open.
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Every frame is kept for getCameraPreviewBitmap, even ones that are skipped below.
		mByteData = data;
		// Arrays.equals compares every byte; the first frame always passes because prevData is
		// still null.
		if (!Arrays.equals(data, prevData)) {

			try {
				if (isPreviousDone) {
					isPreviousDone = false;
					// The frame keeps the buffer and size it came with, though a camera switch or
					// surface change may replace the fields while it is converted.
					final int[] framePixels = pixels;
					final Camera.Size frameSize = previewSize;
					new AsyncTask<Void, Void, Bitmap>() {

						@Override
						protected Bitmap doInBackground(Void... params) {
							// Converts the frame from YUV420SP into ARGB ints in the captured
							// buffer.
							BitmapUtil.decodeYUV420SP(framePixels, data,
									frameSize.width, frameSize.height);
							if (mOriginal != null) {
								mOriginal.recycle();
								mOriginal = null;
							}
							mOriginal = BitmapUtil.convertPixelsToBitmap(
									framePixels, frameSize.width,
									frameSize.height);
							// screenMode 1 is portrait, 0 is landscape
							float rotationValue = 0f;
							// Back camera in portrait mode: 90 degrees for every orientation. Back
							// camera in landscape mode: 0 or 360 degrees, which leave the image
							// unturned. Camera ids other than 0 and 1 match no branch and stay at
							// 0.
							if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
									&& mOrientation == ORIENTATION_PORTRAIT_NORMAL && screenMode == 1) {
								rotationValue = 90f;
							} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
									&& mOrientation == ORIENTATION_LANDSCAPE_NORMAL && screenMode == 1) {
								rotationValue = 90f;
							} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
									&& mOrientation == ORIENTATION_PORTRAIT_INVERTED && screenMode == 1) {

								rotationValue = 90f;
							} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
									&& mOrientation == ORIENTATION_LANDSCAPE_INVERTED && screenMode == 1) {

								rotationValue = 90f;
							}else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
									&& mOrientation == ORIENTATION_PORTRAIT_NORMAL && screenMode == 0) {
								rotationValue = 360f;
							} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
									&& mOrientation == ORIENTATION_LANDSCAPE_NORMAL && screenMode == 0) {
								rotationValue = 0f;
							} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
									&& mOrientation == ORIENTATION_PORTRAIT_INVERTED && screenMode == 0) {

								rotationValue = 360f;
							} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
									&& mOrientation == ORIENTATION_LANDSCAPE_INVERTED && screenMode == 0) {

								rotationValue = 360f;
							} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
									 && screenMode == 0) {

								// Front camera in landscape mode: 180 for either portrait
								// orientation, 0 or 360 for landscape, and 90 while the
								// orientation is still unknown (-1).
								rotationValue = 90f;
								if (mOrientation == ORIENTATION_PORTRAIT_NORMAL) {

									rotationValue = 180f;
								} else if (mOrientation == ORIENTATION_PORTRAIT_INVERTED) {

									rotationValue = 180f;
								}
								else  if (mOrientation == ORIENTATION_LANDSCAPE_NORMAL) {

									rotationValue = 0f;
								} else if (mOrientation == ORIENTATION_LANDSCAPE_INVERTED) {

									rotationValue = 360f;
								}

							} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
									&& screenMode == 1) {

								// Front camera in portrait mode: 270 for either portrait
								// orientation, 90 for landscape, and 90 while the orientation is
								// unknown.
								rotationValue = 90f;
								if (mOrientation == ORIENTATION_PORTRAIT_NORMAL) {

									rotationValue = 270f;
								} else if (mOrientation == ORIENTATION_PORTRAIT_INVERTED) {

									rotationValue = 270f;
								} else if (mOrientation == ORIENTATION_LANDSCAPE_NORMAL) {

									rotationValue = 90f;
								} else if (mOrientation == ORIENTATION_LANDSCAPE_INVERTED) {

									rotationValue = 90f;
								}

							}
							Matrix matrix = new Matrix();
							matrix.postRotate(rotationValue);
							// Replaces mOriginal with a rotated, filtered copy; for 90 or 270
							// degrees the width and height swap.
							if (!mOriginal.isRecycled()) {
								mOriginal = Bitmap.createBitmap(mOriginal, 0,
										0, mOriginal.getWidth(),
										mOriginal.getHeight(), matrix,
										true);
							}
							// Recorded only after conversion, so an identical following frame is
							// skipped.
							prevData = data;
							return mOriginal;

						}

						@Override
						protected void onPostExecute(Bitmap result) {
							// onPostExecute runs on the UI thread; arg1 1 tells the handler a new
							// frame is ready.
							Message msg = new Message();
							msg.obj = null;
							msg.arg1 = 1;
							handler.sendMessage(msg);

							System.gc();
						}

					}.execute();

				}
			} catch (Exception e) {
				// Any failure while starting a conversion restarts the camera: both references are
				// released, and the three surface callbacks reopen it and start the preview again
				// from the fields.
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
				if (camera != null) {
					camera.release();
				}
				
				surfaceDestroyed(null);
				surfaceCreated(null);
				surfaceChanged(null, 0, 0, 0);
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Synchronous form of the frame conversion that uses the shared pixels buffer and mByteData.
	 * Back camera frames always turn 90 degrees; front camera frames turn 270 in portrait or
	 * unknown orientation and 90 in landscape.
	 */
	private Bitmap getCameraPreviewBitmap() {
		BitmapUtil
				.decodeYUV420SP(pixels, mByteData, previewSize.width, previewSize.height);
		mOriginal = BitmapUtil.convertPixelsToBitmap(pixels,
				previewSize.width, previewSize.height);
		float rotationValue = 0f;
		if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			rotationValue = 90f;
		} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {

			rotationValue = 270f;
			if (mOrientation == ORIENTATION_PORTRAIT_NORMAL) {

				rotationValue = 270f;
			} else if (mOrientation == ORIENTATION_PORTRAIT_INVERTED) {

				rotationValue = 270f;
			}
			else  if (mOrientation == ORIENTATION_LANDSCAPE_NORMAL) {

				rotationValue = 90f;
			} else if (mOrientation == ORIENTATION_LANDSCAPE_INVERTED) {

				rotationValue = 90f;
			}
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotationValue);
		mOriginal = Bitmap.createBitmap(mOriginal, 0, 0, mOriginal.getWidth(),
				mOriginal.getHeight(), matrix, true);
		return mOriginal;
	}

	
	@Override
	public void onImageSaved(String path) {

		Intent intent = new Intent(CameraActivity.this, EditScreen.class);
		// The saved path is passed under the key "frameindex", alongside the screen mode.
		intent.putExtra("frameindex", path);
		intent.putExtra("screenMode", screenMode);
		startActivity(intent);
		finish();
	}

	/**
	 * RGB_565 uses 2 bytes per pixel and keeps no alpha; null is returned when decoding fails.
	 */
	private Bitmap getBitmap(int resourceID, boolean scaled) {
		Bitmap bmp = null;
		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inScaled = scaled;
			bmp = BitmapFactory.decodeResource(getResources(), resourceID, opts);

		} catch (Exception e) {
			Log.v("KM", "Error Getting Bitmap ", e);
		}
		return bmp;

	}


	/**
	 * Built during activity construction on the main thread, so messages are handled on the UI
	 * thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean isHandled = false;
			switch (msg.arg1) {
			case 1:
				// Only when a frame bitmap exists is the message handled and the conversion gate
				// opened again.
				if (mOriginal != null) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
								// Already on the UI thread here, so runOnUiThread runs this at
								// once.
								placePreviewInFrame(mOriginal,frameInfo);
						}
					});

					isHandled = true;
					isPreviousDone = true;
				}
				break;
			default:
				break;

			}
			return isHandled;
		}
	});

	private class TransparentCreatorAsync extends
			AsyncTask<Integer, Integer, Bitmap> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			// The dialog cannot be cancelled, which blocks input until the frame is built.
			dialog = new ProgressDialog(CameraActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage("Frame Creating...");
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// frameInfo is static and shared with getArrayForLayout and placePreviewInFrame. get()
			// throws if the index is past the list's end.
			frameInfo = FramesAndCordinateManager.loadFrames(
					CameraActivity.this, noOfPhoto).get(params[0]);
			Log.v("value", "doin  " + noOfPhoto);
			// Needs at least one RRX entry and one rectangle in the loaded frame.
			Log.e("cordinate",mShapeResId + " mShapeResId " + frameInfo.getListRRX().get(0).getcX() + " " + frameInfo.getListRRX().get(0).getcY() + " " + frameInfo.getRects().get(0).centerX() +" " + frameInfo.getRects().get(0).centerY());
			// Builds the frame image from the RRX points, frame resource, shape drawable, base
			// size and current mRadius.
			return TransparentCreatorUtil
					.getPngWithTransParentShape(getBaseContext(), frameInfo
							.getListRRX(), frameInfo.getFrameResourceId(),
							mShapeResId, frameInfo.getBaseWidth(), frameInfo
									.getBaseHeight(), mRadius);

		}

		@Override
		protected void onPostExecute(Bitmap result) {

			Log.e("Bitmap:", "Got bitmap:" + result);
			// drawView keeps a copy scaled to fit the display, and the full-size result is
			// recycled right after.
			Bitmap frameBitmap = ScalingUtilities.createScaledBitmap(result,
					display.getWidth(), display.getHeight(), ScalingUtilities.ScalingLogic.FIT);
			
			drawView.setBitmap(frameBitmap);
			if (result != null && !result.isRecycled()) {
                result.recycle();
                result = null;
            }

			try {

				// Throwable is caught so a dialog whose window is already gone cannot crash the
				// activity.
				dialog.dismiss();
			} catch (Throwable e) {

			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Builds one row per frame rectangle: the RRX centre x and y, then the frame's base width and
	 * height. The RRX list must be at least as long as the rectangle list.
	 */
	public static float[][] getArrayForLayout() {
		float slots[][] = new float[frameInfo.getRects().size()][4];
		for (int i = 0; i < frameInfo.getRects().size(); i++) {

			slots[i][0] = frameInfo.getListRRX().get(i).getcX();
			slots[i][1] = frameInfo.getListRRX().get(i).getcY();
			slots[i][2] = frameInfo.getBaseWidth();
			slots[i][3] = frameInfo.getBaseHeight();
		}
		return slots;
	}
	
	@Override
	public void onClickListener(int layout, int choice) {
		// Stored for placePreviewInFrame, which uses it to pick the hole to fill.
		this.choice = choice;
		
	}
	/**
	 * One scale, dest width over base width, is used for both axes. With dest width 540 and base
	 * 1080 the scale is 0.5, and a hole centred at (400,600) sized 200x300 becomes centre
	 * (200,300) sized 100x150. In portrait the edges are left 150, top about 221.05, right about
	 * 252.63 and bottom about 378.95. Landscape divides by 1.8 on all four sides instead.
	 */
	private boolean placePreviewInFrame(Bitmap bitmap, FrameInfo frameInfo){
		
		float xScale = 0;
		if(drawView!=null && frameInfo!=null && drawView.dest!=null){
		xScale = (float) drawView.dest.width()
				/ frameInfo.getBaseWidth();
		float posX = (frameInfo.getRects().get(choice).centerX())
				* xScale;
		float posY = (frameInfo.getRects().get(choice).centerY())
				* xScale;
		float holeWidth = (frameInfo.getRects().get(choice).width())
				* xScale;
		float holeHeight = (frameInfo.getRects().get(choice).height())
				* xScale;
		if(screenMode == 1)
			frameRect = new RectF(posX - (holeWidth / 2.0f), posY
					- (holeHeight / 1.9f), posX + (holeWidth / 1.9f), posY
					+ (holeHeight / 1.9f));
		else
			frameRect = new RectF(posX - (holeWidth / 1.8f), posY
					- (holeHeight / 1.8f), posX + (holeWidth / 1.8f), posY
					+ (holeHeight / 1.8f));
		
		if(frameRect!=null)
		previewRect = new RectF(frameRect);
		
		// Moves the rectangle from frame space into view space using the frame's drawn position.
		previewRect.offset(drawView.dest.left, drawView.dest.top);
		
		}
		// No frame area known yet (frame not created or view not laid out)
		if (previewRect == null) {
			return false;
		}
		// The frame is cropped-scaled to exactly the hole size; if drawView or frameInfo is
		// missing on a later call, the last previewRect is used again.
		mbitmap = ScalingUtilities.createScaledBitmap(bitmap, (int) previewRect.width(), (int) previewRect.height(), ScalingUtilities.ScalingLogic.CROP);
		mViewPreview.setOriginalBitmap(mbitmap, previewRect);
		// Posts the redraw so the new bitmap shows on the next frame.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mViewPreview.invalidate();
				
			}
		});
			 return true;
	}

}
