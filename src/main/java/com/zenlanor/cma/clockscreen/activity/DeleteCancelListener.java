/*
 * Negative-button handler for the dialog built in ThemeDetailActivity.showDeleteDialog; it only
 * dismisses the dialog and never uses the activity it holds.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.DialogInterface;

/**
 * 处理删除取消按钮的点击事件
 *
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final ThemeDetailActivity themeActivity;

    DeleteCancelListener(ThemeDetailActivity themeActivity) {
        this.themeActivity = themeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
