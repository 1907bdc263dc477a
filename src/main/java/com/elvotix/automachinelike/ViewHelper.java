/*
 * Runs the Facebook Audience Network ads: an interstitial that is shown as soon as it loads, and
 * banners in fbadViewContainer or, after an AdMob banner fails, in admobViewContainer. Each error
 * falls back to StartApp, with a StartApp banner placed in whichever container the failed banner
 * used. The latest ad, container and context are held in static fields that each init call
 * overwrites.
 */
package com.elvotix.automachinelike;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class ViewHelper {
    /**
     * Context from the most recent init call.
     */
    public static Context appContext;
    /**
     * Each banner init replaces this with a new view; an earlier view stays in its container.
     */
    public static AdView fbAdView;
    public static InterstitialAd fbInterstitial;
    public static RelativeLayout bannerContainer;

    /**
     * Initialize and load the full screen ad, showing it once loaded.
     * @param context Current activity context
     */
    public static void initFbInterstitial(final Context context){
        fbInterstitial = new InterstitialAd(context, AppConfig.fbFullId);
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Shown the moment it loads, so calling initFbInterstitial is enough to display
                // one.
                fbInterstitial.show();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // On a load error the StartApp interstitial is shown instead.
                StartAppHelper.showAd(context);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        fbInterstitial.loadAd();
        appContext = context;
    }

    /**
     * Initialize the banner ad View and container.
     * @param context Current activity context
     * @param view Current activity View
     */
    public static void initFbBanner(final Context context, final View view){
        bannerContainer = (RelativeLayout) view.findViewById(R.id.fbadViewContainer);
        // Facebook banner with a fixed height of 50dp.
        fbAdView = new AdView(context, AppConfig.fbBannerId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(fbAdView);
        fbAdView.loadAd();
        appContext = context;
        // The listener sends errors to a StartApp banner in fbadViewContainer.
        fbAdView.setAdListener(new FacebookFallbackListener(context, view));
    }

    /**
     * Loads a banner into the AdMob container, used when the AdMob banner failed.
     * @param context Current activity context
     * @param view Current activity View
     */
    public static void initFallbackBanner(final Context context, final View view){
        // Reuses the AdMob container, so the fallback appears where the AdMob banner would have
        // been.
        bannerContainer = (RelativeLayout) view.findViewById(R.id.admobViewContainer);
        fbAdView = new AdView(context, AppConfig.fbBannerId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(fbAdView);
        fbAdView.loadAd();
        appContext = context;
        fbAdView.setAdListener(new AdmobFallbackListener(context, view));
    }

    /**
     * Catches banner load errors and places a StartApp banner in fbadViewContainer; other events
     * are ignored.
     */
    static class FacebookFallbackListener implements AdListener {
        final Context context;
        final View view;
        FacebookFallbackListener(Context context, View view){
            this.context = context;
            this.view = view;
        }
        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError error) {
            StartAppHelper.addBanner(context, view, R.id.fbadViewContainer);
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }

    /**
     * Same as FacebookFallbackListener, but the StartApp banner goes into admobViewContainer.
     */
    static class AdmobFallbackListener implements AdListener {
        final Context context;
        final View view;
        AdmobFallbackListener(Context context, View view){
            this.context = context;
            this.view = view;
        }
        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError error) {
            StartAppHelper.addBanner(context, view, R.id.admobViewContainer);
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }
}
