/*
 * Holds one partner JSON object, parsed in the constructor and only read afterwards; its native
 * sub-object becomes the NativeMediatedAsset that S2SClientMediator caches and the mediation
 * activities show.
 */
package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.network.RequestConstants;

import org.json.JSONObject;

/**
 * The partner that fills a campaign's ad, and how. An unknown name or fill type gives null.
 */
public class PartnerConfig {

    public static final String NAME = "name";
    public static final String FILL_TYPE = "fill_type";
    public static final String APP_ID = "app_id";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String NATIVE = "native";
    private RequestConstants.MediationPartner mPartnerName;
    private RequestConstants.AdFillType mFillType;
    private String mAppId;
    private String mPlacementId;
    private NativeMediatedAsset mMediatedAsset;

    public PartnerConfig(JSONObject partnerJson) {
        // A null object is read as empty: name and fill type come out null, since optString gives
        // "" and valueFor knows no "", and both ids become empty strings.
        if (partnerJson == null) {
            partnerJson = new JSONObject();
        }
        // Lookups are exact and case-sensitive, so "AdMob" or "GG" give null too.
        mPartnerName = RequestConstants.MediationPartner.valueFor(partnerJson.optString(NAME));
        mFillType = RequestConstants.AdFillType.valueFor(partnerJson.optString(FILL_TYPE));
        mAppId = partnerJson.optString(APP_ID);
        mPlacementId = partnerJson.optString(PLACEMENT_ID);
        // optJSONObject gives null when "native" is missing or not an object, and that null goes
        // to the asset's constructor.
        mMediatedAsset = new NativeMediatedAsset(partnerJson.optJSONObject(NATIVE));
    }

    public RequestConstants.MediationPartner getPartnerName() {
        return mPartnerName;
    }

    public RequestConstants.AdFillType getFillType() {
        return mFillType;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public NativeMediatedAsset getMediatedAsset() {
        return mMediatedAsset;
    }
}
