/*
 * Parses a campaign JSON into its id, partner config and list of units, and later holds the assets
 * rendered for those units. CampaignManager reads the partner config to choose a mediator and
 * rejects a campaign whose units list is empty. setAssetsList is called once the mediator reports
 * the campaign available.
 */
package com.greedygame.android.core.campaign;

import com.greedygame.android.core.campaign.units.UnitData;
import com.greedygame.android.core.mediation.PartnerConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A campaign as the ad server sends it: its id, the partner that fills its ad and its units.
 */
public class Campaign {

    public static final String ID = "id";
    public static final String PARTNER = "partner";
    public static final String UNITS = "units";
    private String mId;
    private PartnerConfig mPartnerConfig;
    private List<UnitData> mUnits = new ArrayList<>();
    /**
     * Stays empty until the mediator's assets are set, so getAsset finds nothing for a campaign
     * that is not yet prepared.
     */
    private List<Asset> mAssetsList = new ArrayList<>();

    public Campaign(JSONObject campaignJson) {
        // A missing id does not throw, because optString returns a default value.
        mId = campaignJson.optString(ID);
        // A missing partner object reaches PartnerConfig as null.
        mPartnerConfig = new PartnerConfig(campaignJson.optJSONObject(PARTNER));
        JSONArray unitsArray = campaignJson.optJSONArray(UNITS);
        // With no units array the list stays empty, and loadCampaign rejects such a campaign with
        // UNAVAILABLE_ASSET_COUNT_ZERO.
        if (unitsArray != null) {
            for (int i = 0; i < unitsArray.length(); i++) {
                // An entry that is not an object reaches UnitData as null, because that is what
                // optJSONObject returns for it.
                mUnits.add(new UnitData(unitsArray.optJSONObject(i)));
            }
        }
    }

    public String getId() {
        return mId;
    }

    public PartnerConfig getPartnerConfig() {
        return mPartnerConfig;
    }

    public List<UnitData> getUnits() {
        return mUnits;
    }

    /**
     * The rendered images, one a unit, once the campaign is prepared.
     */
    public List<Asset> getAssetsList() {
        return mAssetsList;
    }

    public void setAssetsList(List<Asset> assetsList) {
        mAssetsList = assetsList;
    }
}
