// Stand-in for Facebook Audience Network, under the short names the app calls.
package com.facebook.ads;

public interface AdListener {
    // The ad loaded.
    void a(Ad ad);

    // The ad was clicked.
    void b(Ad ad);

    // The load failed.
    void a(Ad ad, AdError error);

    // The ad was seen.
    void c(Ad ad);
}
