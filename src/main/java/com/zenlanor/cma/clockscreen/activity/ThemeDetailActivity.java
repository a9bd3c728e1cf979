/*
 * Detail screen for one lock-screen theme, with a preview pager and a state button that downloads
 * or applies the theme. handleIntent reads the ThemeInfo, online flag and optional download id
 * from each intent. It marks the theme selected if storage already holds it, and enabled if its
 * package matches the THEME_PACKAGE system setting. It then sets the views through
 * ListenerStatusDispatcher when a download record exists, or through StatusHandler otherwise.
 * startDownload enqueues the package and observes that download's row, while applyTheme runs
 * ApplyLockerThread, whose completion returns through ThemeHandler to applyDownloadedTheme.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.adapter.ScalePageTransformer;
import com.zenlanor.cma.clockscreen.adapter.ThemePagerAdapter;
import com.zenlanor.cma.clockscreen.download.ActivityDownloadView;
import com.zenlanor.cma.clockscreen.download.ButtonDownloadView;
import com.zenlanor.cma.clockscreen.download.DownloadStatusCallback;
import com.zenlanor.cma.clockscreen.download.DownloadStatusListener;
import com.zenlanor.cma.clockscreen.download.FieldStatusDispatcher;
import com.zenlanor.cma.clockscreen.download.ListenerStatusDispatcher;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.clockscreen.helpers.ApplyLockerThread;
import com.zenlanor.cma.clockscreen.helpers.NetworkUtil;
import com.zenlanor.cma.clockscreen.helpers.ToastUtils;
import com.zenlanor.cma.clockscreen.model.PreviewImage;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.theme.click.ClickHandler;
import com.zenlanor.cma.clockscreen.theme.click.StatusHandler;
import com.zenlanor.cma.clockscreen.theme.click.ThemeDetailClickListener;
import com.zenlanor.cma.clockscreen.theme.click.ThemeDetailStatusListener;
import com.zenlanor.cma.clockscreen.widget.InvalidatingPageListener;
import com.zenlanor.cma.clockscreen.widget.LinePageIndicator;
import com.zenlanor.cma.clockscreen.widget.LockDialogBuilder;
import com.zenlanor.cma.clockscreen.widget.StateButton;
import com.zenlanor.cma.core.service.KeyguardService;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.zenlanor.cma.downloadmanager.DownloadRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 主题详细页面
 */
public class ThemeDetailActivity extends Activity {

    private ThemeDetailClickListener clickListener;
    private ThemeDetailStatusListener statusListener;
    ClickHandler clickHandler;
    private StatusHandler statusHandler;

    private DownloadStatusListener activityDownloadView;
    private DownloadStatusCallback buttonDownloadView;
    private ListenerStatusDispatcher listenerStatusDispatcher;

    // 主题信息
    FieldStatusDispatcher fieldStatusDispatcher;
    /**
     * The theme being shown; reassigned by every handleIntent and read directly by
     * CacheThemeThread and other classes in this package.
     */
    ThemeInfo lockInfo;
    /**
     * Previous theme, kept only so the next handleIntent can compare package names and set
     * sameLockInfo.
     */
    private ThemeInfo previousLockInfo;
    /**
     * Null until applyTheme runs, so applyDownloadedTheme must only be reached after applyTheme.
     */
    private ThemeInfo appliedLockInfo;
    Context context;

    // 下载
    DownloadManagerImpl downloadManager;
    /**
     * -1 means no download is tracked. It is set from the intent extra, from a found download
     * record or from enqueue, and cleared by resetDownloadId.
     */
    long downloadId = -1;
    /**
     * -1 means no download is in progress; showDeleteDialog chooses its message from it, and other
     * classes change it through setDownloadState.
     */
    int downloadState = -1;

    private ThemeHandler handler;

    // 在线应用
    private boolean online;

    // 预览界面
    private RelativeLayout pagerLayout;
    ViewPager viewPager;
    private ThemePagerAdapter previewAdapter;
    private LinePageIndicator pageIndicator;
    


    private DisplayMetrics metrics = new DisplayMetrics();


