// Stand-in for the Facebook SDK, under the short names the app calls: a(String) sets the app id,
// a(Context) starts the SDK.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static String applicationId;

    public static void a(String appId) {
        applicationId = appId;
    }

    public static void a(Context context) {
        Log.i("FacebookSdk", "start " + applicationId);
    }
}
