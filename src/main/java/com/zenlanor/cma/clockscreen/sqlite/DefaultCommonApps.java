package com.zenlanor.cma.clockscreen.sqlite;

/**
 * The apps the common-apps drawer starts with, in drawer order; the common_app table is seeded
 * with them when it is created.
 */
public final class DefaultCommonApps {
	public static final String[] SEEDED = { "com.android.contacts",
			"com.android.mms", "com.android.camera", "com.android.gallery3d" };
	/** The seeded apps the drawer leads with: those AppDatabaseHelper.queryCommonApps last found launchable. */
	public static String[] PACKAGES = SEEDED;
}
