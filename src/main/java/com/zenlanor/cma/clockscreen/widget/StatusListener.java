package com.zenlanor.cma.clockscreen.widget;

/**
 * Told by WidgetHttpLoadView when the user taps it to load again after a network failure.
 */
public interface StatusListener {
	void onRetry();
}
