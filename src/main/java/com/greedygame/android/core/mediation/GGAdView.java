/*
 * Pairs a partner's ad object with the asset data shown for it; the type parameter is whatever
 * type the partner's ad has.
 */
package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;

/**
 * A partner's loaded native ad with the mediated asset filled from it.
 */
public class GGAdView<T> {

    private T mNativeAd;
    private NativeMediatedAsset mNativeMediatedAsset;

    /**
     * S2SClientMediator passes the same asset as both arguments, while GGAdMobActivity checks the
     * ad for NativeContentAd.
     */
    public GGAdView(T nativeAd, NativeMediatedAsset nativeMediatedAsset) {
        mNativeAd = nativeAd;
        mNativeMediatedAsset = nativeMediatedAsset;
    }

    public T getNativeAd() {
        return mNativeAd;
    }

    public NativeMediatedAsset getNativeMediatedAsset() {
        return mNativeMediatedAsset;
    }
}
