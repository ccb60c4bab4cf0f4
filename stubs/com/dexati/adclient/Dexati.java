/*
 * Stand-in for the ad client's Dexati class (the ad service cannot be had here): it only holds
 * the flag that asks for the end wall when the app is left.
 */
package com.dexati.adclient;

public class Dexati {
	/** Set when the end wall is to be shown on leaving; no ad service sets it here. */
	public static boolean endAd;
}
