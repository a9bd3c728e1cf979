package com.zenlanor.cma.clockscreen.util;

import android.content.Context;
import android.provider.Settings;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The lock screen is on while the system setting KEYGUARD_SERVICE_RUN is 1.
     */
    public static boolean isLockEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 0) == 1;
    }
}
