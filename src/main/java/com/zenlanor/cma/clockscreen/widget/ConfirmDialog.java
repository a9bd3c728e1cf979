package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builder of a CustomDialog: the setters fill params, create (or build) makes the dialog.
 */
public class ConfirmDialog {

	public final DialogParams params;

	public ConfirmDialog(Context context) {
		params = new DialogParams(context);
	}

	public ConfirmDialog setTitle(int titleId) {
		params.title = params.context.getText(titleId);
		return this;
	}

	public ConfirmDialog setMessage(int messageId) {
		params.message = params.context.getText(messageId);
		return this;
	}

	public ConfirmDialog setView(View view) {
		params.customView = view;
		return this;
	}

	public ConfirmDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		params.positiveButtonText = params.context.getText(textId);
		params.positiveButtonListener = listener;
		return this;
	}

	public ConfirmDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		params.negativeButtonText = params.context.getText(textId);
		params.negativeButtonListener = listener;
		return this;
	}

	public CustomDialog create() {
		CustomDialog dialog = new CustomDialog(params.context);
		new AlertController(params, dialog).install();
		dialog.setCancelable(params.cancelable);
		dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
		dialog.setOnCancelListener(params.cancelListener);
		return dialog;
	}

	public CustomDialog build() {
		return create();
	}
}
