/*
 * Callbacks a mediator fires for a campaign; available carries the prepared assets and unavailable
 * carries a CampaignErrorCodes reason.
 */
package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.model.CampaignErrorCodes;

import java.util.List;

/**
 * Told by a mediator how the campaign's ad and unit images fare.
 */
public interface MediatedCampaignPreparedListener {

    void onMediatedCampaignFound();

    void onMediatedCampaignAvailable(List<Asset> assets);

    void onMediatedCampaignUnavailable(@CampaignErrorCodes String reason);
}
