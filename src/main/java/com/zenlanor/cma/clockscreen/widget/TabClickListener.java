package com.zenlanor.cma.clockscreen.widget;

import android.view.View;

/**
 * Moves the pager to the clicked tab's page. Every view it is attached to must be a TabView, or
 * the cast fails.
 */
final class TabClickListener implements View.OnClickListener {
	final TabPageIndicator indicator;

	TabClickListener(TabPageIndicator paramTabPageIndicator) {
		this.indicator = paramTabPageIndicator;
	}

	public final void onClick(View view) {
		TabView tabview = (TabView) view;
		int currentitem = this.indicator.viewPager.getCurrentItem();
		int i = tabview.getIndex();
		this.indicator.viewPager.setCurrentItem(i);
		if ((currentitem == i)
				&& (this.indicator.tabReselectedListener != null)) {
			OnTabReselectedListener listener = this.indicator.tabReselectedListener;
		}
	}
}
