package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;

/**
 * The dialog builder under the name the theme detail screen uses.
 */
public final class LockDialogBuilder extends ConfirmDialog {

	public LockDialogBuilder(Context context) {
		super(context);
	}
}
