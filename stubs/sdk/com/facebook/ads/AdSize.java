// Stand-in for Facebook Audience Network, under the short names the app calls: a is the standard
// banner size.
package com.facebook.ads;

public class AdSize {
    public static final AdSize a = new AdSize();
}
