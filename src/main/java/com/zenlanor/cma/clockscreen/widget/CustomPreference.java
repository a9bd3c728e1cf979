/*
 * Preference that shows or hides an icon_new badge in its row, based on a boolean preference
 * stored under the preference's own key.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;

public class CustomPreference extends Preference {
	private Context context;
	private TextView newIcon;
	private String key;

	protected CustomPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.key = getKey();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		newIcon = (TextView) view.findViewById(R.id.icon_new);
		if (this.isEnabled()) {
			if (newIcon != null && key != null && !key.equals("")) {
				boolean isLockerSettingsNew = AppHelper.getBooleanPref(
						context, key, true);
				newIcon.setVisibility(isLockerSettingsNew ? View.VISIBLE : View.GONE);
			}
		}
	}
}
