/*
 * Stand-in for the Admob SDK, which is not rebuilt here: only the members that this project calls.
 * Compiled with the main code for tests and the example, left out of the packaged jar.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Not abstract, unlike the SDK's class, so tests can build one.
 */
public class NativeContentAd extends NativeAd {

    private final Image mLogo;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images, Image logo) {
        super(headline, body, callToAction, images);
        mLogo = logo;
    }

    public Image getLogo() {
        return mLogo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
