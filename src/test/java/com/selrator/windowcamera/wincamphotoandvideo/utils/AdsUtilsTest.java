/*
 * Checks AdsUtils' static state: the ANDROID_ID fallback, how addAdsData fills the Google_ and
 * Facebook_ fields from JSON, the load and click counts the ad listeners write to preferences, and
 * showFBInterstitial's gate on isAdLoaded. The stub AdView and InterstitialAd keep the listener
 * given to loadAd, so the tests fetch it and call it as the ad service would. The three addAdsData
 * calls in one test build on each other, so their order matters.
 */
package com.selrator.windowcamera.wincamphotoandvideo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsAndroidIdOrNoDeviceId() {
        // An empty ANDROID_ID is expected to give the fallback text, and a set one to come back
        // unchanged.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals("No DeviceId", AdsUtils.getDeviceId(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd");
        assertEquals("1234abcd", AdsUtils.getDeviceId(context));
    }

    /**
     * Eight shared Google keys, with no native ones; every value differs, so each assertion shows
     * which key it came from.
     */
    static final String GOOGLE = "\"ad_id\":\"g\",\"interstitial_id\":\"gi\",\"banner_id\":\"gb\",\"interstitial_click_limit\":\"3\","
            + "\"banner_click_limit\":\"4\",\"minimum_sdk\":\"21\",\"click_count\":\"5\",\"load_limit\":\"6\"";

    @Test
    public void adsDataTakesTheKeysGivenAndStopsAtAMissingOne() {
        // A full first config, including both native ids and the Google native click limit.
        AdsUtils.addAdsData("{\"google\":{" + GOOGLE + ",\"native_id\":\"gn\",\"native_click_limit\":\"7\"},"
                + "\"facebook\":{\"ad_id\":\"f\",\"interstitial_id\":\"fi\",\"banner_id\":\"fb\",\"native_id\":\"fn\"}}");
        assertEquals("gn", AdsUtils.Google_native_id);
        assertEquals("7", AdsUtils.Google_native_click_limit);
        assertEquals("6", AdsUtils.Google_load_limit);
        assertEquals("fb", AdsUtils.Facebook_banner_id);
        assertEquals("fn", AdsUtils.Facebook_native_id);

        // optional keys absent: the values stay
        AdsUtils.addAdsData("{\"google\":{" + GOOGLE.replace("\"gb\"", "\"gb2\"") + "},"
                + "\"facebook\":{\"ad_id\":\"f\",\"interstitial_id\":\"fi\",\"banner_id\":\"fb2\"}}");
        assertEquals("gb2", AdsUtils.Google_banner_id);
        assertEquals("gn", AdsUtils.Google_native_id);
        assertEquals("7", AdsUtils.Google_native_click_limit);
        assertEquals("fb2", AdsUtils.Facebook_banner_id);
        assertEquals("fn", AdsUtils.Facebook_native_id);

        // banner_id missing: what comes before it is taken, the rest stays
        AdsUtils.addAdsData("{\"google\":{\"ad_id\":\"g3\",\"interstitial_id\":\"gi3\"}}");
        // interstitial_id comes before banner_id, so gi3 is taken; the Facebook block is absent
        // and fb2 remains.
        assertEquals("gi3", AdsUtils.Google_interstitial_id);
        assertEquals("gb2", AdsUtils.Google_banner_id);
        assertEquals("fb2", AdsUtils.Facebook_banner_id);
    }

    @Test
    public void loadsAndClicksAreCountedWhenTheAdServiceCalls() {
        LinearLayout banner = new LinearLayout(context);
        AdsUtils.loadFacebookBannerAds(context, banner);
        // The banner's AdView is expected as the layout's first child.
        AdListener bannerListener = ((AdView) banner.getChildAt(0)).getAdListener();
        AdsUtils.loadFacebookInterstitialAds(context);
        // loadFacebookInterstitialAds is expected to leave its ad in the static interstitialAd
        // field.
        InterstitialAdListener interstitialListener = AdsUtils.interstitialAd.getAdListener();

        // Null ads are passed, so the counting code must not use the ad; two loads, one banner
        // click and two interstitial clicks follow.
        bannerListener.onAdLoaded(null);
        interstitialListener.onAdLoaded(null);
        bannerListener.onAdClicked(null);
        interstitialListener.onAdClicked(null);
        interstitialListener.onAdClicked(null);
        // Counts are stored as strings: both loads go to sLOAD_LIMIT, the banner click only to
        // sBANNER_TODAYS_CLICK, and sTODAYS_CLICK holds just the interstitial's two.
        assertEquals("2", Utils.getPref(context, Constant.sLOAD_LIMIT, "0"));
        assertEquals("1", Utils.getPref(context, Constant.sBANNER_TODAYS_CLICK, "0"));
        assertEquals("2", Utils.getPref(context, Constant.sTODAYS_CLICK, "0"));
    }

    /**
     * An interstitial that the ad service has or has not loaded, and that counts its shows.
     */
    public static class Interstitial extends InterstitialAd {
        /**
         * What isAdLoaded reports, fixed at construction.
         */
        boolean loaded;
        /**
         * Incremented by each show call, so a test can count the shows.
         */
        public int shown;

        public Interstitial(boolean loaded) {
            // The stub's constructor ignores both arguments.
            super(RuntimeEnvironment.getApplication(), "test");
            this.loaded = loaded;
        }

        @Override
        public boolean isAdLoaded() {
            return loaded;
        }

        @Override
        public boolean show() {
            shown++;
            return true;
        }
    }

    @Test
    public void interstitialIsShownOnlyWhenLoaded() {
        // With no interstitial the call must return without throwing; there is nothing to assert.
        AdsUtils.interstitialAd = null;
        AdsUtils.showFBInterstitial();
        Interstitial notLoaded = new Interstitial(false);
        AdsUtils.interstitialAd = notLoaded;
        AdsUtils.showFBInterstitial();
        // An ad that is not loaded is never shown.
        assertEquals(0, notLoaded.shown);
        Interstitial loaded = new Interstitial(true);
        AdsUtils.interstitialAd = loaded;
        AdsUtils.showFBInterstitial();
        assertEquals(1, loaded.shown);
    }
}
