package com.zenlanor.cma.clockscreen;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public interface ThemeChangeListener {
    void onThemeUpdated(ThemeInfo themeInfo, boolean hasDelete);
    void onThemeChanged(ThemeInfo themeInfo);
}
