package com.zenlanor.cma.clockscreen.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listens to item clicks in the {@link android.widget.ListView} in alert
 * dialogs with single choice items.
 */
final class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {
	final DialogParams params;
	private final AlertController dialog;

	SingleChoiceItemClickListener(DialogParams params, AlertController dialog) {
		this.params = params;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// itemClickListener must be set for single-choice lists.
		params.itemClickListener.onClick(dialog.dialogInterface, position);

		// The dialog closes after the callback unless stayOpenOnItemClick is set.
		if (!params.stayOpenOnItemClick)
			dialog.dialogInterface.dismiss();
	}
}
