/*
 * Adds nothing to ViewPager.OnPageChangeListener; it only names that type locally.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.support.v4.view.ViewPager;

public interface TabPageChangeListener extends ViewPager.OnPageChangeListener {
}
