/*
 * Click handler for tab views. It casts the clicked view to TabView, so it must only be attached
 * to tabs, and moves the indicator's ViewPager to that tab's index.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	final TabPageIndicator indicator;

	TabClickListener(TabPageIndicator indicator) {
		this.indicator = indicator;
	}

	public final void onClick(View view) {
		TabView tab = (TabView) view;
		int currentItem = this.indicator.viewPager.getCurrentItem();
		int index = tab.getIndex();
		this.indicator.viewPager.setCurrentItem(index);
		if ((currentItem == index)
				&& (this.indicator.tabReselectedListener != null)) {
			OnTabReselectedListener listener = this.indicator.tabReselectedListener;
		}
	}
}
