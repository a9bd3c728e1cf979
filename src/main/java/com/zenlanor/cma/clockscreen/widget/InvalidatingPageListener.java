package com.zenlanor.cma.clockscreen.widget;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

/**
 * Redraws the given layout on every pager event, so anything it draws from pager state keeps up
 * during scrolls. A null view is tolerated.
 */
public final class InvalidatingPageListener  implements ViewPager.OnPageChangeListener
{

    public InvalidatingPageListener(RelativeLayout view1)
    {
        view = view1;
    }

    public final void onPageSelected(int i)
    {
        if(view != null)
            view.invalidate();
    }

    public final void onPageScrolled(int i, float f, int j)
    {
        if(view != null)
            view.invalidate();
    }

    public final void onPageScrollStateChanged(int i)
    {
        if(view != null)
            view.invalidate();
    }

    RelativeLayout view;
}
