/*
 * Stand-in for the Admob SDK, which is not rebuilt here: only the members that this project calls.
 * Compiled with the main code for tests and the example, left out of the packaged jar.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Serves the ads of an inventory that a test's or an example's own call fills, one a load, on the
 * main thread; an empty inventory answers onAdFailedToLoad.
 */
public class AdLoader {

    public static final int ERROR_CODE_NO_FILL = 3;
    private static final Queue<NativeAd> INVENTORY = new ConcurrentLinkedQueue<>();
    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Adds an ad for a later load to serve.
     */
    public static void addToInventory(NativeAd ad) {
        INVENTORY.add(ad);
    }

    /**
     * Unlike the SDK, the request is ignored and nothing goes to the network: the next inventory
     * ad, or a no-fill error, arrives on the main looper.
     */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAd ad = INVENTORY.poll();
                if (ad == null) {
                    mBuilder.mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    return;
                }
                ad.setAdListener(mBuilder.mAdListener);
                if (ad instanceof NativeContentAd) {
                    mBuilder.mContentAdLoadedListener.onContentAdLoaded((NativeContentAd) ad);
                } else {
                    mBuilder.mAppInstallAdLoadedListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                }
            }
        });
    }

    public static class Builder {

        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdLoadedListener;
        private NativeContentAd.OnContentAdLoadedListener mContentAdLoadedListener;
        private AdListener mAdListener;

        /**
         * Context and ad unit id are ignored here, while the SDK loads ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallAdLoadedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
