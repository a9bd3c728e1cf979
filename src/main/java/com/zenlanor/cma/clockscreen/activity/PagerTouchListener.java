package com.zenlanor.cma.clockscreen.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches on the frame around the pager to the pager, so the side pages can be swiped too.
 */
final class PagerTouchListener implements View.OnTouchListener {
    final ThemeDetailActivity themeActivity;

    PagerTouchListener(ThemeDetailActivity themeActivity) {
        this.themeActivity = themeActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return themeActivity.viewPager.dispatchTouchEvent(event);
    }
}
