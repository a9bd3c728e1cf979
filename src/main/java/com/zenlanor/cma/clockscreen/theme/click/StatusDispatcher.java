/*
 * Classifies a ThemeInfo for theme button handling. dispatch sorts it by price and by its selected
 * and enabled flags into one StatusCode result, then passes that to the subclass's handleStatus.
 * ClickHandler and StatusHandler are the two subclasses, and each maps results to its own
 * listener. A zero price yields a normal_free_* result and any other price a local_free_* result.
 */
package com.zenlanor.cma.clockscreen.theme.click;

import android.view.View;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public abstract class StatusDispatcher
{
    
    public StatusDispatcher()
    {
        
    }
    
    /**
     * model must be non-null, because getPrice, isSelected and isEnabled are called on it
     * directly.
     */
    public final void dispatch(ThemeInfo model, View v)
    {
        StatusCode code = new StatusCode(this);
        
        // The float comparison is exact: a price of 0.001f, or a negative price, counts as paid
        // and takes the else branch.
        if (model.getPrice() == 0f)
        {
            /* 价格为0 */
            code.free = StatusCode.REMOTE;
            code.needPay = 2;
        }
        else
        {
            code.free = 2;
            code.needPay = 2;
        }
        // 确定主题的状态
        if (!model.isSelected())
        {
            // 没有选中
            code.status = StatusCode.NOTSELETED;
        }
        else if (model.isEnabled())
        {
            // 选中并且激活
            code.status = StatusCode.SELETED;
        }
        else
        {
            // 选中没有激活
            code.status = StatusCode.SELETED_NOT_ENABLED;
        }
        
        // Worked example: price 0 sets free 1 and needPay 2, so the second branch runs. If the
        // theme is selected but not enabled, status 2 gives normal_free_download (20), which
        // ClickHandler sends to onFreeClick and StatusHandler to onPreview.
        if (code.needPay == StatusCode.REMOTE && code.free == StatusCode.DOWNLOAD)
        {
            if (code.status == StatusCode.SELETED)
            {
                code.result = StatusCode.normal_needPay_selected;
            }
            else if (code.status == StatusCode.NOTSELETED)
            {
                code.result = StatusCode.normal_needPay_needDown;
            }
            else if (code.status == StatusCode.SELETED_NOT_ENABLED)
            {
                code.result = StatusCode.normal_needPay_download;
            }
        }
        else if (code.free == StatusCode.REMOTE && code.needPay == StatusCode.DOWNLOAD)
        {
            if (code.status == StatusCode.SELETED)
            {
                code.result = StatusCode.normal_free_selected;
            }
            else if (code.status == StatusCode.NOTSELETED)
            {
                code.result = StatusCode.normal_free_needDown;
            }
            else if (code.status == StatusCode.SELETED_NOT_ENABLED)
            {
                code.result = StatusCode.normal_free_download;
            }
        }
        else if (code.free == StatusCode.DOWNLOAD && code.needPay == StatusCode.DOWNLOAD)
        {
            if (code.status == StatusCode.SELETED)
            {
                code.result = StatusCode.local_free_selected;
            }
            else if (code.status == StatusCode.NOTSELETED)
            {
                code.result = StatusCode.local_free_needDown;
            }
            else if (code.status == StatusCode.SELETED_NOT_ENABLED)
            {
                code.result = StatusCode.local_free_download;
            }
        }
        else
        {
            // 走到异常流程
            code.toString();
            // A free and needPay pair outside the three tested combinations stops here, so
            // handleStatus is not called.
            throw new IllegalArgumentException("jiexi chucuo la ");
        }
        // handleStatus runs synchronously on the caller's thread with the same model and view.
        this.handleStatus(code, model, v);
    }
    
    abstract protected void handleStatus(StatusCode code, ThemeInfo model, View v);
    
}
