// Stand-in for the StartApp SDK: there is no ad network here.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String devId, String appId) {
        Log.i("StartAppSDK", "init " + devId + " " + appId);
    }
}
