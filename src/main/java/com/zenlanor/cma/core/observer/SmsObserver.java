/*
 * Watches message providers; each change calls the base handler and then posts an SmsRefresher 300
 * ms later on the given handler, which starts a message ContentLoadTask.
 */
package com.zenlanor.cma.core.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public final class SmsObserver extends ContentObserver {
  private Handler handler;

  private Runnable delayedRefresh = new SmsRefresher(this);
  Context context;

  public SmsObserver(Handler handler, Context context) {
    super(handler);
    this.handler = handler;
    this.context = context;
  }

  @Override
  public final void onChange(boolean selfChange) {
    super.onChange(selfChange);
    handler.postDelayed(delayedRefresh, 300);
  }
}
