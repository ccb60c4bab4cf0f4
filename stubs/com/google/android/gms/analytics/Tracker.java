/*
 * Stand-in for the analytics client's Tracker (no analytics service here): each hit is written
 * to the log under the tag "Tracker" with the screen it was sent from.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", screenName + " " + hit);
	}
}
