/*
 * Holds one relative path made of three segments joined with the platform's file separator.
 */
package com.zenlanor.cma.core;

import java.io.File;

public final class ThemePaths {
    public static final String themePath = "clauncher.cyou.inc" +
                                          File.separator + "CLocker" + File.separator +
                                          "theme";

    public ThemePaths()
    {
    }
}
