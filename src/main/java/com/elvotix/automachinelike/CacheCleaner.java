/*
 * Runs the AdMob ads: an interstitial that is shown as soon as it loads, and a banner added to the
 * admobViewContainer layout and kept hidden until it loads. When either one fails, control passes
 * to ViewHelper's Facebook interstitial or its fallback banner, which in turn fall back to
 * StartApp. The ads live in static fields, so initInterstitial must run before loadInterstitial or
 * showInterstitial is called.
 */
package com.elvotix.automachinelike;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CacheCleaner {
    private static AdView bannerView;
    /**
     * Set by initInterstitial; it is null until then, so the load and show methods need that call
     * first.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Load the full screen ad
     */
    public static void loadInterstitial() {
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Show the full screen ad
     */
    public static void showInterstitial() {
        // The isLoaded guard keeps a call made before loading finishes from doing anything.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Initialize the full screen ad
     * @param context Current activity context
     */
    public static void initInterstitial(final Context context){
        interstitialAd = new InterstitialAd(context);
        // Defined AdUnitId
        interstitialAd.setAdUnitId(AppConfig.admobFullId);
        // Define AdListeners
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed AdMob load hands over to the Facebook interstitial, which shows itself
                // once it loads.
                ViewHelper.initFbInterstitial(context);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                // The ad is shown the moment it loads, so calling initInterstitial is enough to
                // display one.
                showInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // Load Ads
        loadInterstitial();
    }

    /**
     * Initialize the banner ad View and container.
     * @param context Current activity context
     * @param view Current activity View
     */
    public static void initBanner(final Context context, final View view){
        //Init bannerView
        RelativeLayout bannerContainer = (RelativeLayout) view.findViewById(R.id.admobViewContainer);
        bannerView = new AdView(context);
        bannerView.setAdUnitId(AppConfig.admobBannerId);
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerContainer.addView(bannerView);
        // Hidden until onAdLoaded, so an empty banner takes no space while loading or after a
        // failure.
        bannerView.setVisibility(View.GONE);
        //Generate request
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("2CED858942C8EAA6C0493C3264422769").build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On failure a Facebook banner is added into this same admobViewContainer.
                ViewHelper.initFallbackBanner(context, view);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner becomes visible only after a successful load.
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
}
