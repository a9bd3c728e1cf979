/*
 * Opens the detail screen for a tapped local theme.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.cma.clockscreen.activity.ThemeDetailActivity;

final class LocalItemClickListener implements AdapterView.OnItemClickListener {
	
	final LocalThemeFragment fragment;
	
	LocalItemClickListener(LocalThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(fragment.context, ThemeDetailActivity.class);
		// The position indexes fragment.themes directly, so the adapter must show that list in the
		// same order; the ThemeInfo travels as the lockinfo_key extra.
		intent.putExtra("lockinfo_key",
				 fragment.themes.get(position));
		fragment.context.startActivity(intent);
	}
	
}
