/*
 * Default StatusListener whose eight callbacks all do nothing, so subclasses override only the
 * results they handle and a super call inside an override has no effect. Because the class is
 * abstract it must be subclassed, as ThemeDetailStatusListener does.
 */
package com.zenlanor.cma.clockscreen.theme.click;

import android.view.View;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public abstract class StatusListenerAdapter implements StatusListener
{
    
    @Override
    public void onDownload(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onApply(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onPreview(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onSetDefault(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onShare(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onRemove(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onBuy(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onRestore(ThemeInfo model, View v)
    {
        
    }
    
}
