package com.zenlanor.cma.clockscreen.widget;

import android.view.View;
import android.widget.AbsListView;

import com.nineoldandroids.view.ViewHelper;

/**
 * Fades in the drawer title's background as the grid scrolls under it: clear at the top, opaque
 * once the grid has scrolled scrollOffset pixels.
 */
final class CommonScrollListener implements AbsListView.OnScrollListener {
	final CommonAppLayout layout;

	CommonScrollListener(CommonAppLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		fade(view, firstVisibleItem, layout.transparentBg, layout.scrollOffset);
	}

	static void fade(AbsListView view, int firstVisibleItem, View background,
			int offset) {
		float alpha = firstVisibleItem > 0 ? 1.0f : 0.0f;
		if (firstVisibleItem == 0 && view.getChildCount() > 0) {
			int scrolled = view.getPaddingTop() - view.getChildAt(0).getTop();
			alpha = Math.min(1.0f, Math.max(0, scrolled) / (float) offset);
		}
		ViewHelper.setAlpha(background, alpha);
	}
}
