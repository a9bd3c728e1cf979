package com.zenlanor.cma.clockscreen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class LocalThemeHolder {
    /**
     * The thumbnail.
     */
    ImageView thumbnail;
    /**
     * The using icon
     */
    ImageView usingIcon;
    /**
     * The theme name.
     */
    TextView themeName;
}
