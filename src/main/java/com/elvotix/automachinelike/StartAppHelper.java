/*
 * Static helpers around the StartApp SDK: init starts it with the developer and app ids from
 * AppConfig, addBanner adds a new banner to a layout, and showAd shows an ad in the given context.
 */
package com.elvotix.automachinelike;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class StartAppHelper {

    public static void init(Context context){
        StartAppSDK.init(context, AppConfig.startAppDevId, AppConfig.startAppAppId);
    }

    public static void addBanner(Context context, View view, int resId){
        // resId must name a RelativeLayout within view; the banner is sized to its content and
        // centred horizontally there.
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(resId);
        Banner banner = new Banner(context);
        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(banner, bannerParameters);
    }

    public static void showAd(Context context){
        StartAppAd.showAd(context);
    }

}
