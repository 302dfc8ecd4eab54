/*
 * Stand-in for the Admob SDK, which is not rebuilt here: only the members that this project calls.
 * Compiled with the main code for tests and the example, left out of the packaged jar.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.List;

/**
 * A native ad's texts and images. Its events go to the AdListener of the loader that served it,
 * until it is destroyed.
 */
public abstract class NativeAd {

    private final CharSequence mHeadline;
    private final CharSequence mBody;
    private final CharSequence mCallToAction;
    private final List<Image> mImages;
    private AdListener mAdListener;

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images) {
        mHeadline = headline;
        mBody = body;
        mCallToAction = callToAction;
        mImages = images;
    }

    public CharSequence getHeadline() {
        return mHeadline;
    }

    public CharSequence getBody() {
        return mBody;
    }

    public CharSequence getCallToAction() {
        return mCallToAction;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    AdListener getAdListener() {
        return mAdListener;
    }

    public void destroy() {
        mAdListener = null;
    }

    /**
     * The SDK's Image is abstract and also gives a drawable and a scale; this one is built from a
     * Uri alone.
     */
    public static class Image {

        private final Uri mUri;

        public Image(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
