package com.zenlanor.cma.clockscreen.activity;

import android.view.View;

/**
 * The state button: download, resume or apply, as the theme's state decides.
 */
final class StateButtonClickListener implements View.OnClickListener {
    final ThemeDetailActivity themeActivity;

    StateButtonClickListener(ThemeDetailActivity themeActivity) {
        this.themeActivity = themeActivity;
    }

    @Override
    public final void onClick(View v) {
        themeActivity.clickHandler.dispatch(themeActivity.lockInfo, v);
    }
}
