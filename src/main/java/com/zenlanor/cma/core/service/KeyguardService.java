/*
 * Runs as a foreground service that disables the system keyguard and wires the lock screen's event
 * sources while it lives. onCreate builds the receivers and the observers sharing one Handler,
 * takes a KeyguardLock to disable the keyguard, registers broadcast receivers for screen, phone,
 * time and battery events and content observers for the call log, the message providers and two
 * date and time settings, then enters the foreground. onDestroy releases each registration,
 * re-enables the keyguard and leaves the foreground; the service cannot be bound and asks to be
 * restarted if killed.
 */
package com.zenlanor.cma.core.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenlanor.cma.core.observer.CallLogObserver;
import com.zenlanor.cma.core.observer.SettingsObserver;
import com.zenlanor.cma.core.observer.SmsObserver;
import com.zenlanor.cma.core.receiver.BatteryChangeReceiver;
import com.zenlanor.cma.core.receiver.KeyguardReceiver;
import com.zenlanor.cma.core.receiver.TimeChangeReceiver;
import com.umeng.analytics.MobclickAgent;

/**
 *  锁屏系统的管理服务
 *
 */
public class KeyguardService extends Service {
	private BroadcastReceiver screenReceiver;
	private BroadcastReceiver timeReceiver;
	private BroadcastReceiver batteryReceiver;
	private CallLogObserver callLogObserver;
	private SmsObserver smsObserver;
	private SettingsObserver settingsObserver;
	private Handler handler;
	private ContentResolver resolver;
	private KeyguardHelper keyguardHelper;


	public void onCreate() {
		MobclickAgent.setDebugMode(false);

		MobclickAgent.onError(this);

		screenReceiver = new KeyguardReceiver();
		timeReceiver = new TimeChangeReceiver();
		batteryReceiver = new BatteryChangeReceiver();

		// The Handler is created on the thread running onCreate, so observer callbacks and their
		// delayed refreshes run on that thread's looper.
		handler = new Handler();
		callLogObserver = new CallLogObserver(handler, this);
		smsObserver = new SmsObserver(handler, this); 
		settingsObserver = new SettingsObserver(handler, this);
		resolver = getContentResolver();

		keyguardHelper = new KeyguardHelper(this);

		// 获取KeyguardManager并关闭系统锁屏
		KeyguardHelper helper = keyguardHelper;
		// The manager and the lock are fetched only when still null; any failure is printed and
		// swallowed, so the registrations below still happen.
		try {
			if (helper.keyguardManager == null) {
				helper.keyguardManager = (KeyguardManager) helper.context.getSystemService(Context.KEYGUARD_SERVICE);
			}
			if (helper.keyguardLock == null) {
				helper.keyguardLock = helper.keyguardManager.newKeyguardLock(helper.context.getPackageName());
			}
			if (helper.keyguardLock != null) {
				helper.keyguardLock.disableKeyguard();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 注册锁屏广播接收器
		IntentFilter phoneFilter = new IntentFilter();
		IntentFilter screenFilter = new IntentFilter();
		IntentFilter timeFilter = new IntentFilter();
		IntentFilter batteryFilter = new IntentFilter();

		// 屏幕亮暗事件
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		screenFilter.addAction("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED");
		// The same receiver instance is registered again below with the phone filter; the single
		// unregisterReceiver call in onDestroy drops both registrations at once.
		registerReceiver(screenReceiver, screenFilter);

		// 来电及去电事件，优先级为1000
		phoneFilter.setPriority(1000);
		phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
	    phoneFilter.addAction("android.intent.action.PHONE_STATE_2");
	    phoneFilter.addAction("android.intent.action.PHONE_STATE2");
	    phoneFilter.addAction("android.intent.action.DUAL_PHONE_STATE");
	    phoneFilter.addAction("android.intent.action.PHONE_STATE_EXT");
		phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		registerReceiver(screenReceiver, phoneFilter);

		// 时间、时区、时间变化事件的加载
		timeFilter.addAction("android.intent.action.TIME_TICK");
		timeFilter.addAction("android.intent.action.TIME_SET");
		timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
		registerReceiver(timeReceiver, timeFilter);

		// 电池电量变化事件的加载
		batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, batteryFilter);

		// Call-log changes are matched on the exact URI only, while the three message URIs also
		// match descendant URIs; all three share one observer, so a single unregister removes
		// them.
		resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, callLogObserver);
		resolver.registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
		resolver.registerContentObserver(Uri.parse("content://mms"), true, smsObserver);
		resolver.registerContentObserver(Uri.parse("content://mms-sms/"), true, smsObserver);

		// Changes to the date format and to the 12/24-hour setting both reach settingsObserver.
		Uri timeFormatUri = Settings.System.getUriFor(Settings.System.DATE_FORMAT);
		resolver.registerContentObserver(timeFormatUri , false, settingsObserver);
		Uri timeUri = Settings.System.getUriFor(Settings.System.TIME_12_24);
		resolver.registerContentObserver(timeUri, false, settingsObserver);

		// A blank notification marked FLAG_NO_CLEAR is passed to startForeground, which keeps the
		// service in the foreground until stopForeground.
		Notification notification = new Notification();

		notification.flags |= Notification.FLAG_NO_CLEAR;

		// Not 0, which is no id; download notifications use their row ids (1 up), updates 1000.
		startForeground(-1, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is only ever started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;// 被系统杀死后自动重启
	}

	public void onDestroy() {
		// Each receiver and observer registered in onCreate is released here.
		unregisterReceiver(screenReceiver);
		unregisterReceiver(timeReceiver);
		unregisterReceiver(batteryReceiver);

		resolver.unregisterContentObserver(callLogObserver);
		resolver.unregisterContentObserver(smsObserver);
		resolver.unregisterContentObserver(settingsObserver);

		// 恢复系统锁屏
		KeyguardHelper helper = keyguardHelper;
		// The keyguard is re-enabled only if onCreate obtained a lock; errors are printed and
		// ignored, so the foreground state is still dropped.
		try {
			if (helper.keyguardLock != null) {
				helper.keyguardLock.reenableKeyguard();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		keyguardHelper = null;

		// Passing true also removes the foreground notification.
		stopForeground(true);

		super.onDestroy();
	}

}
