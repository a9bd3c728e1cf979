/*
 * Ties a MoPub banner's load results to the visibility of one MyAdvertLayout. Both the success and
 * the failure callback set the visibility, so after a failure a later successful load shows the
 * strip again.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Shows the advert strip when a banner loads and hides it when none comes.
 */
final class AdvertListener implements MoPubView.BannerAdListener {
	final MyAdvertLayout advertLayout;

	AdvertListener(MyAdvertLayout advertLayout) {
		this.advertLayout = advertLayout;
	}

	@Override
	public final void onBannerLoaded(MoPubView banner) {
		advertLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		advertLayout.setVisibility(View.GONE);
	}

	/**
	 * Clicks, expanding and collapsing leave the strip's visibility as it stands.
	 */
	@Override
	public final void onBannerClicked(MoPubView banner) {
	}

	@Override
	public final void onBannerExpanded(MoPubView banner) {
	}

	@Override
	public final void onBannerCollapsed(MoPubView banner) {
	}
}
