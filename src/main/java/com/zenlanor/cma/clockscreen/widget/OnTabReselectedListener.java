/*
 * Declares no methods; the indicator's tabReselectedListener field holds this type.
 */
package com.zenlanor.cma.clockscreen.widget;

public interface OnTabReselectedListener {
}
