/*
 * Eight callbacks that StatusHandler chooses between by dispatch result, each given the theme and
 * the view that triggered it. Implementations such as ThemeDetailStatusListener update that view.
 */
package com.zenlanor.cma.clockscreen.theme.click;

import android.view.View;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public interface StatusListener
{
    void onDownload(ThemeInfo model, View v);
    
    void onApply(ThemeInfo model, View v);
    
    void onPreview(ThemeInfo model, View v);
    
    void onSetDefault(ThemeInfo model, View v);
    
    void onShare(ThemeInfo model, View v);
    
    void onRemove(ThemeInfo model, View v);
    
    void onBuy(ThemeInfo model, View v);
    
    void onRestore(ThemeInfo model, View v);
}
