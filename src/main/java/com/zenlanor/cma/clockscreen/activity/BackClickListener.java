package com.zenlanor.cma.clockscreen.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final ThemeDetailActivity themeActivity;

    BackClickListener(ThemeDetailActivity themeActivity) {
        this.themeActivity = themeActivity;
    }

    @Override
    public final void onClick(View v) {
        themeActivity.finish();
    }
}
