/*
 * Hosts an editor that shows a frame overlay bitmap in a DrawView and lets the user fill the
 * frame's slots with gallery photos, add text, draw freehand, delete items by double tap, and save
 * the result as a JPEG. A slot tap reported through onClickListener stores a 1-based slot number
 * in choice. The gallery result then decodes the photo off the UI thread, and placePhotoInSlot
 * scales that slot's rectangle into view coordinates and hands the image to the DrawView. Saving
 * is allowed only when the count of Image items equals noOfPhoto; the view is rendered to a
 * bitmap, trimmed of fully transparent edges in a background task, and written to a camera folder.
 * The static frameInfo and the shared Constants bitmaps are read here, and the bitmaps are
 * recycled when the screen is destroyed.
 */
package com.km.waterfallphotoslive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.waterfallphotoslive.bean.Constants;
import com.km.waterfallphotoslive.framework.FrameInfo;
import com.km.waterfallphotoslive.framework.TransparentCreatorUtil;
import com.km.waterfallphotoslive.listener.DialogActionListener;
import com.km.waterfallphotoslive.textoverimageview.DrawView;
import com.km.waterfallphotoslive.textoverimageview.Image;
import com.km.waterfallphotoslive.utils.CustomTouch;
import com.km.waterfallphotoslive.utils.FontManager;
import com.km.waterfallphotoslive.utils.ImageObject;
import com.km.waterfallphotoslive.utils.TextObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditScreen extends Activity implements View.OnClickListener, DrawView.TapListener, DrawView.ClickListener, DialogActionListener {
    private static final String           TAG                  = "KM";
    /**
     * Brush size field; the brush actually applied to the DrawView is set to 10 in initViews, not
     * from this value.
     */
    protected int                         brushSize                  ;
    private DrawView                      drawView;
    /**
     * Request code for the single-photo pick that fills the slot stored in choice; request code 0
     * is the multi-photo pick handled by BackgroungTask.
     */
    public static final int               REQUEST_GALLERY_IMAGE      = 1;
    private TextView                      tvAddtext, tvDrawOnImage, tvSave;
    private SeekBar                       seekbarBrush;
    /**
     * Freehand stroke colour, kept in step with the DrawView by changeColor.
     */
    private int                           mDrawColor                 = Color.WHITE;
    private String[]                      customFontName, customFontPath;
    /**
     * Font display name to font file path, built by populateFontFaceData; names mapped to an empty
     * path are left out of the face list.
     */
    private HashMap<String, String>       mHashmap;
    private ArrayList<String>             mListFontFaceName, mListFontSize;
    private String[]                      fontSizeArray;
    /**
     * Text colour chosen in the no-argument colour picker and applied to mTextViewPreview.
     */
    private int                           mColor;
    private TextView                      mTextViewPreview;
    private CustomDrawText                mCustomDrawText;
    private CustomAddText                 mCustomText;
    private View                          mViewAddText, mViewAddTextMain, mViewAddTextFont, mViewDrawText;
    private ProgressDialog                mProgressDialog;
    private ArrayList<String>              imagePaths;
    private ProgressDialog                pd                         = null;
    /**
     * 1-based number of the frame slot last tapped; placePhotoInSlot and removeButton use choice -
     * 1 as the index into frameInfo's rectangles.
     */
    private int                           choice;
    /**
     * Screen size in pixels, captured in initViews; photos for slots are decoded to fit half of
     * it, and mapPoints maps slot rectangles against it.
     */
    private Point                         point;
    /**
     * Number of photos the save button requires; onClick compares it with the count of Image items
     * in the DrawView.
     */
    int                                   noOfPhoto;
    /**
     * Recounted from zero on each save click, so repeated clicks do not accumulate.
     */
    int                                   numberOfTransparentArea;
    /**
     * Frame layout shared statically with the rest of the program; it must be set before any slot
     * is filled, deleted or restored, since those paths read it without a null check.
     */
    public static FrameInfo               frameInfo;

    /**
     * The intent extra screenMode picks the orientation: 0 gives landscape, any other value,
     * including a missing extra (default 1), gives portrait. initViews must run before the two
     * helper loaders, because they are handed drawView, seekbarBrush and the panel views that
     * initViews and the lines above look up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_screen);
        int screenMode = getIntent().getIntExtra("screenMode", 1);
        if (screenMode == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        numberOfTransparentArea = 0;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Saving Image...");
        mProgressDialog.setCancelable(false);
        mViewAddText = findViewById(R.id.view_add_text);
        mViewAddTextMain = findViewById(R.id.layout_add_text_main);
        mViewAddTextFont = findViewById(R.id.layout_add_text_font);
        mViewDrawText = findViewById(R.id.view_draw_text);
        initViews();
        loadCustomTextToView();
        loadCustomDrawTextToView();
        // [START Google Analyticstic]
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.setScreenName("EditScreen");
        t.send(new HitBuilders.AppViewBuilder().build());
        // [END Google Analyticstic]
        if (AdMobManager.isReady(getApplication())) {
            AdMobManager.show();
        }

    }

    /**
     * Uses Display.getSize where present; on platforms without that method the NoSuchMethodError
     * is caught and the older width and height getters fill the point instead.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Starts the DrawView outside freehand mode with a 10 px white brush, and registers this
     * screen for both tap and slot-button callbacks before the overlay bitmap is set and the view
     * is redrawn.
     */
    private void initViews() {
        drawView = (DrawView) findViewById(R.id.drawView);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        point = getDisplaySize(display);
        drawView.setFreHandDrawMode(false);
        drawView.setOnTapListener(this);
        drawView.setBrushSize(10);
        drawView.setDrawColor(Color.WHITE);
        drawView.setOnButtonClickListener(this);
        tvAddtext = (TextView) findViewById(R.id.tv_addtext);
        tvDrawOnImage = (TextView) findViewById(R.id.tv_drawonimage);
        seekbarBrush = (SeekBar) findViewById(R.id.seekBarBrushSize);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvAddtext.setOnClickListener(this);
        tvDrawOnImage.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // Tints the save label green while pressed and white on release; returning false leaves
        // the event unconsumed so the click listener still receives the tap.
        tvSave.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tvSave.setTextColor(EditScreen.this.getResources().getColor(R.color.green));
                    break;
                case MotionEvent.ACTION_UP:
                    tvSave.setTextColor(EditScreen.this.getResources().getColor(R.color.white));
                    break;
                }
                return false;
            }
        });
        drawView.setBitmap(Constants.BITMAP_OVERLAY);
        drawView.invalidate();
        populateFontSizeData();
        populateFontFaceData();
    }

    /**
     * Picks the freehand drawing colour starting from the given colour; OK routes through
     * changeColor so the field and the DrawView stay in step, and cancel changes nothing.
     */
    public void openColorPickerDialog(int color) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int newcolor) {
                changeColor(newcolor);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Back closes one panel level at a time: the font panel returns to the main text panel, the
     * text panel closes and brings back the bottom bar, and the draw panel leaves freehand mode
     * and hides the brush slider. Only when none of these is showing does back leave the screen,
     * after showing an ad if one is ready.
     */
    @Override
    public void onBackPressed() {
        if (mViewAddTextFont.isShown()) {
            mViewAddTextMain.setVisibility(View.VISIBLE);
            mViewAddText.setVisibility(View.VISIBLE);
            mViewAddTextFont.setVisibility(View.GONE);
            findViewById(R.id.bottombar).setVisibility(View.GONE);
        } else if (mViewAddText.isShown()) {
            mViewAddTextMain.setVisibility(View.GONE);
            mViewAddText.setVisibility(View.GONE);
            mViewAddTextFont.setVisibility(View.GONE);
            findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
        } else if (mViewDrawText.isShown()) {
            drawView.setFreHandDrawMode(false);
            findViewById(R.id.seekBarBrushSize).setVisibility(View.GONE);
            mViewDrawText.setVisibility(View.GONE);
            findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
        } else {
            if (AdMobManager.isReady(getApplication())) {
                AdMobManager.show();
            }
            super.onBackPressed();
        }
    }

    /**
     * Copies the fontSize string array resource into a list in resource order.
     */
    private void populateFontSizeData() {
        fontSizeArray = getResources().getStringArray(R.array.fontSize);
        mListFontSize = new ArrayList<String>();
        for (int i = 0; i < fontSizeArray.length; i++) {
            mListFontSize.add(fontSizeArray[i]);
        }
    }

    /**
     * Starts from the fonts found by FontManager and then adds the bundled fonts, pairing
     * font_names and font_path by index; a bundled name equal to an enumerated one replaces its
     * path. Only names whose path is non-empty are listed, sorted alphabetically, so two entries
     * named Zeta and Arial come out as Arial, Zeta.
     */
    private void populateFontFaceData() {
        mListFontFaceName = new ArrayList<String>();
        mHashmap = FontManager.enumerateFonts();
        customFontName = getResources().getStringArray(R.array.font_names);
        customFontPath = getResources().getStringArray(R.array.font_path);
        for (int i = 0; i < customFontName.length; i++) {
            mHashmap.put(customFontName[i], customFontPath[i]);
        }
        Set<String> keySet = mHashmap.keySet();
        for (String key : keySet) {
            String value = mHashmap.get(key);
            if (!TextUtils.isEmpty(value)) {
                mListFontFaceName.add(key);
            }
        }
        Collections.sort(mListFontFaceName);
    }

    /**
     * Picks the text colour starting from the last chosen one; on OK the colour is stored in
     * mColor and shown on the preview, and cancel keeps the old colour.
     */
    public void openColorPickerDialog() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, mColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                mColor = color;
                mTextViewPreview.setTextColor(mColor);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Resolves a content URI to a file path by querying only the MediaStore DATA column and
     * reading it from the first row; the cursor is closed in the finally block whether or not the
     * read succeeds.
     */
    public String getPath(Context context, Uri contentUri) {
        Cursor cursor = null;

        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            Log.e("P", "" + cursor.getString(column_index));
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request 0 returns a list of paths. Each path becomes a bordered, unclipped image.
        // A cancelled pick returns no data.
        case 0:
            if (resultCode == Activity.RESULT_OK) {
                imagePaths = (ArrayList<String>) data.getSerializableExtra("list");
                new BackgroungTask().execute();
            }
            break;
        case REQUEST_GALLERY_IMAGE:
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns a file path in the path extra; a missing path gives the toast
                // below instead of a load.
                String mStringImagePath = data.getStringExtra("path");
                if (mStringImagePath != null) {
                    new AsyncTask<String, Integer, Boolean>() {

                        ProgressDialog pdDialog;

                        // A non-cancelable dialog blocks further taps while the photo is decoded
                        // and placed.
                        protected void onPreExecute() {
                            pdDialog = new ProgressDialog(EditScreen.this);
                            pdDialog.setMessage("loading picture in frame");
                            pdDialog.setCancelable(false);
                            pdDialog.show();
                        }

                        @Override
                        protected Boolean doInBackground(String... params) {
                            boolean result = false;
                            try {
                                result = placePhotoInSlot(params[0], frameInfo);
                            } catch (Exception e) {
                                Log.v(TAG, "Error while adding", e);
                                result = false;
                            }

                            return result;
                        }

                        // Runs on the UI thread: the dialog is dismissed and the view redrawn
                        // whether or not placement worked.
                        protected void onPostExecute(Boolean result) {
                            pdDialog.dismiss();
                            drawView.invalidate();
                            if (!result) {
                                Toast.makeText(EditScreen.this, getString(R.string.image_cannot_loaded), Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute(mStringImagePath);
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to load the Photo. Please try another Photo.", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    /**
     * Scales the chosen slot's rectangle from frame coordinates to the DrawView's drawn area.
     * Example: base width 1000 and dest width 500 give ratio 0.5, so a slot centred at (400,300)
     * sized 200x100 becomes the rectangle (150,125)-(250,175); viewRect then shifts it by dest's
     * left and top offsets. Returns false when the photo cannot be decoded, before touching the
     * view.
     */
    private boolean placePhotoInSlot(String url, FrameInfo frameInfo) {
        float ratio = drawView.dest.width() / (float) frameInfo.getBaseWidth();
        float centerX = frameInfo.getRects().get(choice - 1).centerX() * ratio;
        float centerY = frameInfo.getRects().get(choice - 1).centerY() * ratio;
        float w = frameInfo.getRects().get(choice - 1).width() * ratio;
        float h = frameInfo.getRects().get(choice - 1).height() * ratio;
        RectF frameRect = new RectF(centerX - w / 2, (centerY - h / 2), centerX + w / 2, centerY + h / 2);
        // The photo is decoded to fit half the screen size, which keeps memory low while a slot is
        // still drawn at most screen size.
        Bitmap photo = getBitmapFromPath(EditScreen.this, point.x / 2, point.y / 2, url);

        RectF viewRect = new RectF(frameRect);
        viewRect.offset(drawView.dest.left, drawView.dest.top);
        if (photo == null)
            return false;
        Resources res = EditScreen.this.getResources();
        Image img = new Image(photo, res);
        img.setOriginalRect(frameRect);
        img.setUrl(url);
        // Slot photos are clipped to their slot and drawn without a border, unlike the unclipped,
        // bordered images from request 0.
        img.setClipping(true);
        img.setBorder(false);
        // This runs in a background task, so the view's list is changed on the screen's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                drawView.init(img);
                drawView.loadImages(EditScreen.this.getBaseContext(), viewRect);
                // Once its photo is placed, the slot's add button is removed. restoreAddButtonAt
                // restores it after a delete.
                drawView.removeButton(choice - 1);
            }
        });
        return true;
    }

    /**
     * Maps a rectangle given relative to the DrawView bitmap onto the screen area left after
     * removing gapRect's margins on both sides. Example: screen width 1080 and gapRect.left 40
     * leave 1000 px; for a bitmap 500 px wide the width ratio is 2, so a left edge of 100 maps to
     * 100*2+40 = 240. Minimum edges are offset by gapRect's left and top, maximum edges by its
     * right and bottom.
     */
    public RectF mapPoints(final Point point, RectF frameRect) {
        RectF rect = new RectF();
        Bitmap bitmap = drawView.getBitmap();
        float w = point.x;
        float h = point.y;
        int intrinsicHeight = bitmap.getHeight();
        int intrinsicWidth = bitmap.getWidth();
        int scaledHeight = (int) (h - 2 * drawView.gapRect.top);
        int scaledWidth = (int) (w - 2 * drawView.gapRect.left);
        float heightRatio = 1.0f * scaledHeight / intrinsicHeight;
        float widthRatio = 1.0f * scaledWidth / intrinsicWidth;

        float scaledMinX = frameRect.left;
        float scaledMaxX = frameRect.right;
        float scaledMinY = frameRect.top;
        float scaledMaxY = frameRect.bottom;

        float originalXMin = scaledMinX * widthRatio + drawView.gapRect.left;
        float originalXMax = scaledMaxX * widthRatio + drawView.gapRect.right;
        float originalYMin = scaledMinY * heightRatio + drawView.gapRect.top;
        float originalYMax = scaledMaxY * heightRatio + drawView.gapRect.bottom;
        rect.set(originalXMin, originalYMin, originalXMax, originalYMax);
        return rect;
    }

    /**
     * Rotates the decoded bitmap by the EXIF orientation tag, handling only 90, 180 and 270
     * degrees; other values, including flipped orientations, leave it as is. When rotated, the
     * input bitmap is recycled and the new one returned; any exception, such as an unreadable
     * file, returns the input unchanged.
     */
    public static Bitmap rotateImage(Bitmap bitmap, String filePath) {
        Bitmap resultBitmap = bitmap;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            float rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationAngle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }
            if (rotationAngle != 0) {
                matrix.postRotate(rotationAngle);
                resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
        return resultBitmap;
    }

    /**
     * Returns a power-of-two sample size of at most 16 from the smaller of the two rounded
     * dimension ratios. Example: a 4000x3000 image with a 540x960 target and normal orientation
     * gives round(3000/960)=3 and round(4000/540)=7, so scale 3 is snapped down to 2. Values below
     * 2 are returned as computed, and BitmapFactory treats any sample size of 1 or less as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {
        int scale = 1;
        // w holds the decoded height and h the width, so each branch below pairs them with the
        // target sizes accordingly.
        int w = options.outHeight;
        int h = options.outWidth;
        // Rotated images compare their dimensions against the swapped target size
        if ((w > reqWidth || h > reqHeight) && (orientation == ExifInterface.ORIENTATION_ROTATE_270 || orientation == ExifInterface.ORIENTATION_ROTATE_90)) {
            final int heightRatio = Math.round((float) w / reqWidth);
            final int widthRatio = Math.round((float) h / reqHeight);
            scale = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else if (w > reqHeight || h > reqWidth) {
            final int heightRatio = Math.round((float) w / reqHeight);
            final int widthRatio = Math.round((float) h / reqWidth);
            scale = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Snapping down to a power of two keeps the decoded bitmap at or above the target size,
        // since the decoder works in powers of two.
        if (scale >= 16)
            return 16;
        else if (scale >= 8)
            return 8;
        else if (scale >= 4)
            return 4;
        else if (scale >= 2)
            return 2;
        return scale;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The next arrow of the text panel belongs to the text helper alone.
        case R.id.imageView_next:
            mCustomText.onClick(v);
            break;
        case R.id.tv_addtext:
            mViewAddText.setVisibility(View.VISIBLE);
            mViewAddTextFont.setVisibility(View.GONE);
            mViewAddTextMain.setVisibility(View.VISIBLE);
            findViewById(R.id.bottombar).setVisibility(View.GONE);
            break;
        case R.id.tv_drawonimage:
            drawView.setFreHandDrawMode(true);
            findViewById(R.id.seekBarBrushSize).setVisibility(View.VISIBLE);
            mViewDrawText.setVisibility(View.VISIBLE);
            findViewById(R.id.bottombar).setVisibility(View.GONE);
            break;
        case R.id.tv_save:

            // Only Image items count towards the slot total; text and other items in the same list
            // are skipped.
            numberOfTransparentArea = 0;
            for (int i = 0; i < drawView.getImages().size(); i++) {
                if (drawView.getImages().get(i) instanceof Image) {
                    numberOfTransparentArea++;
                    Log.v("test numberOfTransparentArea", "loop " + numberOfTransparentArea);
                }
            }
            if (noOfPhoto == numberOfTransparentArea) {
                // Freehand mode is turned off and isSaveClicked is raised only while the view is
                // drawn into the capture bitmap, then lowered again so the on-screen view returns
                // to its normal state.
                drawView.setFreHandDrawMode(false);
                drawView.isSaveClicked = true;
                Bitmap original = getFinalBitmap();
                drawView.isSaveClicked = false;
                try {
                    saveOutput(original);
                } catch (FileNotFoundException e) {
                    Toast.makeText(this, "Unable to save Frame. Please Check Disk Space.", Toast.LENGTH_LONG).show();
                }
                // The ad is shown once saving has been started, before the background save
                // finishes.
                if (AdMobManager.isReady(getApplication())) {
                    AdMobManager.show();
                }
            } else {
                Toast.makeText(this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.imageView_back:
            mViewAddTextMain.setVisibility(View.VISIBLE);
            mViewAddTextFont.setVisibility(View.GONE);
            break;
        case R.id.imageView_done_text:
            mViewAddText.setVisibility(View.GONE);
            findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
            break;
        // Ids not handled here are offered to both the text and the draw helpers, each of which
        // ignores ids it does not own.
        default:
            mCustomText.onClick(v);
            mCustomDrawText.onClick(v);
            break;
        }

    }

    /**
     * Called back by the draw helper when drawing is finished; mirrors the draw-panel branch of
     * onBackPressed.
     */
    public void onClickDone() {
        drawView.setFreHandDrawMode(false);
        mViewDrawText.setVisibility(View.GONE);
        findViewById(R.id.seekBarBrushSize).setVisibility(View.GONE);
        findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
    }

    private void loadCustomDrawTextToView() {
        mCustomDrawText = new CustomDrawText(this, drawView, mViewDrawText, seekbarBrush);
    }

    /**
     * Flips between VISIBLE and GONE and returns true only when the view was just shown; a view
     * that is INVISIBLE is left unchanged and false is returned.
     */
    public boolean toggleVisibility(View v) {
        boolean isShowing = false;
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        } else if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * Must run after initViews, since the helper receives drawView and the text panel view.
     */
    private void loadCustomTextToView() {
        mCustomText = new CustomAddText(this, drawView, mViewAddText, getDisplaySize());
    }

    /**
     * Same fallback as the static getDisplaySize, using the default display of this window
     * manager.
     */
    @SuppressLint("NewApi")
    private Point getDisplaySize() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }

        return point;
    }

    /**
     * Renders the whole DrawView into a new ARGB_8888 bitmap the size of the view; the view must
     * be laid out, since createBitmap rejects a zero width or height.
     */
    private Bitmap getFinalBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawView.draw(c);
        return bitmap;
    }

    /**
     * Saving runs in SaveOutputAsynchTask, so this returns at once and the outcome is reported by
     * that task's toast.
     */
    private void saveOutput(Bitmap bitmap) throws FileNotFoundException {
        new SaveOutputAsynchTask(bitmap).execute();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named with the current time in milliseconds, then
     * registers the file with MediaStore so it appears in the gallery. The stream is closed in the
     * finally block even when compressing fails; any exception is logged and yields false.
     */
    private boolean saveOutputToCamera(Bitmap croppedImage) {
        File dir = getCameraDirectory();
        String filename = "WaterFallCollage" + System.currentTimeMillis() + ".jpg";
        File newFile = new File(dir, filename);
        boolean isSaved = false;
        try {
            FileOutputStream out = new FileOutputStream(newFile);
            try {
                croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, newFile.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getContentResolver().notifyChange(Uri.parse("file://" + newFile.getPath()), null);
            isSaved = true;
        } catch (Exception e) {
            Log.v(TAG, "Error saving collage", e);
            isSaved = false;
        }
        return isSaved;
    }

    /**
     * Uses DCIM/Camera when it exists as a directory. Otherwise it takes the DCIM subfolder with
     * the most entries, skipping two named folders; since the count must strictly exceed the best
     * so far, empty folders are never chosen and ties keep the first found. With no such folder
     * the public Pictures directory is used.
     */
    public File getCameraDirectory() {
        File pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDir = new File(pictureFileDir, "Camera");
        if (!(cameraDir.exists() && cameraDir.isDirectory())) {
            File[] files = pictureFileDir.listFiles();
            int folderPicturesCount = 0;
            File cameraFolder = null;
            if (files != null && files.length > 0) {
                for (File CurFile : files) {
                    if (CurFile.isDirectory() && CurFile.listFiles().length > folderPicturesCount && (!CurFile.getName().equalsIgnoreCase(".thumbnails")) && (!CurFile.getName().equalsIgnoreCase("Facebook"))) {
                        folderPicturesCount = CurFile.listFiles().length;
                        cameraFolder = CurFile;
                    }
                }
            }
            if (cameraFolder != null) {
                cameraDir = cameraFolder;
            } else {
                cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }

        }
        return cameraDir;
    }

    /**
     * Text removal needs no extra handling on this screen.
     */
    @Override
    public void onTextRemoved(TextObject textObject) {

    }

    /**
     * A pixel counts as content when its ARGB value is non-zero, so opaque black counts and only
     * fully transparent black is trimmed. For example, with content spanning columns 10..99, width
     * is 90.
     */
    private Bitmap cropTransparentArea(Bitmap bitmap) {
        int firstX = bitmap.getWidth();
        int lastX = 0;
        int firstY = bitmap.getHeight();
        int lastY = 0;
        // Each pixel is read once, widening the bounding box of non-zero pixels in both axes.
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                int p = bitmap.getPixel(i, j);
                if (p != 0) {
                    if (firstY > j)
                        firstY = j;
                    if (lastY < j)
                        lastY = j;
                    if (firstX > i)
                        firstX = i;
                    if (lastX < i)
                        lastX = i;
                }

            }
        }
        int width = lastX - firstX + 1;
        int height = lastY - firstY + 1;
        // If no pixel is non-zero, the first index stays above the last, width is not positive,
        // and the bitmap is returned unchanged.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(bitmap, firstX, firstY, width, height);
        }
        return bitmap;
    }

    /**
     * The shared bitmaps are recycled and then nulled, so any later check for null sees that they
     * are gone rather than finding a recycled bitmap.
     */
    @Override
    protected void onDestroy() {
        if (Constants.BITMAP_OVERLAY != null) {
            Constants.BITMAP_OVERLAY.recycle();
            Constants.BITMAP_OVERLAY = null;
        }
        if (Constants.ORIGINAL_BITMAP != null) {
            Constants.ORIGINAL_BITMAP.recycle();
            Constants.ORIGINAL_BITMAP = null;
        }
        if (Constants.TEMP_BITMAP != null) {
            Constants.TEMP_BITMAP.recycle();
            Constants.TEMP_BITMAP = null;
        }
        super.onDestroy();
    }

    /**
     * Children are deleted before their directory, because a directory can only be removed once it
     * is empty.
     */
    void deleteTempFiles(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteTempFiles(child);

        fileOrDirectory.delete();

    }

    /**
     * Called back by the text helper to move from the main text panel to the font panel.
     */
    public void onClickAddTextNext() {
        mViewAddTextMain.setVisibility(View.GONE);
        mViewAddTextFont.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the colour and applies it to the DrawView for the next strokes.
     */
    public void changeColor(int color) {
        mDrawColor = color;
        drawView.setDrawColor(mDrawColor);
    }

    /**
     * Loads every path in imagePaths as an unclipped, bordered image decoded to fit 300x300. A
     * null list counts as success; any exception aborts the rest of the list, and the screen then
     * shows a failure toast and closes.
     */
    class BackgroungTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            // The progress dialog is optional here and is only shown and dismissed when one has
            // been assigned.
            if (pd != null) {
                pd.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (imagePaths != null) {
                try {
                    Resources res = EditScreen.this.getResources();
                    for (int j = 0; j < imagePaths.size(); j++) {
                        Bitmap bmp = getBitmapFromPath(EditScreen.this.getBaseContext(), 300, 300, imagePaths.get(j));
                        Image img = new Image(bmp, res);
                        img.setUrl(imagePaths.get(j));
                        img.setClipping(false);
                        img.setBorder(true);
                        // The view's list is changed on the screen's thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                drawView.init(img);
                                drawView.loadImages(EditScreen.this.getBaseContext(), null);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.v("ERROR", e.toString());
                    return 0;
                }
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result == 0) {
                Toast.makeText(EditScreen.this, "Unable to create collage", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                drawView.invalidate();
            }
        }

    }

    /**
     * Decodes in two passes: the first reads only the bounds, which together with the EXIF
     * orientation give the sample size, and the second decodes the scaled pixels, which are then
     * rotated upright. If decoding fails the null bitmap is passed on, and null is returned.
     */
    public static Bitmap getBitmapFromPath(Context context, int screenWidth, int screenHeight, String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
        }
        options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight, orientation);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        return rotateImage(bitmap, imagePath);
    }

    /**
     * Trims fully transparent edges and saves the given bitmap off the UI thread, showing the
     * shared saving dialog meanwhile; the bitmap is recycled afterwards, so it must not be reused
     * by the caller.
     */
    public class SaveOutputAsynchTask extends AsyncTask<Void, Void, Void> {
        boolean isSaved = false;
        Bitmap bitmap;

        public SaveOutputAsynchTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A bitmap already recycled is skipped, leaving isSaved false, so the failure toast is
            // shown.
            if (!bitmap.isRecycled()) {
                bitmap = cropTransparentArea(bitmap);
                isSaved = saveOutputToCamera(bitmap);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgressDialog.dismiss();
            if (isSaved) {
                Toast.makeText(EditScreen.this, "Frame saved successfully to Gallery.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(EditScreen.this, "Unable to save Frame. Please Check Disk Space.", Toast.LENGTH_LONG).show();
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Records the slot whose add button was tapped; the gallery pick that follows places its photo
     * into this slot.
     */
    @Override
    public void onClickListener(int layout, int choice) {
        this.choice = choice;
    }

    /**
     * Builds one row per slot holding the slot's centre from getListRRX followed by the frame's
     * base width and height, so getListRRX must hold at least as many entries as getRects.
     */
    public static float[][] getArrayForLayout() {
        float[][] slots = new float[frameInfo.getRects().size()][4];
        for (int i = 0; i < frameInfo.getRects().size(); i++) {
            slots[i][0] = frameInfo.getListRRX().get(i).getcX();
            slots[i][1] = frameInfo.getListRRX().get(i).getcY();
            slots[i][2] = frameInfo.getBaseWidth();
            slots[i][3] = frameInfo.getBaseHeight();
        }
        return slots;
    }

    /**
     * Offers the Options1 choices for whichever item was double-tapped; the first choice deletes
     * it. Deleting a slot Image also brings back that slot's add button, found from the tap
     * position.
     */
    @Override
    public void onDoubleTapListener(final Object img, CustomTouch.PointInfo touchPoint) {
        Log.v("tab", "onDoubleTapListener");
        if (img != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditScreen.this);
            alertDialogBuilder.setTitle("Choose your option");
            if (img instanceof Image) {
                String[] str = EditScreen.this.getResources().getStringArray(R.array.Options1);
                alertDialogBuilder.setItems(str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            drawView.delete(img);
                            if (img instanceof Image) {
                                restoreAddButtonAt(touchPoint);
                            }
                            drawView.invalidate();
                        }
                    }
                });
            } else if (img instanceof TextObject) {
                String[] str = EditScreen.this.getResources().getStringArray(R.array.Options1);
                alertDialogBuilder.setItems(str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            drawView.delete(img);
                            if (img instanceof TextObject) {
                                drawView.invalidate();
                            }
                        }

                    }
                });
            } else if (img instanceof ImageObject) {
                String[] str = EditScreen.this.getResources().getStringArray(R.array.Options1);
                alertDialogBuilder.setItems(str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            drawView.delete(img);
                            if (img instanceof ImageObject) {
                                drawView.invalidate();
                            }
                        }
                    }
                });
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Rebuilds each slot rectangle from its stored centre and its size scaled by
     * TransparentCreatorUtil.ratio, maps it to screen coordinates with mapPoints, and restores the
     * add button of the first slot containing the tap; the break keeps overlapping slots from
     * getting a second button.
     */
    private void restoreAddButtonAt(CustomTouch.PointInfo touchPoint) {
        float[][] slots = getArrayForLayout();
        for (int i = 0; i < slots.length; i++) {
            float centerX = slots[i][0];
            float centerY = slots[i][1];
            float width = frameInfo.getRects().get(i).width() * TransparentCreatorUtil.ratio;
            float height = frameInfo.getRects().get(i).height() * TransparentCreatorUtil.ratio;
            RectF frameRect = new RectF(centerX - width / 2, (centerY - height / 2), centerX + width / 2, centerY + height / 2);
            RectF viewRect = mapPoints(point, frameRect);
            if (viewRect.contains(touchPoint.getX(), touchPoint.getY())) {
                drawView.addButton(i);
                break;
            }
        }
    }
}
