/*
 * Loads a lock screen View class through the plugin class loader, builds it by reflection, and
 * forwards lifecycle, time, battery, missed-call and unread-SMS events to it by calling methods
 * looked up by name. The class and view are kept in static fields, so the static notify methods
 * act on the last view built by any instance. Each notify does nothing until createLockScreenView
 * has succeeded. destroy calls the view's cleanUp, clears those statics and the singleton, and
 * resets the call and SMS values in NotificationState.
 */
package com.zenlanor.cma.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.zenlanor.cma.core.plugin.InflaterFactory;
import com.zenlanor.cma.core.plugin.PluginHolder;
import com.zenlanor.cma.core.plugin.PluginLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LockScreenLoader {

	/**
	 * Set by createLockScreenView, to null when no plugin loader is available, and cleared by
	 * destroy.
	 */
	private static Class<? extends View> lockScreenClass = null;
	private Context context = null;
	private static View lockScreenView = null;
	private Handler handler;

	private static Object lock = new Object();
	private static LockScreenLoader instance;

	@SuppressLint("HandlerLeak")
	public LockScreenLoader(Context context) {
		this.context = context;
		// A Handler built this way binds to the constructing thread's Looper, so the constructor
		// must run on a thread that has one.
		this.handler = new LockScreenHandler(this);
	}

	/**
	 * Lazily creates one shared instance under the lock. The first caller's context is kept, and
	 * later contexts are ignored until destroy clears the instance.
	 */
	public static LockScreenLoader getInstance(Context context) {
		synchronized (lock) {
			if (instance == null)
				instance = new LockScreenLoader(context);
			return instance;
		}
	}

	public final Handler getHandler() {
		return this.handler;
	}

	public static void notifyTimeChanged() {
		if (lockScreenView != null) {
			if (lockScreenClass != null) {
				invokeLockScreenMethod("onTimeChanged");
			}
		}
	}

	public static void notifyBatteryChanged(boolean charging, int level) {
		if (lockScreenView != null) {
			if (lockScreenClass != null) {
				Method method;
				try {
					// getDeclaredMethod finds only a method the plugin class declares itself with
					// exactly (boolean, int) parameters. The flag and level are boxed for invoke.
					method = lockScreenClass.getDeclaredMethod(
							"onRefreshBatteryInfo", new Class[] { boolean.class,
									int.class });
					method.setAccessible(true);
					method.invoke(lockScreenView, charging, level);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			}
		}
	}

	public static void notifyPause() {
		if (lockScreenView != null) {
			if (lockScreenClass != null) {
				invokeLockScreenMethod("onPause");
			}
		}
	}

	public static void notifyResume() {
		if (lockScreenView != null) {
			if (lockScreenClass != null) {
				invokeLockScreenMethod("onResume");
			}
		}
	}

	public static void destroy() {
		if (lockScreenView != null) {
			if (lockScreenClass != null) {
				invokeLockScreenMethod("cleanUp");
			}
		}
		// The statics are cleared only after cleanUp has run on the view, so the next
		// createLockScreenView or getInstance starts fresh.
		lockScreenView = null;
		lockScreenClass = null;
		instance = null;
		// Call and SMS data are reset so a later view is not handed the previous values.
		NotificationState.missedCallCount = 0;
		NotificationState.missedCallTime = 0;
		NotificationState.missedCallNumber = "";

		NotificationState.unreadSmsCount = 0;
		NotificationState.unreadSmsTime = 0;
		NotificationState.unreadSmsNumber = "";
	}

	/**
	 * Looks up a no-argument method declared directly on the plugin class, lifts access checks so
	 * non-public callbacks work, and invokes it on the current view. Any reflection failure is
	 * printed and ignored. Callers make sure lockScreenClass is non-null.
	 */
	private static void invokeLockScreenMethod(String methodName) {
		Method method;
		try {
			method = lockScreenClass.getDeclaredMethod(methodName,
					new Class[0]);
			method.setAccessible(true);
			method.invoke(lockScreenView, new Object[0]);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same lookup for an (int, long, String) callback, shared by the missed-call and unread-SMS
	 * paths.
	 */
	private static void invokeWithCallInfo(String methodName, int count,
			long time, String caller) {
		try {
			Method method = lockScreenClass.getDeclaredMethod(methodName,
					new Class[] { int.class, long.class, String.class });
			method.setAccessible(true);
			method.invoke(lockScreenView, new Object[] { count, time, caller });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public static void notifyMissedCallChanged() {
		if (lockScreenView != null) {
			if (lockScreenClass != null) {
				invokeWithCallInfo("onMissedCallChanged",
						NotificationState.missedCallCount,
						NotificationState.missedCallTime,
						NotificationState.missedCallNumber);
			}
		}
	}

	public static void notifyUnreadSmsChanged() {
		if (lockScreenView != null) {
			if (lockScreenClass != null) {
				invokeWithCallInfo("onUnreadSMSChanged",
						NotificationState.unreadSmsCount,
						NotificationState.unreadSmsTime,
						NotificationState.unreadSmsNumber);
			}
		}
	}

	/**
	 * Returns null when no plugin loader exists or construction fails. A ClassNotFoundException
	 * from loadClass is not caught here and reaches the caller, which can reload the plugin and
	 * retry.
	 */
	public final View createLockScreenView() throws ClassNotFoundException {
		try {
			LayoutInflater inflater = LayoutInflater
					.from(context);
			// Cloning gives a fresh inflater, so the plugin factory can be set without touching
			// the shared one; LayoutInflater accepts a factory only once.
			inflater = inflater
					.cloneInContext(inflater.getContext());
			inflater.setFactory(new InflaterFactory(
					PluginLoader.classLoader));
			// For example, a package name p.q yields the class name p.q.CLockScreen.
			String className = LockerUtils
					.getLockerPackageName(context)
					+ ".CLockScreen";
			Class loadedClass = null;
			if (PluginHolder.pluginLoader != null
					&& PluginLoader.classLoader != null) {
				loadedClass = PluginLoader.classLoader
						.loadClass(className);
			}
			lockScreenClass = (Class<? extends View>) loadedClass;
			if (lockScreenClass == null) {
				return null;

			}
			Constructor<? extends View> constructor = lockScreenClass
					.getConstructor(new Class[] { Context.class, Context.class,
							Configuration.class, LayoutInflater.class,
							Resources.class });
			// Arguments follow the constructor order. The context must be an Activity because of
			// the cast, and the Resources slot is null if createDexResources fails.
			Object[] args = new Object[5];
			args[0] = context;
			args[1] = context.getApplicationContext();
			args[2] = ((Activity) context).getResources()
					.getConfiguration();
			args[3] = inflater;
			args[4] = createDexResources();
			lockScreenView = constructor.newInstance(args);
			return lockScreenView;
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}
	}

	// builds a Resources object over the plugin's asset path
	private Resources createDexResources() {
		Resources res = null;
		try {
			// A new AssetManager is pointed at PluginLoader.desPath through addAssetPath.
			// Resources are then built over it with the host's display metrics and configuration,
			// and any exception yields null.
			Class<?> assetManagerClass = Class
					.forName("android.content.res.AssetManager");
			Object assetManager = assetManagerClass.newInstance();
			Method addAssetPath = assetManagerClass.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			addAssetPath.invoke(assetManager,
					new Object[] { PluginLoader.desPath });
			Resources hostResources = ((Activity) context).getResources();
			Constructor<?> constructor = Resources.class.getConstructor(
					new Class[] { assetManagerClass,
							hostResources.getDisplayMetrics().getClass(),
							hostResources.getConfiguration().getClass() });
			res = (Resources) constructor
					.newInstance(new Object[] { assetManager,
							hostResources.getDisplayMetrics(),
							hostResources.getConfiguration() });
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}
}
