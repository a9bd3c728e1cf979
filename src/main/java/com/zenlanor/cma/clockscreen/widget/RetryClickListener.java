package com.zenlanor.cma.clockscreen.widget;

import android.view.View;

/**
 * A tap on the no-network view asks the bound listener to load again.
 */
final class RetryClickListener implements View.OnClickListener {
	final WidgetHttpLoadView loadView;

	RetryClickListener(WidgetHttpLoadView loadView) {
		this.loadView = loadView;
	}

	@Override
	public final void onClick(View v) {
		if (loadView.status == 2 && loadView.statusListener != null) {
			loadView.statusListener.onRetry();
		}
	}
}
