/*
 * Watches the call log provider and, on each change, posts a CallLogRefresher to the given handler
 * 300 ms later, which starts a call-log ContentLoadTask with the stored context.
 */
package com.zenlanor.cma.core.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * 用于监听系统通话记录改变
 */
public final class CallLogObserver extends ContentObserver {
  private Handler handler;
  private Runnable delayedRefresh = new CallLogRefresher(this);

  Context context;

  public CallLogObserver(Handler handler, Context context) {
    super(handler);
    this.handler = handler;
    this.context = context;
  }

  @Override
  public final void onChange(boolean selfChange) {
    handler.postDelayed(delayedRefresh, 300);
  }
}
