/*
 * Fills the custom_dialog layout when install is called, binding each part of DialogParams to its
 * view. A null title, message or button text hides that view, a non-null customView is added to
 * its frame and shown, and the list appears only when items or an adapter are given. Button
 * listeners receive the dialog as their DialogInterface, while the list listeners are handed this
 * controller.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;

/**
 * Lays out a dialog from DialogParams: title, message, custom view, item list and the buttons.
 * A button calls its listener, then closes the dialog.
 */
final class AlertController {
	final DialogParams params;
	final DialogInterface dialogInterface;
	/**
	 * The row layout that is handed to CheckedListAdapter for multi-choice lists.
	 */
	final int itemLayoutId = R.layout.custom_dialog_item;
	private final Dialog dialog;

	AlertController(DialogParams params, Dialog dialog) {
		this.params = params;
		this.dialog = dialog;
		// The same dialog, kept as a DialogInterface: button listeners are given it, and dismiss
		// is called on it.
		this.dialogInterface = dialog;
	}

	/**
	 * setContentView has to come first, because every findViewById below looks into that layout.
	 */
	void install() {
		dialog.setContentView(R.layout.custom_dialog);
		setText(R.id.dialog_title, params.title);
		setText(R.id.dialog_message, params.message);
		if (params.customView != null) {
			FrameLayout custom = (FrameLayout) dialog.findViewById(R.id.dialog_custom);
			custom.addView(params.customView);
			custom.setVisibility(View.VISIBLE);
		}
		if (params.items != null || params.adapter != null) {
			installList((ListView) dialog.findViewById(R.id.dialog_list));
		}
		setButton(R.id.dialog_positive, params.positiveButtonText, params.positiveButtonListener,
				DialogInterface.BUTTON_POSITIVE);
		setButton(R.id.dialog_negative, params.negativeButtonText, params.negativeButtonListener,
				DialogInterface.BUTTON_NEGATIVE);
		setButton(R.id.dialog_neutral, params.neutralButtonText, params.neutralButtonListener,
				DialogInterface.BUTTON_NEUTRAL);
	}

	private void installList(ListView list) {
		ListAdapter adapter = params.adapter;
		// A multi-choice listener takes precedence over a given adapter. params.adapter is then
		// replaced by a CheckedListAdapter over params.items, and itemClickListener is not used.
		if (params.multiChoiceListener != null) {
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			adapter = new CheckedListAdapter(params, params.context, itemLayoutId, params.items, list);
			list.setOnItemClickListener(new MultiChoiceItemClickListener(params, list, this));
		} else {
			// This case is reached with items but no adapter, since installList only runs when one
			// of the two is set.
			if (adapter == null) {
				adapter = new ImageTextAdapter(params, this);
			}
			if (params.itemClickListener != null) {
				list.setOnItemClickListener(new SingleChoiceItemClickListener(params, this));
			}
		}
		if (params.itemSelectedListener != null) {
			list.setOnItemSelectedListener(params.itemSelectedListener);
		}
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
	}

	private void setText(int id, CharSequence text) {
		TextView view = (TextView) dialog.findViewById(id);
		view.setText(text);
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	private void setButton(int id, CharSequence text,
			final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) dialog.findViewById(id);
		// A button without text is hidden whatever its listener is, so its listener is never
		// attached.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialogInterface, which);
				}
				// With a null listener the button still closes the dialog.
				dialogInterface.dismiss();
			}
		});
	}
}
