/*
 * Rewrites tracker URLs before they are sent; TrackerRequest calls it when asked to apply macros.
 */
package com.greedygame.android.core.network;

import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.CampaignManager;

/**
 * Fills the macros of a URL from the ad server: {campaign_id} with the active campaign's id and
 * {ts} with the time in ms.
 */
public class MacroHelper {

    public static final String CAMPAIGN_ID = "{campaign_id}";
    public static final String TIMESTAMP = "{ts}";

    private MacroHelper() {

    }

    /**
     * String.replace swaps every occurrence, and without an active campaign {campaign_id} stays in
     * the URL. Example: "c={campaign_id}&t={ts}" with campaign "c1" becomes "c=c1&t=" followed by
     * the current ms.
     */
    public static String applyMacros(String url) {
        Campaign campaign = CampaignManager.getInstance().getActiveCampaign();
        if (campaign != null) {
            url = url.replace(CAMPAIGN_ID, campaign.getId());
        }
        return url.replace(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
    }
}
