/*
 * Stand-in for the Admob SDK, which is not rebuilt here: only the members that this project calls.
 * Compiled with the main code for tests and the example, left out of the packaged jar.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Keeps the views registered for the ad's parts. Showing an ad reports onAdImpression, and a
 * click on the call-to-action view reports onAdClicked, to the ad's loader.
 */
public abstract class NativeAdView extends FrameLayout {

    private View mHeadlineView;
    private View mBodyView;
    private View mImageView;
    private View mCallToActionView;
    private NativeAd mNativeAd;

    NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                AdListener adListener = mNativeAd == null ? null : mNativeAd.getAdListener();
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
    }

    /**
     * Reports the impression as soon as the ad is set, while the SDK waits until the ad is shown
     * on screen.
     */
    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdImpression();
        }
    }
}
