/*
 * Runnable posted by SmsObserver; each run executes a new ContentLoadTask with the observer's
 * context and code 2.
 */
package com.zenlanor.cma.core.observer;

import com.zenlanor.cma.core.ContentLoadTask;

final class SmsRefresher implements Runnable {
  final SmsObserver observer;

  SmsRefresher(SmsObserver observer) {
    this.observer = observer;
  }

  public final void run() {
    // 2：短信
    new ContentLoadTask(
      observer.context, 2).execute();
  }
}
