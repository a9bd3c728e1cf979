/*
 * Maps each dispatch result onto a StatusListener callback for the theme detail button. Eight of
 * the nine codes call a callback and normal_needPay_needDown does nothing. Unlike ClickHandler it
 * does no storage check, so callbacks fire whether or not a card is mounted.
 */
package com.zenlanor.cma.clockscreen.theme.click;

import android.view.View;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public final class StatusHandler extends StatusDispatcher
{
    
    public StatusListener listener;
    
    @Override
    final protected void handleStatus(StatusCode code, ThemeInfo model, View v)
    {
        // The listener field must be assigned before dispatch, otherwise every call throws.
        if (null == listener)
        {
            throw new IllegalArgumentException("need invok setInflater first");
        }
        if (code.result == StatusCode.normal_needPay_selected)
        {
            this.listener.onApply(model, v);
        }
        else if (code.result == StatusCode.normal_needPay_needDown)
        {
            // 无操作
        }
        else if (code.result == StatusCode.normal_needPay_download)
        {
            this.listener.onDownload(model, v);
        }
        else if (code.result == StatusCode.normal_free_selected)
        {
            this.listener.onShare(model, v);
        }
        else if (code.result == StatusCode.normal_free_download)
        {
            // For free themes, selected and enabled gives onShare, selected only gives onPreview,
            // and unselected gives onSetDefault.
            this.listener.onPreview(model, v);
        }
        else if (code.result == StatusCode.normal_free_needDown)
        {
            this.listener.onSetDefault(model, v);
        }
        else if (code.result == StatusCode.local_free_selected)
        {
            this.listener.onRestore(model, v);
        }
        else if (code.result == StatusCode.local_free_download)
        {
            this.listener.onRemove(model, v);
        }
        else if (code.result == StatusCode.local_free_needDown)
        {
            this.listener.onBuy(model, v);
        }
    }
}
