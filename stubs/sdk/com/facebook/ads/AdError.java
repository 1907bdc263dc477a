// Stand-in for Facebook Audience Network, under the short names the app calls: there is no ad
// network here.
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError();
}
