// Stand-in for the ad SDK com.facebook.ads (an ad service is not rebuilt here): it never serves an ad.
package com.facebook.ads;

import android.content.Context;

/**
 * Never loaded: isAdLoaded is always false.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig.Builder<InterstitialAdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    /**
     * Loads nothing; keeps the config's listener for later loads.
     */
    public void loadAd(AdLoadConfig<InterstitialAdListener> config) {
        adListener = config.listener;
    }

    /**
     * Loads nothing.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }

    /**
     * The listener that the ad service would call, so that a test can play its part.
     */
    public InterstitialAdListener getAdListener() {
        return adListener;
    }
}
