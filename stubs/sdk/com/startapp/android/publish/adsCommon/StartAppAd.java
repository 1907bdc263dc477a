// Stand-in for the StartApp SDK: there is no ad network here, so no ad shows.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd");
    }
}
