/*
 * Callbacks that ClickHandler fires for the four click result codes it acts on, each receiving the
 * theme and the tapped view.
 */
package com.zenlanor.cma.clockscreen.theme.click;

import android.view.View;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public interface ClickListener
{
    void onFreeClick(ThemeInfo model, View v);
    
    void onPayClick(ThemeInfo model, View v);
    
    void onOwnedClick(ThemeInfo model, View v);
    
    void onLockedClick(ThemeInfo model, View v);
}
