package com.zenlanor.cma.clockscreen.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;

/**
 * Tools settings of one theme package (the "packagename" extra), in the settings screens' frame:
 * blurred background, back button and title.
 */
public class SettingToolsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_group_layout);
		findViewById(R.id.rootlayout).setBackgroundDrawable(new BitmapDrawable(LockApplication
				.getBackgroundProvider().getBackgroundBitmap()));
		ImageButton leftButton = (ImageButton) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(new BackButtonListener(this));
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.settings_lockscreen_tools);
	}
}
