package com.zenlanor.cma.clockscreen.widget;

/**
 * Told by InstalledLayout when the user confirms or cancels the installed-apps picker.
 */
public interface InstalledListener {
	void onConfirm();

	void onCancel();
}
