/*
 * Start screen that lets the user page through frames and open the camera with the chosen one.
 * onCreate builds the pager from frames loaded for a fixed photo count, starts the ad client,
 * reports a screen view to Google Analytics and links the underlined ad label to a web page. The
 * done button passes the current page index, the photo count and a screen mode to CameraActivity.
 * Next and previous buttons wrap around between pages 0 and 7, the back key may show an end-wall
 * ad first, and three cross-promotion handlers log an event and open a store listing.
 */
package com.km.waterfallphotoslive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexati.adclient.AdMobManager;
import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.waterfallphotoslive.framework.AdapterPager;
import com.km.waterfallphotoslive.framework.FrameInfo;
import com.km.waterfallphotoslive.framework.FramesAndCordinateManager;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class FrameSelectionScreen extends Activity {

    private ViewPager mPager;
    private PageIndicator mIndicator;
    private List<FrameInfo> list;
    private ImageView buttonDone;
    protected static final String TAG = "KM";

    /**
     * Photo count passed both to the frame loader and to the camera screen.
     */
    int noOfPhoto = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_frame_selection);
	init();
	startAdTime = System.currentTimeMillis();// Recording App Launch Time.
	AdMobManager.initialize(getApplication()); // Initializing the ad client.

	// Google Analytics
	Tracker t = ((ApplicationController) getApplication()).getTracker();
	t.setScreenName("MainActivity");
	t.send(new HitBuilders.AppViewBuilder().build());

	// underline adChoice
	TextView adChoiceText = (TextView) findViewById(R.id.bottom_label);
	// The underline span covers the whole label text.
	SpannableString content = new SpannableString("About Ads");
	content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	adChoiceText.setText(content);
	adChoiceText.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
			Uri.parse("http://www.ads.example/adcross.html"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	    }
	});
    }

    private void init() {

	mPager = (ViewPager) findViewById(R.id.pager);
    // list of Frames
	list = FramesAndCordinateManager.loadFrames(this, noOfPhoto);
	// adpater 
	AdapterPager adapter = new AdapterPager(this, list);

	mPager.setAdapter(adapter);

	mIndicator = (PageIndicator) findViewById(R.id.indicator);
	mIndicator.setViewPager(mPager);

	buttonDone = (ImageView) findViewById(R.id.txtView_done);

	buttonDone.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View view) {
		int currentScreenIndex = mPager.getCurrentItem();
		Log.v(TAG, "Screen Number =" + currentScreenIndex);
		Intent cameraIntent = null;

		// Pages after index 4 start the camera with screen mode 1, earlier pages with mode 0; the
		// other extras are the same either way.
		if (currentScreenIndex > 4) {
		    cameraIntent = new Intent(FrameSelectionScreen.this,
			    CameraActivity.class);
		    cameraIntent.putExtra("screenMode", 1);

		    cameraIntent.putExtra("frameindex", currentScreenIndex);
		    cameraIntent.putExtra("noOfPhoto", noOfPhoto);
		} else {
		    cameraIntent = new Intent(FrameSelectionScreen.this,
			    CameraActivity.class);
		    cameraIntent.putExtra("frameindex", currentScreenIndex);
		    cameraIntent.putExtra("noOfPhoto", noOfPhoto);
		    cameraIntent.putExtra("screenMode", 0);
		}

		startActivity(cameraIntent);
	    }
	});

    }

    /**
     * Set in onCreate; not read by the code in this class.
     */
    long startAdTime = 0;

    public void onNext(View v) {
	// Wraps from page 7 back to 0; onPrevious wraps the other way.
	if (mPager.getCurrentItem() == 7) {
	    mPager.setCurrentItem(0);
	} else {
	    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
	}
    }

    public void onPrevious(View v) {
	if (mPager.getCurrentItem() == 0) {
	    mPager.setCurrentItem(7);
	} else {
	    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // When the ad client flags an end ad, back opens EndWall and finishes this screen instead
	    // of the default back handling.
	    if (Dexati.endAd) {
		Intent i = new Intent(this, EndWall.class);
		startActivity(i);
		finish();
		return true;
	    }
	}
	return super.onKeyDown(keyCode, event);
    }

    // cross promotion
    public void onAd1(View v) {

	Tracker t = ((ApplicationController) getApplication()).getTracker();
	// Logs the cross-promotion event, then a screen view under a separate screen name.
	t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion")
		.setAction("App1").setLabel("App1").build());
	t.setScreenName("CrossPromote");
	t.send(new HitBuilders.AppViewBuilder().build());
	// The percent-escaped referrer decodes to
	// utm_source=crosspromotion&utm_medium=startpage&utm_campaign= followed by this app's package
	// name.
	Intent intent = new Intent(Intent.ACTION_VIEW,
		Uri.parse("market://details?id=com.km.cutpaste.util"
			+ "&referrer=utm_source%3D"
			+ "crosspromotion%26utm_medium%3D" + "startpage"
			+ "%26utm_campaign%3D"
			+ getApplicationContext().getPackageName()));
	// NEW_TASK starts the store listing in its own task.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(intent);
    }

    public void onAd2(View v) {

	Tracker t = ((ApplicationController) getApplication()).getTracker();
	// Same flow as onAd1 with the App2 label and another listing.
	t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion")
		.setAction("App2").setLabel("App2").build());
	t.setScreenName("CrossPromote");
	t.send(new HitBuilders.AppViewBuilder().build());
	Intent intent = new Intent(Intent.ACTION_VIEW,
		Uri.parse("market://details?id=com.km.waterfallframes"
			+ "&referrer=utm_source%3D"
			+ "crosspromotion%26utm_medium%3D" + "startpage"
			+ "%26utm_campaign%3D"
			+ getApplicationContext().getPackageName()));
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(intent);
    }

    public void onAd3(View v) {

	Tracker t = ((ApplicationController) getApplication()).getTracker();
	// Same flow as onAd1 with the App3 label and another listing.
	t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion")
		.setAction("App3").setLabel("App3").build());
	t.setScreenName("CrossPromote");
	t.send(new HitBuilders.AppViewBuilder().build());
	Intent intent = new Intent(Intent.ACTION_VIEW,
		Uri.parse("market://details?id=com.km.photo.mixer"
			+ "&referrer=utm_source%3D"
			+ "crosspromotion%26utm_medium%3D" + "startpage"
			+ "%26utm_campaign%3D"
			+ getApplicationContext().getPackageName()));
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(intent);
    }

}
