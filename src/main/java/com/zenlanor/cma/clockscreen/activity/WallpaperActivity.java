/*
 * Lock-screen wallpaper settings screen with three options: a custom photo, the system wallpaper,
 * or restore. onCreate paints the shared settings background, binds the header back button to this
 * activity's onClick, and binds the options to one WallpaperOptionClickListener. When external
 * storage is mounted, it creates the wallpaper and thumbnail directories and highlights the option
 * stored in the in_use_wallpaper_type system setting; otherwise it shows a toast and closes.
 * onResume reads the setting again, so a choice made elsewhere shows on return.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.SdCardUtil;
import com.umeng.analytics.MobclickAgent;

public class WallpaperActivity extends BaseActivity implements View.OnClickListener {

    // 背景
    private View rootLayout;
    Context context;

    // 头部部分
    private ImageButton backButton; // 返回按钮
    private TextView titleView; // 标题

    private ImageView photoButton; // 自定义
    private ImageView systemButton; // 系统
    private ImageView restoreButton; // 还原

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        context = this;

        // 背景图片
        rootLayout = findViewById(R.id.rootlayout);
        Bitmap bitmap = LockApplication.getInstance().getSettingsBackgroundBitmap();
        rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

        // 显示头部部分
        backButton = (ImageButton) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.settings_lockscreen_wallpaper);

        photoButton = (ImageView) findViewById(R.id.wallpaper_choose_photo);
        photoButton.setOnClickListener(clickListener);

        systemButton = (ImageView) findViewById(R.id.wallpaper_system);
        systemButton.setOnClickListener(clickListener);

        restoreButton = (ImageView) findViewById(R.id.wallpaper_restore);
        restoreButton.setOnClickListener(clickListener);

        // Directories are created only on mounted storage; without it, updateSelection is skipped
        // and the screen finishes at once.
        if (SdCardUtil.isMounted()) {
            SdCardUtil.ensureDirectory(SdCardUtil.WALLPAPER_PATH);
            SdCardUtil.ensureDirectory(SdCardUtil.THUMBNAIL_PATH);
            updateSelection();
        } else {
            Toast.makeText(this, R.string.SdCard_Notexisting, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    // 壁纸选项的点击
    private View.OnClickListener clickListener = new WallpaperOptionClickListener(this);

    /**
     * Clears all three marks, then selects exactly one from the stored type: 2 for photo, 1 for
     * system, 0 for restore. Any other value falls back to restore, and so does an unset setting,
     * which reads as 0.
     */
    final void updateSelection() {
        // 设定选中的类型
        photoButton.setSelected(false);
        systemButton.setSelected(false);
        restoreButton.setSelected(false);
        switch (Settings.System
                .getInt(context.getContentResolver(), "in_use_wallpaper_type", 0)) {
        case 2:// 自定义

            photoButton.setSelected(true);
            break;
        case 1:// 系统

            systemButton.setSelected(true);
            break;
        case 0:// 无

            restoreButton.setSelected(true);
            break;
        default:
            restoreButton.setSelected(true);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is routed here, since the option views use clickListener;
        // any other id does nothing.
        switch (v.getId()) {
        case R.id.btn_left: // 返回键
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        updateSelection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
