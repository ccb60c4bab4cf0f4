package com.km.waterfallphotoslive;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
