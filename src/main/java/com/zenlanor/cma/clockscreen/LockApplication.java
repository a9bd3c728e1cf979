/*
 * Sets up process-wide state when the app starts and serves it to the rest of the app through
 * static accessors. onCreate records the screen size, runs one-time setup per app version,
 * configures the shared image loader, and makes sure the private lock_dex folder holds a
 * locker.apk whose package matches the theme stored in system settings, falling back to the
 * built-in theme when that cannot be done. Static helpers pick a theme storage by mount state,
 * hold theme listeners, cache a lock-screen theme config between create and destroy calls, and
 * keep a blurred wallpaper for settings screens. Accessors that use instance work only after
 * onCreate has run.
 */
package com.zenlanor.cma.clockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.helpers.WallpaperBitmaps;
import com.zenlanor.cma.clockscreen.lockscreen.ThemeConfig;
import com.zenlanor.cma.clockscreen.storage.BaseThemeStorage;
import com.zenlanor.cma.clockscreen.storage.NullThemeStorage;
import com.zenlanor.cma.clockscreen.storage.SdCardThemeStorage;
import com.zenlanor.cma.clockscreen.storage.StorageUtils;
import com.zenlanor.cma.clockscreen.theme.ThemeBitmapLoader;
import com.zenlanor.cma.core.LockerUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LockApplication extends Application {
    /**
     * Shared by all callers; add and remove lock on the class, so changes to the list from
     * different threads are serialized.
     */
    private static ArrayList<ThemeChangeListener> listeners = new ArrayList<ThemeChangeListener>();
    private static LockApplication instance;
    private Context context;

    public static synchronized void addListener(ThemeChangeListener themeChangeListener) {
        listeners.add(themeChangeListener);
    }

    public static synchronized void removeListener(ThemeChangeListener themeChangeListener) {
        listeners.remove(themeChangeListener);
    }

    /**
     * Hands back the shared list itself, not a copy, so changes made through it reach every
     * registrant.
     */
    public static synchronized ArrayList<ThemeChangeListener> getListeners() {
        return listeners;
    }

    /**
     * Null until onCreate has run.
     */
    public static LockApplication getInstance() {
        return instance;
    }

    private MemoryCache memoryCache;
    private ImageLoaderConfiguration imageLoaderConfig;
    private DisplayImageOptions displayOptions;
    private static BaseThemeStorage mountedPolicy;
    private static BaseThemeStorage unmountedPolicy;

    /**
     * Options are built here, before onCreate, because onCreate passes them as the image loader's
     * defaults. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and power-of-two
     * sampling decodes large images at 1/2, 1/4 and so on of their size; memory caching is off and
     * disk caching on for loads that use these defaults.
     */
    public LockApplication() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_thumb)
                .showImageOnFail(R.drawable.loading_failed)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Logs, without crashing, every VM policy violation StrictMode can detect; the API
            // exists only from Gingerbread on.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }

        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // commit writes these synchronously; the theme adapters read a screen_width preference and
        // fall back to 720 when it is absent.
        getSharedPreferences("save_key_file", MODE_PRIVATE).edit().putInt("screen_width", metrics.widthPixels)
                .putInt("screen_height", metrics.heightPixels).commit();
        // The key carries the version code, e.g. first_launch12 for version 12, so this block runs
        // once per installed version; the flag defaults to true and is cleared before the setup
        // below runs.
        if (AppHelper.getBooleanPref(context, "first_launch" + AppHelper.getAppVersionCode(context), true)) {
            AppHelper.putBooleanPref(context, "first_launch" + AppHelper.getAppVersionCode(context), false);
            // first run without a running keyguard service: reset the wallpaper type and apply the default theme
            if (Settings.System.getInt(getContentResolver(),
                    "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 0) == 0) {
                Settings.System.putInt(context.getContentResolver(),
                        "in_use_wallpaper_type", 0);
                // Setting the keyguard flag to 1 keeps this reset from happening again, even after
                // later version upgrades.
                Settings.System.putInt(getContentResolver(),
                        "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 1);
                LockerUtils.initDefaultLockerScreen(context,
                        "com.zenlanor.cma.clocker.theme.rightslide");
                Settings.System.putString(context.getContentResolver(),
                        "com.zenlanor.cma.clocker.settings.THEME_PACKAGE",
                        "com.zenlanor.cma.clocker.theme.rightslide");
            }
            // Any stored theme index other than the -1 default turns on the update-hint flag.
            int themeIndex = AppHelper.getIntPref(context, "save_key_theme_index", -1);
            if (themeIndex != -1) {
                AppHelper.putBooleanPref(context, "show_update_hint_info", true);
            }
        }

        // One eighth of the heap limit in bytes: with a 256 MB limit the LRU cache holds up to 32
        // MB of bitmaps.
        memoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));

        // Loads run on three threads below normal priority, newest request first; only one size of
        // each image is kept in memory, and the disk cache is capped at 5,242,880 bytes with
        // MD5-hashed file names.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(memoryCache)
                .tasksProcessingOrder(QueueProcessingType.LIFO)// queue stack
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(displayOptions)
                .diskCacheSize(5 * 1024 * 1024)// 5M
                .threadPoolSize(3)
                .writeDebugLogs()
                .build();

        // Must run before any displayImage call; the adapters call ImageLoader.getInstance() and
        // expect it configured.
        ImageLoader.getInstance().init(imageLoaderConfig);
        String selectedTheme = Settings.System.getString(getContentResolver(),
                "com.zenlanor.cma.clocker.settings.THEME_PACKAGE");
        // No theme chosen yet: install the built-in one and record it only if that install reports
        // success, so the setting never names a theme that failed to set up.
        if (selectedTheme == null) {
            if (LockerUtils.initDefaultLockerScreen(this, "com.zenlanor.cma.clocker.theme.rightslide")) {
                Settings.System.putString(getContentResolver(),
                        "com.zenlanor.cma.clocker.settings.THEME_PACKAGE",
                        "com.zenlanor.cma.clocker.theme.rightslide");
            }
        } else {
            // getDir creates lock_dex in the app's private storage if it is missing; locker.apk
            // inside it is the copy of the active theme.
            File dex = this.getDir("lock_dex", Context.MODE_PRIVATE);
            File file = new File(dex, "locker.apk");
            // The copy is rebuilt only when it is absent or was made from a different package than
            // the one in settings, e.g. after another theme was picked.
            if (!file.exists() || !selectedTheme.equals(LockerUtils.getPackageNameFromApk(this, file.getAbsolutePath()))) {
                Log.d("Utils", "initApplyLockerScreen");
                // clear locker.apk
                Log.d("Utils", "file.getAbsolutePath()=" + file.getAbsolutePath());
                // copied tracks whether every step succeeded; any failure below falls through to
                // the built-in theme.
                boolean copied = true;
                if (!LockerUtils.deleteRecursively(dex)) {
                    Log.d("Utils", "delete dir false dir=" + dex.getAbsolutePath());
                    copied = false;
                } else if (!dex.mkdir()) {
                    Log.d("Utils", "mk dir false dir=" + dex.getAbsolutePath());
                    copied = false;
                }
                if (copied) {
                    Log.d("Utils", "ExternalStorage.absolutepath=" + LockerUtils.getStorageDir().getAbsolutePath());
                    String pkgName = Settings.System.getString(this.getContentResolver(),
                            "com.zenlanor.cma.clocker.settings.THEME_PACKAGE");
                    Log.d("Utils", "packageName=" + pkgName);
                    // The source is <storage dir>/<package>/locker.cy; the || short-circuits, so
                    // the copy is attempted only after the file is found to declare the same
                    // package.
                    String themeFilePath = LockerUtils.getStorageDir().getAbsolutePath() + "/" + pkgName + "/locker.cy";
                    if (!pkgName.equals(LockerUtils.getPackageNameFromApk(this, themeFilePath))
                            || !LockerUtils.copyFileByPath(themeFilePath, file.getAbsolutePath())) {
                        Log.d("Utils", "copy file false dir");
                        copied = false;
                    }
                }

                // The fallback writes the built-in package into settings only when installing it
                // succeeds.
                if (!copied && LockerUtils.initDefaultLockerScreen(this, "com.zenlanor.cma.clocker.theme.rightslide")) {
                    Settings.System.putString(getContentResolver(),
                            "com.zenlanor.cma.clocker.settings.THEME_PACKAGE",
                            "com.zenlanor.cma.clocker.theme.rightslide");
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Held weakly so the blurred bitmap can be reclaimed under memory pressure;
     * getSettingsBackgroundBitmap rebuilds it on demand.
     */
    private WeakReference<Bitmap> settingsBackgroundBitmap;

    /**
     * Each policy object is created once and reused, while the mount check runs on every call, so
     * the answer follows card insertion and removal.
     */
    public static BaseThemeStorage getStoragePolicy() {
        boolean isMounted = isSdcardMounted();
        if (mountedPolicy == null) {
            mountedPolicy = new SdCardThemeStorage();
        }
        if (unmountedPolicy == null) {
            unmountedPolicy = new NullThemeStorage();
        }
        if (isMounted) {
            return mountedPolicy;
        } else {
            return unmountedPolicy;
        }
    }

    public static boolean isSdcardMounted() {
        boolean isMounted;
        // Counts as mounted only when storage reports a nonzero total size as well as a mounted
        // state.
        if ((StorageUtils.getTotalSize() > 0) && StorageUtils.isExternalStorageMounted()) {
            isMounted = true;
        } else {
            isMounted = false;
        }
        return isMounted;
    }

    public static void reserved() {
    }

    /** Read once per lock screen shown (between onLockScreenCreated and onLockScreenDestroyed). */
    private static ThemeConfig lockScreenThemeConfig;

    /** What the theme in use allows on the lock screen. */
    public static ThemeConfig getThemeConfig() {
        ThemeConfig config = lockScreenThemeConfig;
        // Outside a lock-screen session a new config is built on every call.
        return config != null ? config : new ThemeConfig(instance);
    }

    public static ThemeBitmapLoader getThemeBitmapLoader() {
        // A new loader per call; nothing is cached.
        return new ThemeBitmapLoader(instance);
    }

    public static void onLockScreenCreated(Activity lockScreen) {
        // Replaces any config left from an earlier session, so getThemeConfig returns this one
        // until onLockScreenDestroyed.
        lockScreenThemeConfig = new ThemeConfig(instance);
    }

    public static void onLockScreenDestroyed() {
        // After clearing, getThemeConfig builds a fresh config per call again.
        lockScreenThemeConfig = null;
    }

    /**
     * The Home key asks for the Home app (SettingHomeKeyActivity) while none is saved and there
     * is more than one to choose from.
     */
    public static boolean shouldShowHomeKeySetting() {
        return "".equals(AppHelper.getDefaultLaunchValue(instance, "package_name"))
                && AppHelper.queryLaunchers(instance).size() > 1;
    }

    public static ThemeRepository getThemeManager() {
        return new ThemeRepository();
    }

    /**
     * Synchronized so concurrent callers don't each build a blurred copy; a cleared weak reference
     * or a recycled bitmap both trigger a rebuild.
     */
    public final synchronized Bitmap getSettingsBackgroundBitmap() {
        Bitmap bitmap = settingsBackgroundBitmap == null ? null : settingsBackgroundBitmap.get();
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = WallpaperBitmaps.getBlurredWallpaper(this);
            settingsBackgroundBitmap = new WeakReference<Bitmap>(bitmap);
            Log.d("AppApplication", "getmSettingsBackGroundBitmap");
        }
        return bitmap;
    }

    /** Screens of the other version ask for the settings background through this name. */
    public static LockApplication getBackgroundProvider() {
        return instance;
    }

    /**
     * Same bitmap as getSettingsBackgroundBitmap, under another name callers use.
     */
    public final Bitmap getBackgroundBitmap() {
        return getSettingsBackgroundBitmap();
    }
}
