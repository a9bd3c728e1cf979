/*
 * Builds the lock screen on top of the base activity. It picks a live or static lock screen view
 * from the theme config, wraps it in a matching keyguard controller, and feeds a
 * LockScreenController through ContentLoadTasks: type 1 is rerun on MMS changes and type 2 on
 * call-log changes. Between onStart and onStop, receivers and content observers call back through
 * the LockScreenListener methods to refresh the keyguard or reload content. It also runs a
 * slide-up common-app panel with a blurred backdrop, a recommend button with a one-time tip, and
 * service starts gated on network access.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.ViewStub.OnInflateListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlanor.cma.clocker.apf.Keyguard;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.lockscreen.ContentLoadTask;
import com.zenlanor.cma.clockscreen.lockscreen.LiveKeyguardController;
import com.zenlanor.cma.clockscreen.lockscreen.LiveLockScreen;
import com.zenlanor.cma.clockscreen.lockscreen.LockScreenView;
import com.zenlanor.cma.clockscreen.lockscreen.StaticKeyguardController;
import com.zenlanor.cma.clockscreen.lockscreen.StaticLockScreen;
import com.zenlanor.cma.clockscreen.theme.BitmapLoadException;
import com.zenlanor.cma.clockscreen.util.PrefUtil;
import com.zenlanor.cma.clockscreen.util.ThemeApplier;
import com.zenlanor.cma.clockscreen.util.NetworkUtils;
import com.zenlanor.cma.clockscreen.util.BitmapUtils;
import com.zenlanor.cma.clockscreen.receiver.BatteryChangeReceiver;
import com.zenlanor.cma.clockscreen.receiver.CallLogObserver;
import com.zenlanor.cma.clockscreen.receiver.DateFormatObserver;
import com.zenlanor.cma.clockscreen.receiver.LockScreenListener;
import com.zenlanor.cma.clockscreen.receiver.MmsObserver;
import com.zenlanor.cma.clockscreen.receiver.TimeChangeReceiver;
import com.zenlanor.cma.clockscreen.service.PopUpdateService;
import com.zenlanor.cma.clockscreen.service.ThemeNewService;
import com.zenlanor.cma.clockscreen.widget.BlurView;
import com.zenlanor.cma.clockscreen.widget.CommonAppLayout;
import com.zenlanor.cma.clockscreen.widget.MyAdvertLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LockScreenActivity extends BaseLockScreenActivity implements
		LockScreenListener {

	/**
	 * The five receivers and observers are created once in onStart and reused across later
	 * start/stop cycles.
	 */
	private BatteryChangeReceiver batteryReceiver;
	private DateFormatObserver dateFormatObserver;
	private CallLogObserver callLogObserver;
	private TimeChangeReceiver timeChangeReceiver;
	private MmsObserver mmsObserver;

	private LockScreenView lockScreenView;
	/**
	 * Null when the lock screen view fails to initialise; the lifecycle methods check for this
	 * before using it.
	 */
	private Keyguard keyguardHelper;

	private Handler handler = new Handler();
	private ContentResolver contentResolver;
	/**
	 * Keeps registration paired: onStart registers only when this is false, and onStop unregisters
	 * only when it is true.
	 */
	private boolean receiversRegistered = false;
	private LockScreenController lockScreenController;
	private MyAdvertLayout adLayout;
	private Animation showAnimation;
	private Animation hideAnimation;

	/**
	 * One listener serves both panel animations. At the end of either one it blocks key input,
	 * then posts the final visibility change; the posted runnable compares the animation with
	 * showAnimation to choose VISIBLE or GONE, then unblocks input.
	 */
	private AnimationListener animationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			commonAppRoot.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			// Keys are ignored from the end of the animation until the posted runnable has applied
			// the final visibility.
			keyInputBlocked = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (animation == showAnimation) {
						commonAppRoot.setVisibility(View.VISIBLE);
					} else {
						commonAppRoot.setVisibility(View.GONE);
					}
					keyInputBlocked = false;
				}
			});

		}
	};
	private View appLayoutRoot;
	/**
	 * For these themes getBlurBitmap skips the drawing-cache capture and uses the theme bitmap.
	 */
	private static String[] drawingCacheExcludedThemes = {
			"com.zenlanor.cma.clocker.theme.earthtoecho",
			"com.zenlanor.cma.clocker.theme.waterworld",
			"com.zenlanor.cma.clocker.theme.totoro" };

	/**
	 * shouldShowRecommend returns false for these themes, so the recommend button is hidden.
	 */
	private static String[] recommendExcludedThemes = {
			"com.zenlanor.cma.clocker.theme.ubuntu",
			"com.zenlanor.cma.clocker.theme.transformers" };
	boolean keyInputBlocked = false;
	BlurView shadowView;
	CommonAppLayout commonAppLayout;
	ImageView recommendImage;
	LinearLayout commonAppRoot;
	private View commonAppInstalledView;
	private FrameLayout lockScreenRoot;
	/**
	 * Capture downscale factor, for example 1080x1920 becomes 180x320 before blurring.
	 */
	private int scaleFactor = 6;
	/**
	 * Opens the panel and starts a BlurTask only when the shadow is hidden or has no bitmap, so an
	 * existing blur is reused.
	 */
	private View.OnClickListener recommendClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			commonAppRoot.setVisibility(View.VISIBLE);
			if (shadowView.getVisibility() != View.VISIBLE
					|| shadowView.getLockscreenBmp() == null) {
				new BlurTask(LockScreenActivity.this).execute();
			}
		}
	};
	AdHelper adHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is applied before setContentView inflates the layout.
		ThemeApplier.apply(this);
		setContentView(R.layout.activity_lockscreen_drawer);
		contentResolver = getContentResolver();
		adLayout=(MyAdvertLayout)findViewById(R.id.advertlayout);
		// Reports the active theme name as an analytics event.
		HashMap<String, String> events = new HashMap<String, String>();
		events.put("lockTheme", lockTheme);
		    MobclickAgent.onEvent(this, "ThemeUsing", events);
		lockScreenView = LockApplication.getThemeConfig().isLiveTheme() ? new LiveLockScreen() : new StaticLockScreen();
		View lockScreen = null;
		boolean lockScreenLoaded = true;
		// If init or getView throws, the activity finishes and all of the view wiring below is
		// skipped.
		try {
			lockScreenView.init(this);
			lockScreen = lockScreenView.getView();
		} catch (Exception e) {
			finish();
			lockScreenLoaded = false;
		}

		if (lockScreenLoaded) {
			lockScreenRoot = ((FrameLayout) findViewById(R.id.lockscreen));
			lockScreenRoot.addView(lockScreen);

			if (lockScreenView instanceof StaticLockScreen) {
				keyguardHelper = new StaticKeyguardController(lockScreenView);
			} else {
				keyguardHelper = new LiveKeyguardController(lockScreenView);
			}
			lockScreenController = new LockScreenController(keyguardHelper);

			recommendImage = ((ImageView) findViewById(R.id.imageview_recommend));
			// The "new" selector is shown while the save_key_have_new_theme flag is true, which is
			// its default.
			recommendImage
					.setImageResource(PrefUtil.getBoolean(LockScreenActivity.this,
							"save_key_have_new_theme", true) ? R.drawable.selector_recommend_new
							: R.drawable.selector_recommend);

			if (!shouldShowRecommend())
				recommendImage.setVisibility(View.GONE);
			findViewById(R.id.recommend_close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							recommendImage.setVisibility(View.GONE);
							findViewById(R.id.recommend_close).setVisibility(
									View.GONE);
						}
					});
			appLayoutRoot = findViewById(R.id.app_layout_root);

			// A positive os_type pushes the app layout down by the status bar height.
			if (PrefUtil.getInt(this, "os_type", 0) > 0) {
				appLayoutRoot.setPadding(0, BitmapUtils.getStatusBarHeight(this), 0, 0);
			}
			recommendImage.setOnClickListener(recommendClickListener);
			commonAppRoot = (LinearLayout) findViewById(R.id.commonapp_root);
			commonAppInstalledView = findViewById(R.id.commonapp_installed);
			commonAppLayout = (CommonAppLayout) findViewById(R.id.commonapp_layout);
			commonAppLayout.setHosts(LockScreenActivity.this, commonAppRoot,
					commonAppInstalledView);

			shadowView = (BlurView) findViewById(R.id.shadow);
			boolean showTip = PrefUtil.getBoolean(this, "show_lock_tip", true);
			// The tip shows only once: the flag is cleared right after inflating. The inflate
			// listener is set before inflate() so that it fires, and after 10 seconds it hides the
			// tip and the recommend image unless the activity is finishing.
			if (shouldShowRecommend() && showTip) {
				ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_tip);
				viewStub.setOnInflateListener(new OnInflateListener() {

					@Override
					public void onInflate(ViewStub stub, View inflated) {
						// Hide the tip after a delay.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (isFinishing())
									return;
								recommendImage.setVisibility(View.GONE);
								findViewById(R.id.tip_layout).setVisibility(
										View.GONE);
							}
						}, 10 * 1000);
					}
				});
				viewStub.inflate();
				PrefUtil.putBoolean(this, "show_lock_tip", false);
			}
		}

		// AdHelper is created even when the lock screen failed to load.
		adHelper = new AdHelper(this);
		if (NetworkUtils.isNetworkAvailable(this)) {
			// ThemeNewService starts only when no new theme is already flagged and the last
			// request is older than requestInterval.
			if (!PrefUtil.getBoolean(this, "save_key_have_new_theme", true)
					&& System.currentTimeMillis()
							- PrefUtil.getLong(this, "save_key_last_request_theme_time") > ThemeNewService.requestInterval) {
				startService(new Intent(this, ThemeNewService.class));
			}
			// When that package is missing, PopUpdateService starts if updateInterval has passed
			// since the last request; otherwise PrefUtil.showPopUpdate runs, and its errors are
			// only logged.
			if (!PrefUtil.isPackageInstalled("com.cynad.cma.locker")) {
				if (System.currentTimeMillis()
						- PrefUtil
								.getLong(this,
										"save_key_popupdate_last_request_time") > PopUpdateService.updateInterval) {
					startService(new Intent(this, PopUpdateService.class));
				} else {
					try {
						PrefUtil.showPopUpdate(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Built lazily on first use. The show animation slides the panel up from one own height below
	 * (Y 1.0 to 0.0), and the hide animation reverses it; each lasts 300 ms.
	 */
	private void initAnimations() {
		if (showAnimation == null) {
			showAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			showAnimation.setDuration(300);
			showAnimation.setAnimationListener(animationListener);
		}
		if (hideAnimation == null) {
			hideAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			hideAnimation.setDuration(300);
			hideAnimation.setAnimationListener(animationListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播监听器
		// 注册完成之后，可以通过接口回调获取数据
		if (batteryReceiver == null)
			batteryReceiver = new BatteryChangeReceiver();
		if (dateFormatObserver == null)
			dateFormatObserver = new DateFormatObserver(handler);
		if (callLogObserver == null)
			callLogObserver = new CallLogObserver(handler);
		if (timeChangeReceiver == null)
			timeChangeReceiver = new TimeChangeReceiver();
		if (mmsObserver == null)
			mmsObserver = new MmsObserver(handler);
		// Listeners are attached again on every start, including for receivers kept from an
		// earlier cycle.
		batteryReceiver.setListener(this);
		dateFormatObserver.setListener(this);
		callLogObserver.setListener(this);
		timeChangeReceiver.setListener(this);
		mmsObserver.setListener(this);

		if (!receiversRegistered) {
			receiversRegistered = true;
			IntentFilter timeFilter = new IntentFilter();
			timeFilter.addAction(Intent.ACTION_TIME_TICK);
			timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
			timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			registerReceiver(timeChangeReceiver, timeFilter);

			IntentFilter battertyFilter = new IntentFilter();
			battertyFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(batteryReceiver, battertyFilter);

			// The call log URI is watched without descendants and mms-sms with descendants; the
			// date format and 12/24 settings both notify dateFormatObserver.
			contentResolver.registerContentObserver(
					CallLog.Calls.CONTENT_URI, false, callLogObserver);

			contentResolver.registerContentObserver(
					Uri.parse("content://mms-sms/"), true, mmsObserver);
			Uri uri = Settings.System.getUriFor(Settings.System.DATE_FORMAT);
			contentResolver.registerContentObserver(uri, false,
					dateFormatObserver);

			uri = Settings.System.getUriFor(Settings.System.TIME_12_24);
			contentResolver.registerContentObserver(uri, false,
					dateFormatObserver);
		}
		// Broadcasts were not received while stopped, so the keyguard is resumed and its time
		// refreshed on each start.
		if (keyguardHelper != null) {
			keyguardHelper.onResume();
			keyguardHelper.onTimeChanged();
		}
		// Both content types reload on every start to catch changes missed while stopped.
		new ContentLoadTask(this, 1, lockScreenController)
				.execute();
		new ContentLoadTask(this, 2,
				lockScreenController).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// If the panel is open, the hide animation starts, but the panel is then forced to GONE at
		// once; the recommend button and shadow are reset so the lock screen looks fresh on
		// return.
		if (commonAppRoot.getVisibility() == View.VISIBLE) {
			hideCommonApp();
		}
		commonAppRoot.setVisibility(View.GONE);
		commonAppInstalledView.setVisibility(View.GONE);
		if (!shouldShowRecommend()) {
			recommendImage.setVisibility(View.GONE);
		} else {
			recommendImage.setVisibility(View.VISIBLE);
		}
		shadowView.setVisibility(View.GONE);
		shadowView.setLockscreenTouchable(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (keyguardHelper != null) {
			keyguardHelper.onPause();
		}
		// Unregisters the same five objects that onStart registered.
		if (receiversRegistered) {
			receiversRegistered = false;
			unregisterReceiver(timeChangeReceiver);
			unregisterReceiver(batteryReceiver);
			contentResolver.unregisterContentObserver(callLogObserver);
			contentResolver.unregisterContentObserver(mmsObserver);
			contentResolver.unregisterContentObserver(dateFormatObserver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (keyguardHelper != null)
			keyguardHelper.cleanUp();
		if(adLayout!=null){
			adLayout.destroyAd();
		}
		System.gc();
		System.gc();
	}

	/**
	 * True only when the theme is not in recommendExcludedThemes and the theme config enables
	 * recommend.
	 */
	private boolean shouldShowRecommend() {
		List<String> recommendExcluded = Arrays.asList(recommendExcludedThemes);
		return !recommendExcluded.contains(lockTheme) && LockApplication.getThemeConfig().isRecommendEnabled();
	}

	/**
	 * Battery updates come straight from the receiver to the keyguard controller.
	 */
	@Override
	public final void onBatteryInfoChanged(boolean charging, int level) {
		keyguardHelper.onRefreshBatteryInfo(charging, level);
	}

	@Override
	public final void onTimeChanged() {
		keyguardHelper.onTimeChanged();
	}

	@Override
	public final void onMmsChanged() {
		new ContentLoadTask(this, 1, lockScreenController)
				.execute();
	}

	/**
	 * A change in date format or 12/24 setting is handled as a time change, so the clock redraws
	 * in the new format.
	 */
	@Override
	public final void onDateFormatChanged() {
		keyguardHelper.onTimeChanged();
	}

	@Override
	public final void onCallLogChanged() {
		new ContentLoadTask(this, 2,
				lockScreenController).execute();
	}

	/**
	 * The root runs the animation and the shadow shares the same object; the listener's
	 * onAnimationStart makes the root visible.
	 */
	public final void showCommonApp() {
		initAnimations();
		commonAppRoot.startAnimation(showAnimation);
		shadowView.setAnimation(showAnimation);
	}

	public final void hideCommonApp() {
		initAnimations();
		// Made visible first so the slide-out is drawn; the listener sets GONE when the animation
		// ends.
		commonAppRoot.setVisibility(View.VISIBLE);
		commonAppRoot.startAnimation(hideAnimation);
		shadowView.setAnimation(hideAnimation);
	}

	/**
	 * While input is blocked, returns false without any dispatch. For back: an open panel is
	 * hidden; an open installed-apps view returns to the panel; otherwise the base handling
	 * applies. Because onKeyDown swallows presses while the installed view shows, that branch runs
	 * on the back key-up.
	 */
	@Override
	protected final boolean handleKeyEvent(int keyCode, KeyEvent event) {

		boolean handled = false;

		if (keyInputBlocked)
			return handled;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (commonAppRoot.getVisibility() == View.VISIBLE) {
				hideCommonApp();
				handled = true;
			} else if (commonAppInstalledView.getVisibility() == View.VISIBLE) {
				commonAppInstalledView.setVisibility(View.GONE);
				commonAppRoot.setVisibility(View.VISIBLE);
				handled = true;
			} else {
				handled = super.handleKeyEvent(keyCode, event);
			}
			break;
		default:
			handled = super.handleKeyEvent(keyCode, event);
		}
		return handled;
	}

	/**
	 * Every key-down is consumed while the installed-apps view is visible, so only key-ups reach
	 * handleKeyEvent then.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (commonAppInstalledView.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * When the config allows capture and the theme is not excluded, the lock screen root's drawing
	 * cache is captured, downscaled by scaleFactor, and the cache is released; a null capture, or
	 * no capture at all, falls back to the theme bitmap.
	 */
	public final Bitmap getBlurBitmap() {
		Bitmap bitmap = null;
		List<String> cacheExcluded = Arrays.asList(drawingCacheExcludedThemes);
		if (LockApplication.getThemeConfig().canCaptureLockScreen()
				&& !cacheExcluded.contains(lockTheme)) {
			lockScreenRoot.setDrawingCacheEnabled(true);
			lockScreenRoot.buildDrawingCache();
			bitmap = lockScreenRoot.getDrawingCache();
			if (bitmap != null) {
				bitmap = Bitmap.createScaledBitmap(bitmap,
						bitmap.getWidth() / scaleFactor,
						bitmap.getHeight() / scaleFactor, true);
			}
			lockScreenRoot.destroyDrawingCache();
			bitmap = bitmap == null ? loadThemeBitmap():bitmap;
		} else {
			bitmap = loadThemeBitmap();
		}
		return bitmap;
	}

	private Bitmap loadThemeBitmap() {
		Bitmap bitmap = null;
		try {
			// A load failure leaves the bitmap null, so the method returns null.
			bitmap = LockApplication.getThemeBitmapLoader().loadBitmap(lockTheme);
		} catch (BitmapLoadException e) {
		}
		// The theme bitmap is halved, for example 1080x1920 becomes 540x960; captures keep the
		// field's factor.
		final int scaleFactor = 2;
		if (bitmap != null) {
			bitmap = Bitmap.createScaledBitmap(bitmap,
					bitmap.getWidth() / scaleFactor,
					bitmap.getHeight() / scaleFactor, true);
		}
		return bitmap;
	}

	/**
	 * Does nothing when shadowView was never bound, as happens after a failed lock screen load.
	 */
	public final void setBlurBitmap(Bitmap lockscreenBmp) {
		if (shadowView != null) {
			shadowView.setBitmap(lockscreenBmp);
			shadowView.invalidate();
		}
	}

}
