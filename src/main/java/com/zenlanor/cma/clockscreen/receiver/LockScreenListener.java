package com.zenlanor.cma.clockscreen.receiver;

/**
 * What the lock screen's receivers and observers report.
 */
public interface LockScreenListener {

	void onBatteryInfoChanged(boolean charging, int level);

	void onTimeChanged();

	void onMmsChanged();

	void onDateFormatChanged();

	void onCallLogChanged();
}
