/*
 * Stand-in for the ad client's AdMobManager (no ad service here): it starts nothing and never
 * has an ad ready, so nothing is shown.
 */
package com.dexati.adclient;

import android.app.Application;

public class AdMobManager {

	public static void initialize(Application application) {
	}

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
