/*
 * Static battery, missed-call and unread-SMS values shared process-wide and read when notifying
 * the lock screen view. LockScreenLoader.destroy resets the call and SMS fields.
 */
package com.zenlanor.cma.core;

public final class NotificationState {
    public static int batteryLevel;
    public static boolean batteryCharging;
    public static int missedCallCount;
    public static long missedCallTime;
    public static String missedCallNumber;
    public static int unreadSmsCount;
    public static long unreadSmsTime;
    public static String unreadSmsNumber;

}
