/*
 * Lists the installed Home activities, marks the one whose package matches the saved package_name,
 * and on a tap saves and starts the chosen activity, then closes. The list from PrefUtil backs
 * both the adapter and the click lookup, so a row's position indexes it directly.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.adapter.LauncherAdapter;
import com.zenlanor.cma.clockscreen.util.PrefUtil;

import java.util.List;

/**
 * Lets the user pick the Home app the Home key goes to; it is saved as package_name /
 * activity_name and started.
 */
public class SettingHomeKeyActivity extends Activity implements AdapterView.OnItemClickListener {
	private List<ResolveInfo> launchers;
	private LauncherAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_homekey);
		launchers = PrefUtil.getHomeActivities(this);
		String saved = PrefUtil.getString(this, "package_name");
		int selected = -1;
		// There is no break: if several activities share the saved package, the last one is
		// marked, and if none matches, -1 goes to the adapter.
		for (int i = 0; i < launchers.size(); i++) {
			if (launchers.get(i).activityInfo.packageName.equals(saved)) {
				selected = i;
			}
		}
		adapter = new LauncherAdapter(this, launchers, selected);
		ListView list = (ListView) findViewById(R.id.launcher_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The mark moves at once, and notifyDataSetChanged redraws the rows so the old mark
		// clears.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		ActivityInfo home = launchers.get(position).activityInfo;
		// Both names are saved before the start, so the choice stays even if starting fails below.
		PrefUtil.putString(this, "package_name", home.packageName);
		PrefUtil.putString(this, "activity_name", home.name);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setClassName(home.packageName, home.name);
		// A failed start is only logged, and the screen finishes either way.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
