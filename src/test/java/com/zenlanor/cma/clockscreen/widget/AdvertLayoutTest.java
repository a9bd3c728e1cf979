/*
 * Checks that MyAdvertLayout, built in an activity from attributes that carry keywords and an ad
 * unit id, starts out visible, hides itself when its close button is clicked, and then follows
 * what its banner's listener is told: gone after a failed load and visible after a loaded one.
 */
package com.zenlanor.cma.clockscreen.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.mopub.mobileads.MoPubView;
import com.zenlanor.cma.clockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 17: the advert strip with its close button, around the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdvertLayoutTest {

    /**
     * Each call builds a fresh layout, with both custom attributes supplied at construction; the
     * first test reads the keywords value back from its field.
     */
    private MyAdvertLayout layout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new MyAdvertLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adKeywords, "clock").addAttribute(R.attr.adUnitId, "unit").build());
    }

    @Test
    public void closeButtonHidesTheStrip() {
        MyAdvertLayout strip = layout();
        assertEquals("clock", strip.keywords);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.findViewById(R.id.banner_close).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void stripFollowsTheBannerAnswer() {
        MyAdvertLayout strip = layout();
        // MoPubView.loadAd posts onBannerFailed with NO_FILL to the main looper, so the strip only
        // sees that answer once the looper runs here.
        shadowOf(Looper.getMainLooper()).idle(); // the stand-in has no ad
        assertEquals(View.GONE, strip.getVisibility());
        MoPubView banner = (MoPubView) strip.findViewById(R.id.banner_mopubview);
        // The banner keeps its listener in a private field with no getter, so reflection fetches
        // the listener the strip registered and calls onBannerLoaded on it as if an ad had
        // arrived.
        ReflectionHelpers.<MoPubView.BannerAdListener>getField(banner, "listener").onBannerLoaded(banner);
        assertEquals(View.VISIBLE, strip.getVisibility());
    }
}
