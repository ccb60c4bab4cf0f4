/*
 * Builds pages for a PagerAdapter, one CustomPager per FrameInfo in the given list, each showing
 * that frame's picture resource. A page is made when the pager asks for a position, added to the
 * container, and removed again when the pager lets it go.
 */
package com.km.waterfallphotoslive.framework;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.km.waterfallphotoslive.CustomPager;

import java.util.List;

/**
 * One CustomPager page per frame, showing the frame's picture.
 */
public class AdapterPager extends PagerAdapter {

	private final Context mContext;
	/**
	 * Held as given, not copied; getCount and instantiateItem read it directly, so each position
	 * is an index into this list.
	 */
	private final List<FrameInfo> mFrames;

	public AdapterPager(Context context, List<FrameInfo> frames) {
		mContext = context;
		mFrames = frames;
	}

	@Override
	public int getCount() {
		return mFrames.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh page is built for each call.
		CustomPager page = new CustomPager(mContext);
		page.setImageResource(mFrames.get(position).getFrameResourceId());
		container.addView(page);
		// The page view is itself the key object, which isViewFromObject compares by identity.
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
