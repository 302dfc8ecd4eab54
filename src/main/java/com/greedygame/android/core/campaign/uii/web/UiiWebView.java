/*
 * A WebView built through its Builder with a CampaignManager, a SharedPrefHelper and a unit id,
 * then pointed at a URL by loadEngagementUrl. The same view may be preloaded and reused, so
 * setUnitID can change the unit it serves after it is built. The context given to the Builder
 * becomes the view's context.
 */
package com.greedygame.android.core.campaign.uii.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;

/**
 * The web frame of the in-app UII. Links open in this view, not in a browser.
 */
public class UiiWebView extends WebView {

    private static final String TAG = "UiiWebView";
    private CampaignManager mCampaignManager;
    private SharedPrefHelper mSharedPrefHelper;
    private String mUnitId;

    /**
     * Private, so views are made only by Builder.build, which passes itself in here.
     */
    private UiiWebView(Builder builder) {
        super(builder.mContext);
        mCampaignManager = builder.mCampaignManager;
        mSharedPrefHelper = builder.mSharedPrefHelper;
        mUnitId = builder.mUnitId;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadEngagementUrl(String url) {
        Logger.d(TAG, "Loading " + url + " for unit " + mUnitId);
        // JavaScript is switched on before the load starts, so scripts on the first page run.
        getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps navigation inside the view; with no client, the WebView
        // asks the system to open links.
        setWebViewClient(new WebViewClient());
        loadUrl(url);
    }

    /**
     * A preloaded view serves every unit whose frame has its URL; the unit that opened it last is
     * kept.
     */
    public void setUnitID(String unitId) {
        mUnitId = unitId;
    }

    /**
     * Each setter returns this so calls can chain; a value that is never set stays null.
     */
    public static class Builder {

        private Context mContext;
        private CampaignManager mCampaignManager;
        private SharedPrefHelper mSharedPrefHelper;
        private String mUnitId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder campaignManager(CampaignManager campaignManager) {
            mCampaignManager = campaignManager;
            return this;
        }

        public Builder sharedPref(SharedPrefHelper sharedPrefHelper) {
            mSharedPrefHelper = sharedPrefHelper;
            return this;
        }

        public Builder unitId(String unitId) {
            mUnitId = unitId;
            return this;
        }

        /**
         * Nothing is checked here, so the Builder must have been given a context, which the
         * WebView constructor needs.
         */
        public UiiWebView build() {
            return new UiiWebView(this);
        }
    }
}
