/*
 * Shows the activity_test layout in a support-library FragmentActivity, with no state or behaviour
 * beyond onCreate.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenlanor.cma.clockscreen.R;

public class TestAdActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
	}
}
