// Stand-in for Facebook Audience Network.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onError(Ad ad, AdError error);

    void onLoggingImpression(Ad ad);
}
