/*
 * Adds user-typed text onto the photo held by a DrawView and restyles the most recent text
 * sticker. The constructor finds the input views inside the given parent view and fills a strip
 * with one sample label per bundled font; tapping a sample rebuilds the last TextObject in the
 * DrawView with that font. The next button turns the EditText contents into a new TextObject
 * centred on the DrawView, while the color button only stores a font-color preference that later
 * additions read. The double-tap callback offers an option list whose first entry deletes the
 * tapped object.
 */
package com.km.waterfallphotoslive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.km.waterfallphotoslive.textoverimageview.DrawView;
import com.km.waterfallphotoslive.textoverimageview.DrawViewLandScape;
import com.km.waterfallphotoslive.textoverimageview.Image;
import com.km.waterfallphotoslive.utils.CustomTouch;
import com.km.waterfallphotoslive.utils.PreferenceUtil;
import com.km.waterfallphotoslive.utils.TextObject;

import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * 
 * @description : The class will have code for add text on image
 * 
 */
public class CustomAddText implements View.OnClickListener, DrawViewLandScape.TapListener {

    private LinearLayout mContainerLayoutTextStyle;
    private EditText mEditTextAddText;
    private View mTextStyleOption;
    /**
     * Labels for the font samples, index-aligned with text_style_path; addTextStyleCategory loops
     * over this array but reads text_style_path with the same index, so both must keep the same
     * length.
     */
    private String[] text_style = { "Abc", "Abc", "Abc", "Abc", "Abc" };
    private String[] text_style_path = { "fonts/AlexBrush-Regular.ttf",
	    "fonts/Chunkfive.otf", "fonts/KaushanScript-Regular.otf",
	    "fonts/Nobile-Regular.ttf", "fonts/Quicksand-Regular.otf" };
    private Context mContext;
    private DrawView mStickerView;

    /**
     * Screen density, used to turn the base font size into pixels.
     */
    private float scale;
    /**
     * Color preselected in the picker; starts from the saved font-color preference and follows
     * each confirmed pick.
     */
    private int mColor;
    private String font;
    private View mParentView;
    /**
     * Bounds for the random placement in upDateTextObjectProperty, with x used as width and y as
     * height.
     */
    private Point mPoint;

    public CustomAddText(Context context, DrawView stickerView,
	    View textStyleOption, Point point) {

	mContext = context;
	mStickerView = stickerView;
	mParentView = textStyleOption;
	mPoint = point;
	// initViews must run first, because addTextStyleCategory adds children to the container it
	// looks up.
	initViews();
	addTextStyleCategory();
    }

