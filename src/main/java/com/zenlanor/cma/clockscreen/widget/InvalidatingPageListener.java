/*
 * Forces the given RelativeLayout to redraw on each ViewPager callback: page selection, every
 * scroll step and scroll-state changes. With a null layout all three callbacks do nothing.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

public final class InvalidatingPageListener  implements ViewPager.OnPageChangeListener
{

    public InvalidatingPageListener(RelativeLayout view)
    {
        this.view = view;
    }

    public final void onPageSelected(int position)
    {
        if(view != null)
            view.invalidate();
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if(view != null)
            view.invalidate();
    }

    public final void onPageScrollStateChanged(int state)
    {
        if(view != null)
            view.invalidate();
    }

    RelativeLayout view;
}
