package com.zenlanor.cma.clockscreen.widget;

import android.view.View;

/**
 * Closes the installed-apps picker and shows the drawer again; on confirm the drawer's grid shows
 * the list the picker has changed.
 */
final class CommonAppInstalledListener implements InstalledListener {
	final CommonAppLayout layout;

	CommonAppInstalledListener(CommonAppLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onConfirm() {
		layout.adapter.notifyDataSetChanged();
		close();
	}

	@Override
	public final void onCancel() {
		close();
	}

	private void close() {
		layout.installedLayout.setVisibility(View.GONE);
		// InstalledLayout.show inflates the picker anew each time.
		layout.installedLayout.removeAllViews();
		layout.contentView.setVisibility(View.VISIBLE);
	}
}
