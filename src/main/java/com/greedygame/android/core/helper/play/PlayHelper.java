/*
 * Detects the Admob SDK at run time by loading its MobileAds class by name, so that SDK need not
 * be linked at compile time.
 */
package com.greedygame.android.core.helper.play;

public class PlayHelper {

    private static final String MOBILE_ADS_CLASS = "com.google.android.gms.ads.MobileAds";

    private PlayHelper() {

    }

    /**
     * Whether the app ships the Admob SDK.
     */
    public static boolean isAdMobServicesAvailable() {
        try {
            // Loading succeeds only when the class is on the app's classpath;
            // ClassNotFoundException means it is absent.
            Class.forName(MOBILE_ADS_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
