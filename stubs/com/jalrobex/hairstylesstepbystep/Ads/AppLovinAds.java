// Stand-in for the app's AppLovin ads: never an ad to show.
package com.jalrobex.hairstylesstepbystep.Ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AppLovinAds {

    public static void AppLovinloadfullad(Context context, GoogleAds.MyCallback callback) {
        callback.callbackCall();
    }

    public static void createNativeAd(Context context, FrameLayout layout) {
    }
}
