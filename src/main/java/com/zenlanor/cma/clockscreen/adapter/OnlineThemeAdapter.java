package com.zenlanor.cma.clockscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f_2;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

/**
 * Adapter for the online theme list.
 */
public final class OnlineThemeAdapter extends DataListAdapter<ThemeInfo> {

	private d_2 displayOptions;
	private ThumbnailLoadListener loadingListener;
	private Context context;
	private LayoutInflater inflater;
	private int thumbHeight;

	public OnlineThemeAdapter(Context context) {
		e_2 cv = new e_2();
		cv.a = R.drawable.loading_thumb_small;
		cv.c = R.drawable.loading_failed_small;
		cv.h = true;
		cv.i = true;
		e_2 shallow = cv.a(Bitmap.Config.RGB_565);
		shallow.j = com.a.a.b.a.e.IN_SAMPLE_POWER_OF_2;
		displayOptions = shallow.a();

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		int screenWidth = AppHelper.getIntPref(this.context, "screen_width", 720);
		float f = 1.6704545f;
		this.thumbHeight = (int) ((screenWidth * f / 2.0f));

		this.loadingListener = new ThumbnailLoadListener(displayOptions);
	}

	public final View getView(final int position, View cv, ViewGroup vg) {

		OnlineThemeHolder holder;
		if (cv == null) {
			cv = inflater.inflate(R.layout.onlinelist_theme_item, null);
			holder = new OnlineThemeHolder();
			holder.thumbnail = (ImageView) cv.findViewById(R.id.imageview_theme);
			holder.downloadedLabel = (TextView) cv.findViewById(R.id.imageview_downloaded);
			holder.themeName = (TextView) cv.findViewById(R.id.textView_themeName);
			cv.setTag(holder);
			String str0 = "getView:" + cv;
		} else {
			holder = (OnlineThemeHolder) cv.getTag();
		}

		ThemeInfo theme = getItemAt(position);
		holder.themeName.setHorizontallyScrolling(false);
		if (theme.isSelected()) {
			holder.downloadedLabel.setVisibility(View.VISIBLE);
			ThumbTag tag = new ThumbTag();
			tag.themeName = theme.getPackageName();
			tag.position = position;
			tag.uri = theme.getThumbnail();
			tag.type = 2;
			tag.needsDownload = false;
			holder.thumbnail.setTag(tag);
			f_2.a().a(theme.getThumbnail(), holder.thumbnail, displayOptions,
				loadingListener);
		} else {
			holder.downloadedLabel.setVisibility(View.GONE);
			f_2.a().a(theme.getThumbnail(), holder.thumbnail, displayOptions);
		}

		holder.themeName.setText(theme.getTitle());
		ViewGroup.LayoutParams lp_thumb = holder.thumbnail.getLayoutParams();
		lp_thumb.height = thumbHeight;
		return cv;
	}
}
