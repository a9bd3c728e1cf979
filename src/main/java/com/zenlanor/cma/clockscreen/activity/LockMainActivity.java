/*
 * Main screen that places the theme tabs inside the tab layout from TabFragmentActivity: an online
 * theme tab, or a plain Fragment when showHomeOnly is set, followed by the local theme tab.
 * onCreate starts a background update check unless the user chose to suppress it, binds the tab
 * indicator when offline, asks the user to change settings when this app is not the default
 * launcher, and shows the theme update notice once. checkUpdate reads updateInfo to decide whether
 * to offer installing an already downloaded update, show the update dialog, or report that the app
 * is current.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.fragment.LocalThemeFragment;
import com.zenlanor.cma.clockscreen.fragment.OnlineThemeFragment;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.helpers.NetworkUtil;
import com.zenlanor.cma.clockscreen.helpers.ThemeEntry;
import com.zenlanor.cma.clockscreen.widget.ConfirmDialog;
import com.zenlanor.cma.clockscreen.widget.CustomDialog;
import com.zenlanor.cma.clockscreen.widget.UpdateDialog;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LockMainActivity extends TabFragmentActivity {

    /**
     * Starts false, so createFragments uses the online theme tab unless this is changed before the
     * fragments are built.
     */
    private boolean showHomeOnly = false;
    private UpdateDialog updateDialog;
    private CustomDialog settingsDialog;
    private CustomDialog installDialog;

    Context context;
    /**
     * Starts as an empty ThemeEntry; its packageName forms the key of the suppress-update
     * preference, and checkUpdate reads updateType and downloadUrl from it.
     */
    private ThemeEntry updateInfo = new ThemeEntry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        // The background check runs only when the preference "not_show_update" followed by the
        // package name is false or unset.
        if (!AppHelper.getBooleanPref(context, "not_show_update"
                + updateInfo.packageName, false)) {
            AppHelper.startBackgroundTask(getApplicationContext(), updateInfo,
                    new AsyncUpdateCheckTask(this), false, true);
        }

        // Without a network connection, the tab indicator is bound to the view pager and refreshed
        // here.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            tabIndicator.setViewPager(viewPager);
            tabIndicator.refresh();
        }
        // When this app is not the default launcher, the launcher component is reset and a guide
        // dialog is shown; the dialog is built only once and reused.
        if (!AppHelper.isDefaultLauncher(context)) {
            AppHelper.resetLauncherComponent(context);
            if (settingsDialog == null) {
                settingsDialog = new ConfirmDialog(context)
                        .setTitle(R.string.settings_guide_settings_dialog_title)
                        .setMessage(R.string.settings_guide_settings_dialog_msg)
                        .setPositiveButton(R.string.settings_guide_settings_dialog_ok, new GuideSettingsListener(this))
                        .setNegativeButton(R.string.settings_guide_settings_dialog_cancel, null)
                        .build();
            }
            if (!settingsDialog.isShowing()) {
                // Any exception thrown by show is swallowed, so onCreate continues even if the
                // dialog cannot be displayed.
                try {
                    settingsDialog.show();
                } catch (Exception e) {

                }
            }
        }

        // The update notice appears only while this preference is true, and it is cleared right
        // after showing, so the notice is displayed once.
        if (AppHelper.getBooleanPref(context, "show_update_hint_info", false)) {
            final CustomDialog dialog = new ConfirmDialog(context).setTitle(R.string.statement_theme_update_title)
                    .setMessage(R.string.statement_theme_update_message)
                    .setPositiveButton(R.string.ok, null)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            AppHelper.putBooleanPref(context, "show_update_hint_info", false);

        }

        MobclickAgent.onEvent(context, "start_main_activity");
    }

    /**
     * Does nothing while updateType is null. For "100", it acts when the call is a user action or
     * updates are not suppressed; for "101", it shows the already-latest toast only on a user
     * action.
     */
    public final void checkUpdate(boolean userAction) {

        if (updateInfo.updateType != null) {
            if (updateInfo.updateType.equals("100")) {
                if (userAction
                        || !AppHelper.getBooleanPref(context, "not_show_update"
                                + updateInfo.packageName, false)) {
                    List<DownloadItem> downloads = DownloadManagerImpl.getInstance(context.getApplicationContext())
                            .queryByUrl(updateInfo.downloadUrl);
                    // Counts as an existing update download only when the first item for the
                    // download URL has the description "update" and its file is still on disk.
                    if (downloads.size() > 0 && downloads.get(0).description != null &&
                            downloads.get(0).description.equals("update") &&
                            downloads.get(0).fileName != null &&
                            new File(downloads.get(0).fileName).exists()) {
                        // With such a download, the install dialog is offered only when its status
                        // is 8; any other status shows nothing, not even the update dialog.
                        if (downloads.get(0).status == 8) {
                            if (installDialog == null) {
                                // The install dialog is built on the first call, so later calls
                                // reuse its listener, which holds the download list from that
                                // first query.
                                installDialog = new ConfirmDialog(context)
                                        .setTitle(R.string.update_dialog_title)
                                        .setMessage(R.string.update_insatall_dialog_message)
                                        .setNegativeButton(R.string.update_insatall_dialog_cancel, null)
                                        .setPositiveButton(R.string.update_insatall_dialog_ok, new InstallUpdateListener(this, downloads))
                                        .create();
                            }
                            if (!installDialog.isShowing()) {
                                installDialog.show();
                            }
                        }
                    } else {
                        // With no usable existing download, the update dialog is shown; it is
                        // built once with updateInfo, and any failure from show is swallowed.
                        if (updateDialog == null) {
                            updateDialog = new UpdateDialog(context, updateInfo);
                        }
                        if (!updateDialog.dialog.isShowing()) {

                            try {
                                updateDialog.dialog.show();
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            } else if (updateInfo.updateType.equals("101")){
                if (userAction) {
                    Toast.makeText(context, R.string.update_current_latest, Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    @Override
    protected final List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        if (!showHomeOnly) {
            fragments.add(new OnlineThemeFragment());
        } else {
            Fragment home = new Fragment();
            fragments.add(home);
        }

        fragments.add(new LocalThemeFragment());
        return fragments;
    }

    @Override
    protected final void applyTitle(TextView titleView) {
        titleView.setText(R.string.app_name);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy, calls LockApplication.reserved, clears the image loader's memory cache and
        // requests garbage collection.
        LockApplication.reserved();
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }
}
