/*
 * Callback for theme updates and additions, registered through LockApplication's static listener
 * list.
 */
package com.zenlanor.cma.clockscreen;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public interface ThemeChangeListener {
    void updateThemeState(ThemeInfo themeInfo, boolean hasDelete);
    void addTheme(ThemeInfo themeInfo);
}
