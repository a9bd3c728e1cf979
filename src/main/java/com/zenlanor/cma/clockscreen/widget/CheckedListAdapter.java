/*
 * Array adapter for dialog list rows. Each CharSequence is bound to the view with id text1 in the
 * given layout, and as rows are built those flagged in params.checkedItems are marked checked in
 * the ListView.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlanor.cma.clockscreen.R;

final class CheckedListAdapter extends ArrayAdapter<CharSequence> {
	private final ListView listView;
	final DialogParams params;

	CheckedListAdapter(DialogParams params, Context context, int resource,
			CharSequence[] items, ListView listView) {

		super(context, resource, R.id.text1, items);
		this.params = params;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// This only ever sets checks and never clears them, and position must fall within
		// checkedItems.
		if (params.checkedItems != null && params.checkedItems[position])
			listView.setItemChecked(position, true);

		return view;
	}

}
