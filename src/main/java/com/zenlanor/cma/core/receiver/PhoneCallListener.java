/*
 * Tracks whether a call is active by setting the owning KeyguardReceiver's inCall flag: off-hook
 * sets it, idle clears it, and ringing or any other state leaves it unchanged.
 */
package com.zenlanor.cma.core.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PhoneCallListener extends PhoneStateListener {
  final KeyguardReceiver receiver;

  PhoneCallListener(KeyguardReceiver receiver) {
    this.receiver = receiver;
  }

  public final void onCallStateChanged(int state, String incomingNumber) {
    super.onCallStateChanged(state, incomingNumber);
    switch (state) {
      case TelephonyManager.CALL_STATE_RINGING:
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK:
        receiver.inCall = true;
        break;
      case TelephonyManager.CALL_STATE_IDLE:
        receiver.inCall = false;
        break;
      default:
        break;
    }
  }
}
