// Stand-in for the app's ad settings: no ad network is enabled ("false"); only a test sets a field.
package com.jalrobex.hairstylesstepbystep.Ads;

public class MyPreference {

    public static String google = "false";
    public static String facebook = "false";
    public static String applovin = "false";
    public static String unity = "false";

    public static String getGoogle() {
        return google;
    }

    public static String getFacebook() {
        return facebook;
    }

    public static String getApplovin() {
        return applovin;
    }

    public static String getUnity() {
        return unity;
    }
}
