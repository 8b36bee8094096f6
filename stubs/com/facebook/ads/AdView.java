// Stand-in for the ad SDK com.facebook.ads (an ad service is not rebuilt here): it never serves an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The banner's view: an empty frame, since no ad is loaded into it.
 */
public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfig.Builder<AdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    /**
     * Loads nothing; keeps the config's listener.
     */
    public void loadAd(AdLoadConfig<AdListener> config) {
        adListener = config.listener;
    }

    /**
     * The listener that the ad service would call, so that a test can play its part.
     */
    public AdListener getAdListener() {
        return adListener;
    }
}
