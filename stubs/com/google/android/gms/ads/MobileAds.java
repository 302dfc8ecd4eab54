/*
 * Stand-in for the Admob SDK, which is not rebuilt here: only the members that this project calls.
 * Compiled with the main code for tests and the example, left out of the packaged jar.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to set up in the stand-in.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
