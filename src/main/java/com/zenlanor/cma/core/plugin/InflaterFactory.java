package com.zenlanor.cma.core.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes the views of a theme layout whose tags name a class (with a package) through the
 * plug-in's class loader; other tags are left to the inflater.
 */
public final class InflaterFactory implements LayoutInflater.Factory {
	private final ClassLoader classLoader;

	public InflaterFactory(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		if (classLoader == null || name.indexOf('.') < 0) {
			return null;
		}
		try {
			return classLoader.loadClass(name).asSubclass(View.class)
					.getConstructor(Context.class, AttributeSet.class)
					.newInstance(context, attrs);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
