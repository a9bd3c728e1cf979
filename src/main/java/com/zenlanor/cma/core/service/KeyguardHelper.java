/*
 * Holds a context and a lazily set KeyguardManager and KeyguardLock, which KeyguardService reads
 * and fills directly.
 */
package com.zenlanor.cma.core.service;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 系统锁屏助手类，用于关闭与恢复系统锁屏
 */
public final class KeyguardHelper {
  Context context; // 运行上下文
  KeyguardManager keyguardManager;
  KeyguardManager.KeyguardLock keyguardLock;

  public KeyguardHelper(Context ctx) {
    context = ctx;
  }
}
