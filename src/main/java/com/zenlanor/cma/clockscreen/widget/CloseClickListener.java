/*
 * Holds the MyAdvertLayout it hides. GONE also frees the strip's space in its parent, unlike
 * INVISIBLE.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.view.View;

/**
 * 处理广告关闭按钮的点击事件: hides the advert strip.
 */
final class CloseClickListener implements View.OnClickListener {
	final MyAdvertLayout advertLayout;

	CloseClickListener(MyAdvertLayout advertLayout) {
		this.advertLayout = advertLayout;
	}

	@Override
	public final void onClick(View v) {
		advertLayout.setVisibility(View.GONE);
	}
}
