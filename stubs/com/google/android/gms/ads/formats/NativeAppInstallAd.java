/*
 * Stand-in for the Admob SDK, which is not rebuilt here: only the members that this project calls.
 * Compiled with the main code for tests and the example, left out of the packaged jar.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Not abstract, unlike the SDK's class, so tests can build one.
 */
public class NativeAppInstallAd extends NativeAd {

    private final Image mIcon;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images, Image icon) {
        super(headline, body, callToAction, images);
        mIcon = icon;
    }

    public Image getIcon() {
        return mIcon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }
}
