/*
 * Takes the unit's frame and id from the Intent's "frames" and "id" extras, asks UiiManager for a
 * web view already loaded for that frame, and shows it as the whole content. When none is found,
 * it builds a view for this unit and loads the frame's URL after MacroHelper has applied its
 * macros. A view that already has a parent cannot be added to another layout, so a preloaded view
 * is detached before setContentView.
 */
package com.greedygame.android.core.campaign.uii.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.network.MacroHelper;

/**
 * Shows a unit's web frame: the view preloaded for its URL, or a new one when none was.
 */
public class GGWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameConfiguration frames = (FrameConfiguration) getIntent().getSerializableExtra("frames");
        String unitId = getIntent().getStringExtra("id");
        // Null means that no view was preloaded for this unit and frame.
        UiiWebView webView = UiiManager.getInstance().getEngagementWebView(unitId, frames);
        if (webView == null) {
            // Built with this activity as its context, so a new view belongs only to this screen.
            webView = new UiiWebView.Builder(this).campaignManager(CampaignManager.getInstance())
                    .sharedPref(new SharedPrefHelper(this)).unitId(unitId).build();
            webView.loadEngagementUrl(MacroHelper.applyMacros(frames.getUrl()));
        }
        // A preloaded view may still sit in an earlier activity's layout.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        setContentView(webView);
    }
}
