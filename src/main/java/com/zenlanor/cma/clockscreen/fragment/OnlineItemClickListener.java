/*
 * Opens the detail screen for a tapped online theme.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.cma.clockscreen.activity.ThemeDetailActivity;

final class OnlineItemClickListener implements AdapterView.OnItemClickListener {
	
	final OnlineThemeFragment fragment;
	
	OnlineItemClickListener(OnlineThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(fragment.context, ThemeDetailActivity.class);
		// The position indexes fragment.themes, the list the adapter shows; unlike
		// LocalItemClickListener, this also adds online=true beside the lockinfo_key extra.
		intent.putExtra("lockinfo_key",
				 fragment.themes.get(position));
		intent.putExtra("online", true);
		fragment.context.startActivity(intent);
	}

}
