// Stand-in for Google Mobile Ads (AdMob): an interstitial that never fills, so it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        NoFill.answer(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) adListener.onAdFailedToLoad(NoFill.ERROR_CODE);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Always false in this stub, unlike AdMob, where it turns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
