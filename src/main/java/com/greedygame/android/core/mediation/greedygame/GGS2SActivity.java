/*
 * Opens a UiiWebView on the mediated asset's redirection URL and makes it the whole screen.
 */
package com.greedygame.android.core.mediation.greedygame;

import android.app.Activity;
import android.os.Bundle;

import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.web.UiiWebView;

/**
 * Shows the redirection page of a campaign's own ad.
 */
public class GGS2SActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unit id comes from the intent's "id" extra and is null when the intent carries none.
        UiiWebView webView = new UiiWebView.Builder(this).campaignManager(CampaignManager.getInstance())
                .sharedPref(new SharedPrefHelper(this)).unitId(getIntent().getStringExtra("id")).build();
        // Reads the mediated ad view, so it must already be set in CampaignManager when this
        // activity starts.
        webView.loadEngagementUrl(CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getRedirectionUrl());
        setContentView(webView);
    }
}
