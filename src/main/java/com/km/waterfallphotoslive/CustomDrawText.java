/*
 * Wires the drawing toolbar to a DrawView: brush-size seek bar, color picker, undo, redo and done.
 * Construction sets the seek bar range and applies the saved draw color to the view, so drawing
 * resumes in the last chosen color. A confirmed color goes both to the view and to the preference
 * store.
 */
package com.km.waterfallphotoslive;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.km.waterfallphotoslive.textoverimageview.DrawView;
import com.km.waterfallphotoslive.utils.PreferenceUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * 
 * @description : The class will have code for the drawing controls on image
 * 
 */
public class CustomDrawText implements View.OnClickListener {

	private Context mContext;
	private DrawView mStickerView;
	private SeekBar mSeekBarBrushSize;
	private int mColor;

	public CustomDrawText(Context context, DrawView stickerView,
			View textStyleOption, SeekBar seekbar) {

		mContext = context;
		mStickerView = stickerView;
		mSeekBarBrushSize = seekbar;
		initViews();
	}

	private void initViews() {
		// Bar runs from 0 to 50 and starts at 10.
		mSeekBarBrushSize.setMax(50);
		mSeekBarBrushSize.setProgress(10);

		mSeekBarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Values below 10 are raised to 10 before reaching the view, so the brush stays
				// between 10 and 50 even when the bar shows less; progress 3 sets size 10.
				if (progress < 10) {
					progress = 10;
				}
				mStickerView.setBrushSize(progress);

			}
		});
		mColor = PreferenceUtil.getDrawColor(mContext);
		Log.v("test", "init color pref" + PreferenceUtil.getDrawColor(mContext));
		mStickerView.setDrawColor(mColor);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageView_draw_done:
			((EditScreen) mContext).onClickDone();
			break;
		case R.id.imageView_draw_color:
			showColorPickerDialog();
			break;
		case R.id.imageView_redo:
			mStickerView.onClickRedo();
			break;
		case R.id.imageView_undo:
			mStickerView.onClickUndo();
			break;
		case R.id.imageView_brush_size:
			// Toggles the seek bar; GONE also frees its layout space.
			if (mSeekBarBrushSize.isShown()) {
				mSeekBarBrushSize.setVisibility(View.GONE);
			} else {
				mSeekBarBrushSize.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Method which will show the color picker dialog. On selection of color it
	 * set the selected color to the drawing object
	 */
	public void showColorPickerDialog() {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(mContext, mColor,
				false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						mColor = color;
						mStickerView.setDrawColor(mColor);
						Log.v("test", "dialog color " + color);
						PreferenceUtil.setDrawColor(mContext, color);
						Log.v("test", "dialog color pref"
								+ PreferenceUtil.getDrawColor(mContext));
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialog.show();
	}

}
