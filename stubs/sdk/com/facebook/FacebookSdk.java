// Stand-in for the Facebook SDK: the app id and the start call, which only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static String applicationId;

    public static void setApplicationId(String appId) {
        applicationId = appId;
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "start " + applicationId);
    }
}
