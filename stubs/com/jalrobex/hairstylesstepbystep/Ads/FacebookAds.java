// Stand-in for the app's Facebook Audience Network ads: never an ad to show.
package com.jalrobex.hairstylesstepbystep.Ads;

import android.content.Context;

import com.facebook.ads.NativeAdLayout;

public class FacebookAds {

    public static void fb_intertitialads(Context context, GoogleAds.MyCallback callback) {
        callback.callbackCall();
    }

    public static void fb_loadNativeAd(Context context, NativeAdLayout layout) {
    }
}
