/*
 * Keeps the last chosen drawing and text colours in one private SharedPreferences file. Each
 * getter falls back to white when no colour has been stored yet.
 */
package com.km.waterfallphotoslive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The last chosen text and drawing colours, white until one is chosen.
 */
public class PreferenceUtil {
	private static final String PREFS = "waterfall_prefs";
	private static final String DRAW_COLOR = "draw_color";
	private static final String FONT_COLOR = "font_color";

	/**
	 * Every call looks the file up again by name, so callers need hold no preferences object.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getDrawColor(Context context) {
		return prefs(context).getInt(DRAW_COLOR, Color.WHITE);
	}

	public static void setDrawColor(Context context, int color) {
		// apply writes in the background, so the call returns before the value reaches storage,
		// though a later read in this process already sees it.
		prefs(context).edit().putInt(DRAW_COLOR, color).apply();
	}

	public static int getFontColor(Context context) {
		return prefs(context).getInt(FONT_COLOR, Color.WHITE);
	}

	public static void setFontColor(Context context, int color) {
		prefs(context).edit().putInt(FONT_COLOR, color).apply();
	}
}
