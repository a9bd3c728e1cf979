/*
 * Runnable posted by CallLogObserver; each run builds and executes a new ContentLoadTask for the
 * observer's context with code 1.
 */
package com.zenlanor.cma.core.observer;

import com.zenlanor.cma.core.ContentLoadTask;

final class CallLogRefresher implements Runnable {
  final CallLogObserver observer;

  CallLogRefresher(CallLogObserver observer) {
    this.observer = observer;
  }

  public final void run() {
    // 1：通话记录
    ContentLoadTask task = 
      new ContentLoadTask(observer.context, 1);
    task.execute();
  }
}
