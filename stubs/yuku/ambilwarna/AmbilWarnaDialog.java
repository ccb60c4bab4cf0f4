/*
 * Stand-in for the AmbilWarna colour picker library, which no registry here serves: a small
 * working picker of its own, a swatch over red, green and blue sliders, with OK and Cancel.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;
	private final SeekBar[] channels = new SeekBar[3];
	private final View swatch;

	/**
	 * Starts at color. The picker has no alpha slider, so the colour chosen is always opaque.
	 */
	public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha,
			final OnAmbilWarnaListener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 80);
		int[] start = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SeekBar(context);
			channels[i].setMax(255);
			channels[i].setProgress(start[i]);
			channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					swatch.setBackgroundColor(getColor());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(channels[i]);
		}
		swatch.setBackgroundColor(getColor());
		dialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				}).create();
	}

	private int getColor() {
		return Color.rgb(channels[0].getProgress(), channels[1].getProgress(),
				channels[2].getProgress());
	}

	public void show() {
		dialog.show();
	}
}
