package com.zenlanor.cma.clockscreen.widget;

import android.widget.AbsListView;

/**
 * Fades in the picker title's background as the grid scrolls under it, over titleHeight pixels.
 */
final class InstalledScrollListener implements AbsListView.OnScrollListener {
	final InstalledLayout layout;

	InstalledScrollListener(InstalledLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		CommonScrollListener.fade(view, firstVisibleItem, layout.contentView,
				layout.titleHeight);
	}
}
