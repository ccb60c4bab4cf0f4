package com.km.waterfallphotoslive.utils;

import java.io.File;
import java.util.HashMap;

/**
 * The fonts installed on the device.
 */
public class FontManager {
	private static final String[] FONT_DIRS = { "/system/fonts", "/system/font",
			"/data/fonts" };

	/**
	 * Font name (the file's name without its ending) to the font file's path.
	 */
	public static HashMap<String, String> enumerateFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		for (String dir : FONT_DIRS) {
			File[] files = new File(dir).listFiles();
			if (files == null)
				continue;
			for (File file : files) {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				if (dot > 0)
					fonts.put(name.substring(0, dot), file.getAbsolutePath());
			}
		}
		return fonts;
	}
}
