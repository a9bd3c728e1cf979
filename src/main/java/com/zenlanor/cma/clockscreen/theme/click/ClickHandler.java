/*
 * Reacts to a tap on a theme's main button. dispatch in StatusDispatcher computes a result code
 * from price and selection state, and handleStatus turns four of those codes into ClickListener
 * callbacks while the rest do nothing. The public listener field must be set before any dispatch.
 */
package com.zenlanor.cma.clockscreen.theme.click;

import android.view.View;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.ToastUtils;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public final class ClickHandler extends StatusDispatcher
{
    
    public ClickListener listener;
    
    @Override
    final protected void handleStatus(StatusCode code, ThemeInfo model, View v)
    {
        // This check runs before the storage check, so a missing listener throws even when no
        // storage card is mounted.
        if (null == listener)
        {
            throw new IllegalArgumentException("setClickable() first");
        }
        // Without mounted storage the user sees a long toast and no callback fires, whatever the
        // code.
        if (!LockApplication.isSdcardMounted())
        {// 检测有无存储卡的接口
            ToastUtils.showToastRes(v.getContext(), R.string.error_divice_not_found, Toast.LENGTH_LONG);
            return;
        }
        if (code.result == StatusCode.normal_needPay_selected)
        {
            // 无操作
        }
        else if (code.result == StatusCode.normal_needPay_needDown)
        {
            // 无操作
        }
        else if (code.result == StatusCode.normal_needPay_download)
        {
            // 无操作
        }
        else if (code.result == StatusCode.normal_free_selected)
        {
            // 无操作
        }
        else if (code.result == StatusCode.normal_free_download)
        {
            this.listener.onFreeClick(model, v);
        }
        else if (code.result == StatusCode.normal_free_needDown)
        {
            // A zero-price theme that is not selected lands here, so this free case calls
            // onPayClick rather than onFreeClick.
            this.listener.onPayClick(model, v);
        }
        else if (code.result == StatusCode.local_free_selected)
        {
            // 无操作
        }
        else if (code.result == StatusCode.local_free_download)
        {
            this.listener.onOwnedClick(model, v);
        }
        else if (code.result == StatusCode.local_free_needDown)
        {
            this.listener.onLockedClick(model, v);
        }
    }
    
}
