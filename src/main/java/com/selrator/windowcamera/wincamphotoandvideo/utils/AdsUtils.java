/*
 * Holds ad unit ids and limit values in mutable static string fields, which addAdsData overwrites
 * from a JSON response before the loaders read the Facebook ids. Banner and interstitial listeners
 * keep running load and click totals as decimal strings in preferences, through
 * Utils.getPref/setPref under Constant keys. Each counter is read fresh inside its callback,
 * incremented and written back. The interstitial lives in one shared static field, so
 * loadFacebookInterstitialAds must run before showFBInterstitial can show anything. After a
 * dismissal, a reload is queued two seconds later so that a loaded ad is kept for the next show
 * call.
 */
package com.selrator.windowcamera.wincamphotoandvideo.utils;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsUtils {
    public static String Facebook_ad_id = "";
    public static String Facebook_interstitial_id = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    public static String Facebook_banner_id = "YOUR_FACEBOOK_BANNER_ID";
    public static String Facebook_native_id = "YOUR_FACEBOOK_NATIVE_ID";
    /**
     * addAdsData never assigns this field, so it keeps the value it was initialised with.
     */
    public static String Facebook_click_count = "10";

    public static String Google_ad_id = "";
    public static String Google_interstitial_id = "";
    public static String Google_banner_id = "";
    public static String Google_native_id = "";
    /**
     * Limits and counts are kept as strings, so any code using them as numbers has to parse them
     * first.
     */
    public static String Google_interstitial_click_limit = "0";
    public static String Google_banner_click_limit = "10";
    public static String Google_native_click_limit = "10";
    public static String Google_minimum_sdk = "16";
    public static String Google_click_count = "0";
    public static String Google_load_limit = "0";

    /**
     * Null until loadFacebookInterstitialAds runs. Every callback and showFBInterstitial read this
     * field rather than a captured instance, so a later load call replaces the object they all act
     * on.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Returns Settings.Secure.ANDROID_ID, or "No DeviceId" when the lookup gives null, gives an
     * empty string or throws; the exception is swallowed.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "No DeviceId";

        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId != null && androidId.length() > 0) {
                deviceId = androidId;
            }
        } catch (Exception ex) {
        }

        return deviceId;
    }

    /**
     * Expects a "google" object and a "facebook" object. A missing required key makes getString
     * throw JSONException, which is only printed. Fields assigned before the failing key keep
     * their new values and the rest keep their old ones. For example, with no "facebook" object
     * every Google_* field is updated and no Facebook_* field is.
     */
    public static void addAdsData(String response) {
        try {
            Log.e("API Response", "onSuccess" + response);
            JSONObject json = new JSONObject(response);
            JSONObject google = json.getJSONObject("google");
            Google_ad_id = google.getString("ad_id");
            Google_interstitial_id = google.getString("interstitial_id");
            Google_banner_id = google.getString("banner_id");
            // The has() check makes this key optional; when it is absent, the previous native id
            // stays.
            if (google.has("native_id"))
                Google_native_id = google.getString("native_id");

            Google_interstitial_click_limit = google.getString("interstitial_click_limit");
            Google_banner_click_limit = google.getString("banner_click_limit");
            if (google.has("native_click_limit"))
                Google_native_click_limit = google.getString("native_click_limit");

            Google_minimum_sdk = google.getString("minimum_sdk");
            Google_click_count = google.getString("click_count");
            Google_load_limit = google.getString("load_limit");
            JSONObject facebook = json.getJSONObject("facebook");
            Facebook_ad_id = facebook.getString("ad_id");
            Facebook_interstitial_id = facebook.getString("interstitial_id");
            Facebook_banner_id = facebook.getString("banner_id");
            if (facebook.has("native_id"))
                Facebook_native_id = facebook.getString("native_id");
            Log.e("Facebook_click_count=>", "" + Facebook_click_count);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a 50dp-high banner to bottom. Each load adds one to sLOAD_LIMIT and each click adds one
     * to sBANNER_TODAYS_CLICK. A stored value that is not an integer makes parseInt throw.
     */
    public static void loadFacebookBannerAds(final Context con, LinearLayout bottom) {
        final int todaysClick = Integer.parseInt(Utils.getPref(con, Constant.sBANNER_TODAYS_CLICK, "0"));
        final int todayLoad = Integer.parseInt(Utils.getPref(con, Constant.sLOAD_LIMIT, "0"));
        Log.e("todaysClick", "" + todaysClick);
        AdView adView = new AdView(con, Facebook_banner_id, AdSize.BANNER_HEIGHT_50);
        bottom.addView(adView);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            // A failed banner load is ignored: the view stays in the layout and no retry is made.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rereads the stored count at callback time instead of using the value captured
                // above, so loads recorded meanwhile, including interstitial loads under the same
                // key, are not lost. "3" becomes "4".
                int todayLoad = Integer.parseInt(Utils.getPref(con, Constant.sLOAD_LIMIT, "0")) + 1;
                Utils.setPref(con, Constant.sLOAD_LIMIT, todayLoad + "");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Banner clicks use their own key, separate from the sTODAYS_CLICK key that
                // interstitial clicks use.
                int todaysClick = Integer.parseInt(Utils.getPref(con, Constant.sBANNER_TODAYS_CLICK, "0")) + 1;
                Utils.setPref(con, Constant.sBANNER_TODAYS_CLICK, todaysClick + "");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());

    }


    /**
     * Creates a new interstitial in the static field and starts loading it. Loads are counted
     * under sLOAD_LIMIT, which is shared with banners, and clicks under sTODAYS_CLICK. The
     * listener reloads the same instance on error and again after a dismissal.
     */
    public static void loadFacebookInterstitialAds(final Context context) {
        interstitialAd = new InterstitialAd(context, Facebook_interstitial_id);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Ad Load Error", "");
                // Starts another load of the same instance right away, using the no-argument
                // loadAd.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                int todayLoad = Integer.parseInt(Utils.getPref(context, Constant.sLOAD_LIMIT, "0")) + 1;
                Utils.setPref(context, Constant.sLOAD_LIMIT, todayLoad + "");
            }

            @Override
            public void onAdClicked(Ad ad) {
                int todaysClick = Integer.parseInt(Utils.getPref(context, Constant.sTODAYS_CLICK, "0")) + 1;
                Utils.setPref(context, Constant.sTODAYS_CLICK, todaysClick + "");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Utils.getPref(context, Constant.sTODAYS_CLICK, "0");
                // The no-argument Handler binds to the Looper of the thread running this callback
                // and delays the reload by 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();

                    }
                }, 2000);

            }

        }).build());
    }




    /**
     * Shows the ad only when it exists, has finished loading and is not invalidated. Otherwise it
     * returns without any signal to the caller.
     */
    public static void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
    }
}
