/*
 * Stand-in for the ad client's EndWall screen (no ad service here): an empty screen where the
 * closing ads would be.
 */
package com.dexati.adclient;

import android.app.Activity;

public class EndWall extends Activity {
}