    private void initViews() {

	mContainerLayoutTextStyle = (LinearLayout) mParentView
		.findViewById(R.id.linearLayout_text_styles);
	mTextStyleOption = mParentView.findViewById(R.id.layout_add_text_font);
	mEditTextAddText = (EditText) mParentView
		.findViewById(R.id.editText_add_text);

	scale = mContext.getResources().getDisplayMetrics().density;
	mColor = PreferenceUtil.getFontColor(mContext);

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.imageView_color:
	    showColorPickerDialog();
	    break;
	case R.id.imageView_next:
	    Log.v("test","custom");
	    addTextObject();
	    break;

	default:
	    break;
	}

    }

    /**
     * Method which will add text style 
     */
    private void addTextStyleCategory() {
	// add text style
	LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	for (int i = 0; i < text_style.length; i++) {
	    RelativeLayout icon = (RelativeLayout) inflater.inflate(
		    R.layout.layout_text_style_item, null);
	    // The loop index becomes the view id, so the shared click handler can map a tapped sample
	    // back to its font path.
	    icon.setId(i);
	    icon.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    font = text_style_path[v.getId()];
		    // A color of 0 means keep the current sticker's color.
		    upDateTextObjectProperty(font, 0);
		}
	    });
	    TextView styleLabel = (TextView) icon
		    .findViewById(R.id.textView_text_style);
	    styleLabel.setText(text_style[i]);
	    styleLabel.setTextColor(mContext.getResources().getColor(
		    android.R.color.white));
	    String font = text_style_path[i];
	    // Each label is set in its own font loaded from the app assets, so the sample previews the
	    // style.
	    Typeface tf = Typeface.createFromAsset(mContext.getAssets(), font);
	    styleLabel.setTypeface(tf);

	    mContainerLayoutTextStyle.addView(icon);
	}
    }

    /**
     * Method which will update text object property like font style, text
     * color, etc. This method will change text property on the basis of value
     * pass to it
     * 
     * @param newFontStyle
     *            :
     * @param newColor
     */
    private void upDateTextObjectProperty(String newFontStyle, int newColor) {
	// Picks a random point from a quarter of the bounds up to 101 px short of the far edge: with
	// mPoint.x = 1080, minX = 270 and nextInt(710) gives x from 270 to 979. nextInt needs a
	// positive bound, so each dimension must be at least 134 px.
	Random gen = new Random();
	int minX = (int) (mPoint.x * 0.25);
	int minY = (int) (mPoint.y * 0.25);

	int maxX = mPoint.x;
	int maxY = mPoint.y;
	int x = minX + gen.nextInt(maxX - minX - 100);

	int y = minY + gen.nextInt(maxY - minY - 100);

	Resources res = mContext.getResources();
	// Only the last entry of the DrawView's image list is restyled, and only when it is a
	// TextObject; otherwise nothing changes.
	if (mStickerView.getImages().size() > 0) {
	    Object tempTextObject = mStickerView.getImages().get(
		    mStickerView.getImages().size() - 1);
	    if (tempTextObject instanceof TextObject) {
		// A zero color or null font keeps the old value, so one property can change without the
		// other.
		if (newColor == 0) {
		    newColor = ((TextObject) tempTextObject).getColor();
		}
		if (newFontStyle == null) {
		    newFontStyle = ((TextObject) tempTextObject).getFont();
		}
		String text = ((TextObject) tempTextObject).getCurrentText();
		String hex = colorToHexString(newColor);
		int size = (int) ((TextObject) tempTextObject).getFontSize();
		Image.PositionAndScale pos = ((TextObject) tempTextObject).getPos();
		// Without a stored position, the DrawView is asked for the object's current placement.
		if (pos == null) {
		    pos = mStickerView.getPositionAndScaleObj(tempTextObject);
		}
		// The old sticker is removed before the new one is loaded, so the list does not hold both;
		// the new one is placed in the random rect, then moved back to the saved position when one
		// exists so the text does not jump.
		mStickerView.getImages().remove(tempTextObject);
		TextObject img = new TextObject(text, newFontStyle, size,
			newColor, hex, res, mContext);
		RectF rect = new RectF(x, y - 50, x + 100, y);
		mStickerView.init(img);
		mStickerView.loadImages(mContext, rect);
		if (pos != null)
		    img.setPos(pos);
		mStickerView.invalidate();
	    }
	}
    }

    /**
     * Return string represent color in hex format
     * 
     * @param color
     * @return
     */
    private String colorToHexString(int color) {
	// Masking with 0xFFFFFFFF leaves the int unchanged, so an opaque color prints all eight digits
	// (0xFFFF0000 gives "#FFFF0000") while 0x00FF00 gives "#00FF00".
	return String.format("#%06X", (0xFFFFFFFF & color));
    }

    /**
     * Method which will show the color picker dialog. On selection of color it
     * stores the selected color as the font color preference
     */
    public void showColorPickerDialog() {
	AmbilWarnaDialog dialog = new AmbilWarnaDialog(mContext, mColor,
		false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
		    @Override
		    public void onOk(AmbilWarnaDialog dialog, int color) {
			// The stored color affects only text added later; existing stickers keep their color.
			mColor = color;
			PreferenceUtil.setFontColor(mContext, color);
		    }

		    @Override
		    public void onCancel(AmbilWarnaDialog dialog) {
		    }
		});
	dialog.show();
    }

    /**
     * Method which will manage the add text style category option view
     */
    private void manageFontStyleVisiblity() {
	if (mTextStyleOption.isShown()) {
	    mTextStyleOption.startAnimation(AnimationUtils.loadAnimation(
		    mContext, R.anim.left_to_right_sticker));
	} else {
	    mTextStyleOption.startAnimation(AnimationUtils.loadAnimation(
		    mContext, R.anim.left_right_anim));
	}
    }

    /**
     * Method which will add text on image. The added text is rendered as
     * bitmap.
     */

    private void addTextObject() {
	// Empty input adds nothing and only shows the empty-text message.
	if (mEditTextAddText.getText().toString().length() > 0) {
	    hideVirtualKeyBoard();
	    int x = mStickerView.getWidth() / 2;
	    int y = mStickerView.getHeight() / 2;

	    String text = mEditTextAddText.getText().toString();
	    Resources res = mContext.getResources();
	    int color = PreferenceUtil.getFontColor(mContext);
	    String hex = colorToHexString(color);
	    int fontSize = 40;
	    // The base size is scaled by density; at density 2.0 the text is 80 px.
	    fontSize = (int) (fontSize * scale);

	    String font = "";
	    if (text_style_path != null) {
		// New text always starts in the first bundled font.
		font = text_style_path[0];
	    }
	    TextObject img = new TextObject(text, font, fontSize, color, hex,
		    res, mContext);
	    img.setText(true);
	    mStickerView.init(img);
	    // The initial rect spans 100 px right of and 50 px above the view centre.
	    RectF rect = new RectF(x, y - 50, x + 100, y);
	    mStickerView.loadImages(mContext, rect);
	    mStickerView.invalidate();
	    mEditTextAddText.setText("");
	    ((EditScreen) (mContext)).onClickAddTextNext();
	    Toast.makeText(mContext, mContext.getString(R.string.msg_text_added),
		    Toast.LENGTH_SHORT).show();
	} else {
	    Toast.makeText(mContext, mContext.getString(R.string.msg_empty_text),
		    Toast.LENGTH_SHORT).show();
	}
    }

    /**
     * Method which will hide the keyboard.
     */
    private void hideVirtualKeyBoard() {
	if (mEditTextAddText != null) {
	    InputMethodManager inputManager = (InputMethodManager) mContext
		    .getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.hideSoftInputFromWindow(
		    mEditTextAddText.getWindowToken(),
		    InputMethodManager.HIDE_NOT_ALWAYS);
	}
    }

    @Override
    public void onDoubleTapListener(final Object img, CustomTouch.PointInfo touchPoint) {
	// A tap that hit no object shows no dialog.
	if (img != null) {
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
		    mContext);

	    // set title
	    alertDialogBuilder.setTitle("Choose your option");
	    alertDialogBuilder.setItems(R.array.Options1,
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    // Only the first option is acted on; any other choice just closes the dialog.
			    if (which == 0) { // delete the tapped object
				mStickerView.delete(img);
				mStickerView.invalidate();

			    }

			}

		    }

		    );

	    // create alert dialog
	    AlertDialog alertDialog = alertDialogBuilder.create();

	    // show it
	    alertDialog.show();
	}
    }
}
