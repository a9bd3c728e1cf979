/*
 * Updates the theme detail button after StatusHandler picks a callback. Each override sets a
 * StateButton state code, and onPreview, onRemove and onSetDefault also show or hide the
 * activity's crash button. When the view is not a StateButton nothing happens, the activity calls
 * included. Priced themes reach onRestore, onRemove and onBuy, and free ones reach onShare,
 * onPreview and onSetDefault.
 */
package com.zenlanor.cma.clockscreen.theme.click;

import android.view.View;

import com.zenlanor.cma.clockscreen.activity.ThemeDetailActivity;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.widget.StateButton;

public final class ThemeDetailStatusListener extends StatusListenerAdapter
{
    
    /**
     * Used only inside the StateButton checks, to show or hide the crash button.
     */
    private ThemeDetailActivity activity;
    
    public ThemeDetailStatusListener(ThemeDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onDownload(ThemeInfo model, View v)
    {
        super.onDownload(model, v);
        if (v instanceof StateButton)
        {
            ((StateButton)v).setState(1001);
        }
    }
    
    @Override
    public final void onApply(ThemeInfo model, View v)
    {
        super.onApply(model, v);
        if (v instanceof StateButton)
        {
            ((StateButton)v).setState(1003);
        }
    }
    
    @Override
    public final void onPreview(ThemeInfo model, View v)
    {
        super.onPreview(model, v);
        if (v instanceof StateButton)
        {
            ((StateButton)v).setState(1001);
            // The selected-but-not-enabled cases, onPreview and onRemove, both set 1001 and show
            // the crash button, while onSetDefault sets 1000 and hides it.
            activity.showCrashButton();
        }
    }
    
    @Override
    public final void onSetDefault(ThemeInfo model, View v)
    {
        // Here and in onRemove the button changes before the super call; the super bodies are
        // empty, so this order has no effect.
        if (v instanceof StateButton)
        {
            ((StateButton)v).setState(1000);
            activity.hideCrashButton();
        }
        super.onSetDefault(model, v);
    }
    
    @Override
    public final void onShare(ThemeInfo model, View v)
    {
        super.onShare(model, v);
        if (v instanceof StateButton)
        {
            ((StateButton)v).setState(1003);
        }
    }
    
    @Override
    public final void onRemove(ThemeInfo model, View v)
    {
        if (v instanceof StateButton)
        {
            ((StateButton)v).setState(1001);
            activity.showCrashButton();
        }
        super.onRemove(model, v);
    }
    
    @Override
    public final void onBuy(ThemeInfo model, View v)
    {
        super.onBuy(model, v);
        if (v instanceof StateButton)
        {
            ((StateButton)v).setState(1000);
        }
    }
    
    @Override
    public final void onRestore(ThemeInfo model, View v)
    {
        super.onRestore(model, v);
        if (v instanceof StateButton)
        {
            ((StateButton)v).setState(1003);
        }
    }
}