    /**
     * True when the current intent carries the same package as the previous one. handleIntent then
     * keeps the pager, listeners and title, and onResume keeps the observer.
     */
    private boolean sameLockInfo = false;
    /**
     * Guards both register and unregister, so the observer is added at most once and removed only
     * if it was added.
     */
    private boolean observerRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lock_detail);

        MobclickAgent.setDebugMode(false);
        MobclickAgent.onError(this);
        // The application context, not the activity, is what later toasts, ApplyLockerThread and
        // the KeyguardService intent receive.
        context = getApplicationContext();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        downloadManager = DownloadManagerImpl.getInstance(getApplicationContext());

        rootLayout = findViewById(R.id.rootlayout);
        /**
         * 拿到壁纸指定缩放实例
         */
        Bitmap bitmap = LockApplication.getInstance().getSettingsBackgroundBitmap();
        rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

        stateButton = (StateButton) findViewById(R.id.state_button);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageIndicator = (LinePageIndicator) findViewById(R.id.linePageIndicator);
        pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);

        crashButton = (ImageButton) findViewById(R.id.imageview_crash);
        backButton = (ImageButton) findViewById(R.id.imageview_back);

        lockNameView = (TextView) findViewById(R.id.textview_lockname);

        downloadLayout = (LinearLayout) findViewById(R.id.linearlayout_download);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        percentView = (TextView) findViewById(R.id.textview_precent);

        handler = new ThemeHandler(this);

        // Two dispatch chains share one download manager: fieldStatusDispatcher reports to
        // ActivityDownloadView, and listenerStatusDispatcher reports to ButtonDownloadView.
        activityDownloadView = new ActivityDownloadView(this);
        fieldStatusDispatcher = new FieldStatusDispatcher();
        fieldStatusDispatcher.downloadManager = downloadManager;
        fieldStatusDispatcher.listener = activityDownloadView;

        listenerStatusDispatcher = new ListenerStatusDispatcher();
        listenerStatusDispatcher.downloadManager = downloadManager;
        buttonDownloadView = new ButtonDownloadView(this);
        listenerStatusDispatcher.listener = buttonDownloadView;
       

        // StatusHandler sets the state button from the theme's flags when no download record
        // applies; its listener calls back into this activity.
        statusHandler = new StatusHandler();
        statusListener = new ThemeDetailStatusListener(this);
        statusHandler.listener = statusListener;

        clickHandler = new ClickHandler();

        clickListener = new ThemeDetailClickListener(this);
        clickHandler.listener = clickListener;

        // Runs last because handleIntent uses every view, dispatcher and handler set up above.
        handleIntent(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // When a different package was shown, the previous download's observer is dropped; on
        // first creation this is a no-op because nothing is registered yet.
        if (!sameLockInfo) { // 不同主题包
            unregisterDownloadObserver();
        }
        // Observes only an online theme with a tracked download that is neither stored locally nor
        // in use.
        if (online && downloadId != -1 && !lockInfo.isSelected() && !lockInfo.isEnabled()) {
            registerDownloadObserver(downloadId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        online = intent.getBooleanExtra("online", false);
        ThemeInfo themeInfo = (ThemeInfo) intent.getSerializableExtra("lockinfo_key");
        // An absent extra reads as -1 and leaves the previously tracked id in place instead of
        // clearing it.
        long downloadId = intent.getLongExtra("downloadid", -1);
        if(downloadId != -1) {
            this.downloadId = downloadId;
        }
        this.lockInfo = themeInfo;
        // With no previous theme, or a different package, the theme counts as new. For example,
        // showing A then B gives false, while B then B gives true.
        if (previousLockInfo == null || !previousLockInfo.getPackageName().equals(lockInfo.getPackageName())) {
            sameLockInfo = false;
        } else {
            sameLockInfo = true;
        }
        previousLockInfo = ThemeInfo.copy(lockInfo);

        SdCardNotMountedException storageError = null;
        boolean exists = false;
        // A storage failure is kept instead of thrown, so the screen still shows; later it skips
        // the download lookup and leaves the button to StatusHandler.
        try {
            exists = LockApplication.getStoragePolicy().themeExists(themeInfo.getPackageName());
            if(exists) {
                lockInfo.setSelected(true);
            }
            
        } catch (SdCardNotMountedException e) {
            storageError = e;
        }


        // Only a new package rebuilds the pager and rebinds the two header buttons.
        if (!sameLockInfo) {
            setupViewPager();

            crashButton.setOnClickListener(new CrashClickListener(this));

            backButton.setOnClickListener(new BackButtonListener(this));
        }


        // The in-use theme is the one whose package equals the THEME_PACKAGE setting that
        // applyDownloadedTheme writes.
        if (lockInfo.getPackageName().equals(Settings.System.getString(getContentResolver(),
                "com.zenlanor.cma.clocker.settings.THEME_PACKAGE"))) {// 当前使用的主题包
            lockInfo.setEnabled(true);
        }

        // A download is looked up only when storage works, the screen is online and the theme is
        // neither stored nor in use. A found record adopts its id and drives the views; otherwise
        // StatusHandler sets the button from the theme flags.
        if (storageError == null && online && !lockInfo.isEnabled() && !lockInfo.isSelected()) {
            DownloadItem downloadInfo = getDownloadInfo();
            if (downloadInfo != null) {
                this.downloadId = downloadInfo.id;
                listenerStatusDispatcher.handleStatus(downloadInfo);
            } else {
                statusHandler.dispatch(lockInfo, stateButton);
            }
        } else {
            statusHandler.dispatch(lockInfo, stateButton);
        }

        if (!sameLockInfo) {
            stateButton.setOnClickListener(new StateButtonClickListener(this));
        }

        if (!sameLockInfo) {
            lockNameView.setText(lockInfo.getTitle());
        }
        // For a new package that is stored or in use, the progress views are reset, the state
        // button is shown, downloadState is cleared and crashButton is shown. The two checks below
        // may hide crashButton again.
        if (!sameLockInfo && (lockInfo.isSelected() || lockInfo.isEnabled())) {
            showCrashButton();
            downloadLayout.setVisibility(View.GONE);
            progressBar.setProgress(0);
            percentView.setText("");
            stateButton.setVisibility(View.VISIBLE);
            downloadState = -1;
        }
        // These checks run last, so a built-in or in-use theme always ends with crashButton
        // hidden.
        if (lockInfo.isBuiltIn()) {
            hideCrashButton();
        }
        if (lockInfo.isEnabled()) {
            hideCrashButton();
        }
    }

    public final void showCrashButton() {
        crashButton.setVisibility(View.VISIBLE);
    }

    public final void hideCrashButton() {
        crashButton.setVisibility(View.GONE);
    }

    private void setupViewPager() {
        // Builds a fresh adapter for each package; preview paths are added in list order and
        // published with a single notifyDataSetChanged.
        previewAdapter = new ThemePagerAdapter(context, lockInfo, online);
        viewPager.setAdapter(previewAdapter);
        for (PreviewImage previewImage : lockInfo.getPreviews()) {
            previewAdapter.addImagePath(previewImage.getPath());
        }
        previewAdapter.notifyDataSetChanged();
        // Keeps two pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(2);
        // Page transformers only work from API 11, so older devices get a margin from resources
        // and no scaling transform.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewPager.setPageMargin(1);
            viewPager.setPageTransformer(true, new ScalePageTransformer());
        } else {
            viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        }
        pageIndicator.setViewPager(viewPager);
        InvalidatingPageListener listener = new InvalidatingPageListener(pagerLayout);
        pageIndicator.setOnPageChangeListener(listener);
        pagerLayout.setOnTouchListener(new PagerTouchListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only online screens register an observer, so only they unregister; the call does nothing
        // if none was registered.
        if (online) {
            unregisterDownloadObserver();
        }

        viewPager.removeAllViews();
        previewAdapter = null;
        System.gc();
    }

    // 删除确认对话框
    static void showDeleteDialog(ThemeDetailActivity activity) {
        LockDialogBuilder builder = new LockDialogBuilder(activity);
        builder.setTitle(R.string.dialog_title_delete);
        // A downloadState of -1 means no download is running, so the plain delete text is shown;
        // any other state gets the text for a running download.
        if (activity.downloadState == -1) {
            builder.setMessage(R.string.theme_native_dialog_content);
        } else {
            builder.setMessage(R.string.theme_native_dialog_download_content);
        }
        String positiveText = activity.getString(R.string.live_wapaper_native_dialog_yes);
        // Confirm goes to DeleteConfirmListener, while cancel only dismisses the dialog.
        DeleteConfirmListener confirmListener = new DeleteConfirmListener(activity);
        builder.params.positiveButtonText = positiveText;
        builder.params.positiveButtonListener = confirmListener;
        String negativeText = activity.getString(R.string.live_wapaper_native_dialog_no);
        DeleteCancelListener cancelListener = new DeleteCancelListener(activity);
        builder.params.negativeButtonText = negativeText;
        builder.params.negativeButtonListener = cancelListener;
        builder.create().show();
    }

    /**
     * Returns null when there is no download manager; otherwise it returns what the storage
     * policy's findDownload gives for the shown theme's URL.
     */
    final DownloadItem getDownloadInfo() {
        DownloadItem downloadInfo = null;
        if (downloadManager != null) {
            downloadInfo = LockApplication.getStoragePolicy().findDownload(lockInfo.getUrl(), downloadManager);
        }
        return downloadInfo;
    }

    /**
     * Static entry that lets classes in this package reach the private lookup for any ThemeInfo,
     * not only the one shown.
     */
    static DownloadItem findDownloadForTheme(ThemeDetailActivity activity, ThemeInfo lockInfo) {
        return activity.findDownloadInfo(lockInfo);
    }

    private DownloadItem findDownloadInfo(ThemeInfo lockInfo) {
        DownloadItem downloadInfo = null;
        if (downloadManager != null) {
            downloadInfo = LockApplication.getStoragePolicy().findDownload(lockInfo.getUrl(), downloadManager);
        }
        return downloadInfo;
    }

    /**
     * Queries the manager directly rather than through the storage policy, and takes the first
     * record for the shown theme's URL. It returns null when there is no manager or the list is
     * null or empty.
     */
    static DownloadItem findFirstDownload(ThemeDetailActivity activity) {
        DownloadItem downloadInfo = null;
        if (activity.downloadManager != null) {
            String url = activity.lockInfo.getUrl();
            // 地址为空时用占位地址查询
            String queryUrl = url == null ? "http://justfornotnull" : url;
            List<DownloadItem> list = activity.downloadManager.queryByUrl(queryUrl);
            if (list != null && list.size() > 0) {
                downloadInfo = list.get(0);
            }
        }
        return downloadInfo;
    }

    /**
     * 注册下载监听
     * 
     * @param id
     *            要监听的下载ID
     */
    private void registerDownloadObserver(long id) {
        // 已经注册监听
        if (observerRegistered) {
            return;
        }

        // 注册监听
        Uri uri = ContentUris.withAppendedId(DownloadManagerImpl.CONTENT_URI, id);

        getContentResolver().registerContentObserver(uri, true, downloadObserver);

        observerRegistered = true;
    }

    /**
     * The Handler binds to the looper of the thread constructing the activity, so DownloadObserver
     * callbacks arrive on the main thread.
     */
    private ContentObserver downloadObserver = new DownloadObserver(this, new Handler());

    public final void unregisterDownloadObserver() {
        if (!observerRegistered) {
            return;
        }
        getContentResolver().unregisterContentObserver(downloadObserver);
        observerRegistered = false;
    }

    public final void applyTheme() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("lockTheme", lockInfo.getPackageName());
        MobclickAgent.onEvent(context.getApplicationContext(), "ThemeApplied", map);// 友盟主动统计，应用锁屏主题
        // This snapshot is used by ApplyLockerThread and later by applyDownloadedTheme, not
        // lockInfo, which a new intent may replace.
        appliedLockInfo = ThemeInfo.copy(lockInfo);
        Thread thread = new ApplyLockerThread(context, handler, appliedLockInfo);
        thread.start();
        // The button stays disabled while the apply thread runs; completion sets a new state in
        // applyDownloadedTheme.
        stateButton.setEnabled(false);
        hideCrashButton();
    }

    public final void applyDownloadedTheme() {
        // KEYGUARD_SERVICE_RUN reads as 0 when unset. The flag is set to 1 before the service
        // starts, so later applies skip starting it again.
        if (Settings.System.getInt(getContentResolver(), "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 0) == 0) {
            Settings.System.putInt(getContentResolver(), "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 1);
            startService(new Intent(context, KeyguardService.class));
        }
        appliedLockInfo.setEnabled(true);
        stateButton.setState(1003);
        // Once the theme is applied, its download record is deleted from the manager.
        DownloadItem downloadInfo = findDownloadInfo(appliedLockInfo);
        if (downloadInfo != null) {
            DownloadManagerImpl.getInstance(context).deleteDownloads(new long[] {downloadInfo.id});
        }
        
        // The built-in theme records a fixed package name rather than its own.
        if(appliedLockInfo.isBuiltIn())
            Settings.System.putString(getContentResolver(), "com.zenlanor.cma.clocker.settings.THEME_PACKAGE",
                    "com.zenlanor.cma.clocker.theme.rightslide");
        else
            Settings.System.putString(getContentResolver(), "com.zenlanor.cma.clocker.settings.THEME_PACKAGE",
                appliedLockInfo.getPackageName());
        ToastUtils.showToastRes(context, R.string.settings_theme_or_wallpaper_success, Toast.LENGTH_SHORT);
    }

    public final void startDownload() {
        // Checks run in order: network, then mounted storage, then free space for the theme's
        // size. Each failure only shows a toast, and the download starts only when all three pass.
        if (NetworkUtil.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("lockTheme", lockInfo.getPackageName());
            MobclickAgent.onEvent(context.getApplicationContext(), "DownloadStart", map);// 友盟统计，开始下载此主题
            
            boolean notMounted = false;
            try {
                LockApplication.getStoragePolicy().checkStorage();
            } catch (SdCardNotMountedException e) {
                notMounted = true;
            }

            if (notMounted) {
                ToastUtils.showToastRes(context, R.string.error_divice_not_found, Toast.LENGTH_SHORT);
            } else if (!LockApplication.getStoragePolicy().hasEnoughSpace(lockInfo.getSize())) {
                ToastUtils.showToastRes(context, R.string.error_insufficient_space, Toast.LENGTH_SHORT);
            } else {
                // Swaps the state button for a zeroed progress layout before enqueueing.
                ToastUtils.showToastRes(context, R.string.download_start, Toast.LENGTH_SHORT);
                stateButton.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                percentView.setText("");
                progressBar.setProgress(0);

                // Caching runs alongside the enqueue and is never awaited.
                Thread thread = new CacheThemeThread(this);
                thread.start();

                DownloadRequestBuilder request = lockInfo.toDownloadTask();
                downloadId = DownloadManagerImpl.getInstance(context).enqueue(request);
                // Any observer for an earlier id is dropped first, because
                // registerDownloadObserver returns early while one is registered.
                unregisterDownloadObserver();
                registerDownloadObserver(downloadId);
            }
        } else {
            ToastUtils.showToastRes(context, R.string.http_no_network_error, Toast.LENGTH_SHORT);
        }
    }

    public final ThemeInfo getLockInfo() {
        return lockInfo;
    }

    public final DownloadManagerImpl getDownloadManager() {
        return downloadManager;
    }

    public final void setDownloadState(int state) {
        this.downloadState = state;
    }

    public final void resetDownloadId() {
        downloadId = -1;
    }

    // 预览界面
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes the pager's width from its height at 500:888; for example, a height of 1776 px
        // gives a width of 1000 px.
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.width = (int) (viewPager.getHeight() * 500 / 888f);
    }

    private View rootLayout;
    private TextView lockNameView;
    private ImageButton backButton;

    /**
     * Package-visible so listeners can reach it; handleIntent and applyTheme hide it for built-in,
     * in-use or applying themes.
     */
    ImageButton crashButton;

    // 下载相关
    LinearLayout downloadLayout;
    /**
     * Progress views shown in place of stateButton once startDownload begins, and reset by
     * handleIntent for a stored or in-use theme.
     */
    ProgressBar progressBar;
    TextView percentView;

    // 状态按钮
    StateButton stateButton;
}
