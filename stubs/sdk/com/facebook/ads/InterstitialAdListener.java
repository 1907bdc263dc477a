// Stand-in for Facebook Audience Network, under the short names the app calls.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    // The interstitial was shown.
    void d(Ad ad);

    // The interstitial was closed.
    void e(Ad ad);
}
