/*
 * Supplies three fixed walkthrough layouts to a ViewPager, inflating each one at most once and
 * keeping it in a position-indexed cache. instantiateItem reuses the cached page when the pager
 * returns to a position, while destroyItem only detaches the view from the pager, so cached pages
 * stay alive for as long as the adapter does.
 */
package net.welnetix.GymAndSlim.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.util.FontUtils;

public class TutorialPageAdapter extends PagerAdapter {

	private Context mContext;

	/**
	 * Page order follows this array; getCount and the cache size are both taken from its length.
	 */
	int[] mTutorialPages = { R.layout.walkthrough_screen_1,
			R.layout.walkthrough_screen_2, R.layout.walkthrough_screen_3 };

	// One slot per tutorial page, filled lazily
	List<ViewGroup> mPagesCache;

	LayoutInflater mLayoutInflater;

	public TutorialPageAdapter(Context context) {
		this.mContext = context;
		mPagesCache = new ArrayList<ViewGroup>();

		// The cache is filled with nulls so get and set by position work before any page has been
		// inflated.
		for (int i = 0; i < mTutorialPages.length; i++) {
			mPagesCache.add(null);
		}

		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mTutorialPages.length;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		ViewGroup page = mPagesCache.get(position);
		if (page == null) {
			// Inflated without a parent because the pager itself adds the page just below.
			page = (ViewGroup) mLayoutInflater.inflate(
					mTutorialPages[position], null);
			ViewGroup mLayoutRootNode = (ViewGroup) page.findViewById(R.id.rootNode);
			FontUtils.setRobotoTypeFace(this.mContext, mLayoutRootNode);
			// Only the last page goes through adaptButtonAppearance.
			if (position == getCount() - 1) {
				adaptButtonAppearance(mLayoutRootNode);
			}
			mPagesCache.set(position, page);
		}
		((ViewPager) collection).addView(page);
		return page;
	}

	private void adaptButtonAppearance(ViewGroup mLayoutRootNode) {
		mLayoutRootNode.findViewById(R.id.btnImInterested);
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((ViewGroup) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object returned by instantiateItem is the view itself, so identity comparison
		// is enough.
		return view == object;
	}

}
