/*
 * Stand-in for the view animation helper library: sets view properties on the platform's View.
 */
package com.viewanim.helper;

import android.view.View;

public class ViewAnimCompat {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
