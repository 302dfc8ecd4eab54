/*
 * Receives CampaignManager's reports on a load, all on the main thread: onFound, onAvailable with
 * the campaign id, or onError with a reason followed by onUnavailable.
 */
package com.greedygame.android.core.campaign;

import com.greedygame.android.core.campaign.model.CampaignErrorCodes;

/**
 * Told by CampaignManager, on the main thread, how the campaign under download fares.
 */
public interface CampaignStateListener {

    void onFound();

    void onAvailable(String campaignId);

    void onError(@CampaignErrorCodes String error);

    void onProceed();

    void onUnavailable();
}
