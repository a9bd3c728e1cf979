/*
 * Base for tabbed screens. onCreate builds the layout, asks the subclass for the title and the
 * fragments, and ties the indicator to the pager. Both abstract hooks run inside this onCreate, so
 * a subclass must not depend on fields it only sets after calling super.onCreate.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.adapter.TabsPagerAdapter;
import com.zenlanor.cma.clockscreen.widget.TabPageIndicator;

import java.util.List;

/**
 * A title bar, a row of tabs and a pager of the fragments that the subclass creates.
 */
public abstract class TabFragmentActivity extends FragmentActivity {

	protected TabPageIndicator tabIndicator;
	protected ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView: Android rejects window feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_fragment);
		applyTitle((TextView) findViewById(R.id.tab_title));
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), createFragments()));
		tabIndicator.setViewPager(viewPager);
	}

	protected abstract List<Fragment> createFragments();

	protected abstract void applyTitle(TextView titleView);
}
