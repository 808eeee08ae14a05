// Stand-in for the app's Google (AdMob) ad network: ads are not rebuilt. isOnline is real; there is
// never an ad, so an interstitial goes straight on to its callback and the native slot stays empty.
package com.jalrobex.hairstylesstepbystep.Ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

public class GoogleAds {

    public interface MyCallback {
        void callbackCall();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void displayInterstitial(Context context, MyCallback callback) {
        callback.callbackCall();
    }

    public static void loadNativeAd(Context context, FrameLayout layout) {
    }
}
