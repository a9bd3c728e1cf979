/*
 * Ignores which view was clicked and passes the held detail screen to the static
 * ThemeDetailActivity.showDeleteDialog, which needs that instance to open its dialog.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.view.View;

/**
 * The delete button: asks before deleting the theme.
 */
final class CrashClickListener implements View.OnClickListener {
    final ThemeDetailActivity themeActivity;

    CrashClickListener(ThemeDetailActivity themeActivity) {
        this.themeActivity = themeActivity;
    }

    @Override
    public final void onClick(View v) {
        ThemeDetailActivity.showDeleteDialog(themeActivity);
    }
}
