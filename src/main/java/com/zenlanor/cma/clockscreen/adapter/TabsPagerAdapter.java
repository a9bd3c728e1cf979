/*
 * Supplies a fixed list of fragments as ViewPager pages, one per list entry. FragmentPagerAdapter
 * calls getItem only when no fragment exists yet for a position.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class TabsPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> pages;

	public TabsPagerAdapter(FragmentManager fm, List<Fragment> pages) {
		super(fm);
		this.pages = pages;
	}

	public final Fragment getItem(int position) {
		return pages.get(position);
	}

	public final int getCount() {
		return pages.size();
	}
}
