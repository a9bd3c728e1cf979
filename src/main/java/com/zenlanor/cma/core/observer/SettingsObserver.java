/*
 * Reacts to changes of the observed settings by calling LockScreenLoader.notifyTimeChanged, but
 * only when LockScreenLoader.getInstance returns a non-null loader for the stored context.
 */
package com.zenlanor.cma.core.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.zenlanor.cma.core.LockScreenLoader;

public final class SettingsObserver extends ContentObserver {
  private Context context;

  public SettingsObserver(Handler handler, Context context) {
    super(handler);
    this.context = context;
  }

  @Override
  public final void onChange(boolean selfChange) {
    LockScreenLoader loader = LockScreenLoader.getInstance(context);
    if (loader != null) {
      LockScreenLoader.notifyTimeChanged();
    }
  }
}
