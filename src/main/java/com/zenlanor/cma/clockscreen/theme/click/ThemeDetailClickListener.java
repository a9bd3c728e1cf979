/*
 * Routes the four click results from ClickHandler to a ThemeDetailActivity. For free and priced
 * themes alike, the selected-but-not-enabled cases apply the theme and the unselected cases start
 * a download.
 */
package com.zenlanor.cma.clockscreen.theme.click;

import android.view.View;

import com.zenlanor.cma.clockscreen.activity.ThemeDetailActivity;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public final class ThemeDetailClickListener extends ClickListenerAdapter
{
    
    private ThemeDetailActivity activity;
    
    public ThemeDetailClickListener(ThemeDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onFreeClick(ThemeInfo model, View v)
    {
        super.onFreeClick(model, v);
        // The super call above runs the adapter's empty body, so applyTheme is the only effect.
        activity.applyTheme();
    }
    
    @Override
    public final void onPayClick(ThemeInfo model, View v)
    {
        super.onPayClick(model, v);
        activity.startDownload();
    }
    
    @Override
    public final void onOwnedClick(ThemeInfo model, View v)
    {
        super.onOwnedClick(model, v);
        activity.applyTheme();
    }
    
    @Override
    public final void onLockedClick(ThemeInfo model, View v)
    {
        super.onLockedClick(model, v);
        activity.startDownload();
    }
}
