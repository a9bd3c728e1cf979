/*
 * Gives every ClickListener callback an empty body. A subclass such as ThemeDetailClickListener
 * overrides only the cases it needs, and calling super from an override does nothing.
 */
package com.zenlanor.cma.clockscreen.theme.click;

import android.view.View;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public abstract class ClickListenerAdapter implements ClickListener
{
    
    @Override
    public void onFreeClick(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onPayClick(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onOwnedClick(ThemeInfo model, View v)
    {
        
    }
    
    @Override
    public void onLockedClick(ThemeInfo model, View v)
    {
        
    }
}
