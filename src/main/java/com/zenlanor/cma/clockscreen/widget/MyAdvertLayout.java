/*
 * Hosts a MoPub banner with a close button and starts loading an ad as soon as it is constructed.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlanor.cma.clockscreen.AttrIds;
import com.zenlanor.cma.clockscreen.R;
import com.mopub.mobileads.MoPubView;

public class MyAdvertLayout extends FrameLayout {
	private MoPubView bannerView;
	private String adUnitId = "YOUR_MOPUB_AD_UNIT_ID";
	String keywords;
	ImageView closeButton;

	public MyAdvertLayout(Context context) {
		this(context, null);
	}

	public MyAdvertLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// When attrs are given, index 0 of the styled attributes supplies the keywords and index 1
		// replaces the default ad unit id.
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					AttrIds.Advert);
			keywords = array.getString(0);
			adUnitId = array.getString(1);
			array.recycle();
		}

		View.inflate(getContext(), R.layout.layout_advert, this);

		bannerView = (MoPubView) findViewById(R.id.banner_mopubview);
		closeButton = (ImageView) findViewById(R.id.banner_close);
		bannerView.setAdUnitId(adUnitId);
		bannerView.setKeywords(keywords);
		bannerView.loadAd();
		bannerView.setBannerAdListener(new AdvertListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Nulls the banner after destroying it, so later calls do nothing.
	 */
	public final void destroyAd() {
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
	}
}
