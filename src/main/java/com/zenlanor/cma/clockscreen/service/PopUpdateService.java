/*
 * Decides whether to run a pop-up update check and stores its result. onStartCommand compares the
 * current time with the last request time kept under save_key_popupdate_last_request_time. Only
 * after more than updateInterval milliseconds does it start a PopUpdateChecker with a
 * PopUpdateCallback; otherwise it stops at once. saveConfig and loadConfig write and read a
 * PopUpdateBean through PrefUtil, one key per field. The detail keys are touched only when the
 * update flag is true.
 */
package com.zenlanor.cma.clockscreen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenlanor.cma.clockscreen.bean.PopUpdateBean;
import com.zenlanor.cma.clockscreen.util.PrefUtil;

public class PopUpdateService extends Service {
    /**
     * 28800000 ms is 8 hours (28,800,000 / 3,600,000). The field is public and static, so a change
     * applies to every later start.
     */
    public static long updateInterval = 28800000L;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long curTime = System.currentTimeMillis();
        long lastRequestTime = PrefUtil.getLong(this, "save_key_popupdate_last_request_time");
        // Example: a last request at 1,000,000 and a current time of 30,000,000 give 29,000,000,
        // which exceeds 28,800,000, so the check starts. Because the comparison is strict, an
        // interval of exactly 8 hours does not start it.
        long interval = curTime - lastRequestTime;
        if(interval > updateInterval) {
            // This branch does not call stopSelf, so the service keeps running while the checker
            // works.
            PopUpdateChecker updateChecker = new PopUpdateChecker(this, new PopUpdateCallback(this));
            updateChecker.start();
        } else {
            stopSelf();
        }
        // The superclass return value sets how the system treats the service if its process is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }
    
    public static void saveConfig(Context context, PopUpdateBean bean) {
        // The flag is written on every call, so a false result turns updates off even though the
        // old detail keys stay stored.
        PrefUtil.putBoolean(context, "save_key_popupdate_need", bean.isUpdate());
        if(bean.isUpdate()) {
            PrefUtil.putBoolean(context, "save_key_popupdate_is_wifi", bean.isWifi());
            PrefUtil.putBoolean(context, "save_key_popupdate_is_dialog", bean.isDialog());
            PrefUtil.putBoolean(context, "save_key_popupdate_is_gp", bean.isGooglePlay());
            PrefUtil.putString(context, "save_key_popupdate_packagename", bean.getPackageName());
            PrefUtil.putString(context, "save_key_popupdate_url", bean.getUrl());
            PrefUtil.putString(context, "save_key_popupdate_country", bean.getCountries());
            PrefUtil.putString(context, "save_key_popupdate_title", bean.getHintTitle());
            PrefUtil.putString(context, "save_key_popupdate_content", bean.getHintContent());
        }
    }
    
    public static PopUpdateBean loadConfig(Context context) {
        PopUpdateBean bean = new PopUpdateBean();
        bean.setUpdate(PrefUtil.getBoolean(context, "save_key_popupdate_need", false));
        // When the flag is false, the other fields keep the new bean's defaults and never expose
        // stale stored details.
        if(bean.isUpdate()) {
            bean.setWifi(PrefUtil.getBoolean(context, "save_key_popupdate_is_wifi", false));
            bean.setDialog(PrefUtil.getBoolean(context, "save_key_popupdate_is_dialog", false));
            bean.setGooglePlay(PrefUtil.getBoolean(context, "save_key_popupdate_is_gp", false));
            bean.setCountries(PrefUtil.getString(context, "save_key_popupdate_country"));
            bean.setPackageName(PrefUtil.getString(context, "save_key_popupdate_packagename"));
            bean.setUrl(PrefUtil.getString(context, "save_key_popupdate_url"));
            bean.setHintTitle(PrefUtil.getString(context, "save_key_popupdate_title"));
            bean.setHintContent(PrefUtil.getString(context, "save_key_popupdate_content"));
        }
        return bean;
    }
}
