// Stand-in for Google Mobile Ads (AdMob): there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId);
    }
}
