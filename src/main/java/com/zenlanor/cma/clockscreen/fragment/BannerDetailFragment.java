/*
 * Shows one MoPub banner ad. onCreateView inflates the view, wires it to this listener and the
 * banner unit id, and loads it, and onDestroyView destroys it. The listener callbacks do nothing.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cma.clockscreen.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

/**
 * 展示MoPub横幅广告
 */
public class BannerDetailFragment extends Fragment implements BannerAdListener {
    private MoPubView bannerView;

    @Override
    public void onBannerClicked(MoPubView view) {


    }

    @Override
    public void onBannerCollapsed(MoPubView view) {


    }

    @Override
    public void onBannerExpanded(MoPubView view) {


    }

    @Override
    public void onBannerFailed(MoPubView view, MoPubErrorCode e) {
    }

    @Override
    public void onBannerLoaded(MoPubView view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View bannerDetailView = inflater.inflate(R.layout.banner_detail_fragment, container, false);
        bannerView = (MoPubView) bannerDetailView.findViewById(R.id.banner_mopubview);
        bannerView.setTesting(false);
        String id = getString(R.string.ad_unit_id_banner);
        bannerView.setBannerAdListener(this);
        bannerView.setAdUnitId(id);
        bannerView.setKeywords(null);
        // loadAd comes last so the listener and ad unit id are already set when the request goes
        // out.
        bannerView.loadAd();

        return bannerDetailView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make a second onDestroyView harmless and drop the reference so
        // the destroyed view is not reused.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
