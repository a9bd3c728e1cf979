/*
 * Entry screen that finishes itself in onCreate, so it closes at once without setting any layout.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

}
