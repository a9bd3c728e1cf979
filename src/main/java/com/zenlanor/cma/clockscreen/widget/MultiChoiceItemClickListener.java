/*
 * Keeps params.checkedItems in step with the ListView and reports each toggle to
 * params.multiChoiceListener.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Listens to item clicks in the {@link ListView} in alert dialogs with multi
 * choice items.
 */
final class MultiChoiceItemClickListener implements AdapterView.OnItemClickListener {
	final DialogParams params;
	private final ListView listView;
	private final AlertController dialog;

	MultiChoiceItemClickListener(DialogParams params, ListView listView,
			AlertController dialog) {
		this.params = params;
		this.listView = listView;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ListView's own checked state is the source of truth. It is copied into checkedItems
		// when that array exists, and the same value goes to the listener, which must be non-null.
		if (params.checkedItems != null)
			params.checkedItems[position] = listView.isItemChecked(position);

		params.multiChoiceListener.onClick(dialog.dialogInterface, position,
				listView.isItemChecked(position));
	}
}
