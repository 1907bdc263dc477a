// Stand-in for the OneSignal push SDK: there is no push service here.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public static void init(Context context, String googleProjectNumber, String oneSignalAppId) {
        Log.i("OneSignal", "init " + googleProjectNumber + " " + oneSignalAppId);
    }
}
