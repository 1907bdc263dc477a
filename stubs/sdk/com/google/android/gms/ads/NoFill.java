// Stand-in for Google Mobile Ads (AdMob): there is no ad network here, so every load answers
// "no fill" later, on the main thread, as the real service answers.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {
    // The error code a load reports when no ad is served.
    static final int ERROR_CODE = 3;

    static void answer(final Runnable onFailure) {
        new Handler(Looper.getMainLooper()).post(onFailure);
    }
}
