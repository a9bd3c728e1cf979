package com.zenlanor.cma.clockscreen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The dialog that ConfirmDialog builds; its content is laid out by an AlertController from the
 * builder's DialogParams.
 */
public final class CustomDialog extends Dialog {

	CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
