// Stand-in for Facebook Audience Network, under the short names the app calls: an interstitial
// whose load (a()) answers "no fill" later, on the main thread; a(listener) sets the listener and
// b() shows it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void a(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.a(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public void b() {
    }
}
