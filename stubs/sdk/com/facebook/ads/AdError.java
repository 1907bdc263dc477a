// Stand-in for Facebook Audience Network: there is no ad network here.
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError();
}
