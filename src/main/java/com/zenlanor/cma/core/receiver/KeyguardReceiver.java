package com.zenlanor.cma.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenlanor.cma.core.MainActivity;

/**
 * Screen and phone broadcasts of the keyguard service: the screen going off puts the lock screen
 * up, unless a call is going on.
 */
public class KeyguardReceiver extends BroadcastReceiver {
	/** Set by the call-state listener, which the first broadcast registers. */
	boolean inCall = false;
	private PhoneCallListener phoneCallListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (phoneCallListener == null) {
			phoneCallListener = new PhoneCallListener(this);
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && !inCall) {
			Intent lock = new Intent(context, MainActivity.class);
			lock.putExtra("show_lockscreen", 1);
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lock);
		}
	}
}
