package com.zenlanor.cma.clockscreen.widget;

import android.view.View;

/**
 * The drawer's add cell: opens the installed-apps picker.
 */
final class AddAppListener implements View.OnClickListener {
	final CommonAppLayout layout;

	AddAppListener(CommonAppLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View view) {
		CommonAppLayout.showInstalledLayout(layout);
	}
}
