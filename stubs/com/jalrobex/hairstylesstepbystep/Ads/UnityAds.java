// Stand-in for the app's Unity ads: never an ad to show.
package com.jalrobex.hairstylesstepbystep.Ads;

import android.content.Context;

public class UnityAds {

    public static void showAds(Context context, GoogleAds.MyCallback callback) {
        callback.callbackCall();
    }
}
