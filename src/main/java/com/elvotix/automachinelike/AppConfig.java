/*
 * Holds the app-wide settings as mutable static strings: update flags and link, ad unit and app
 * ids for AdMob, Facebook and StartApp, and OneSignal ids. StartActivity overwrites every field
 * with values from the downloaded JSON, and the ad helpers and SDK setup calls read them
 * afterwards.
 */
package com.elvotix.automachinelike;

public class AppConfig{
    //Download and update mode
    public static String isDownloading = "false";
    /**
     * The flags are the strings "true" or "false", not booleans, and StartActivity only ever sets
     * them to the literal "true".
     */
    public static String isUpdating = "false";
    public static String updateUrl = "";
    //Admob config
    public static String admobAppId = "YOUR_ADMOB_APP_ID";
    public static String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    public static String admobFullId = "YOUR_ADMOB_INTERSTITIAL_ID";
    //Facebook config
    public static String fbAppId = "YOUR_FB_APP_ID";
    public static String fbBannerId = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String fbFullId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String fbNativeId = "YOUR_FB_NATIVE_PLACEMENT_ID";
    //StartApp config
    public static String startAppDevId = "YOUR_STARTAPP_DEV_ID";
    public static String startAppAppId = "YOUR_STARTAPP_APP_ID";
    //OneSignal
    public static String proNumber = "YOUR_GOOGLE_PROJECT_NUMBER";
    public static String osAppId = "YOUR_ONESIGNAL_APP_ID";

}
