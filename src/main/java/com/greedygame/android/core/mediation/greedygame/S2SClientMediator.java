/*
 * Caches the partner's native image, plus its icon when given, under the campaign's native folder.
 * It then calls onGGMediationAdPrepared with the partner config, or onGGMediationFailed with a
 * CampaignErrorCodes reason. No partner SDK is involved, so setup and teardown are empty, and the
 * ad view just wraps the native asset.
 */
package com.greedygame.android.core.mediation.greedygame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.CampaignErrorCodes;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepares a campaign whose native ad came with it (every campaign but Admob's sdk fill): caches
 * its image and icon, then reports through the MediationBase callbacks.
 */
public final class S2SClientMediator extends MediationBase {

    private static final String TAG = "S2SMedAdptr";

    // The base class fields are package-private to its own package, so this class keeps its own.
    PartnerConfig partnerConfig;

    public S2SClientMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener mediatedCampaignPreparedListener) {
        super(context, templatesManager, partnerConfig, mediatedCampaignPreparedListener);
        this.partnerConfig = partnerConfig;
    }

    /**
     * Nothing to set up: the ad data already arrived in the partner config.
     */
    @Override
    public void initializeMediation() {

    }

    @Override
    public void loadAd() {
        NativeMediatedAsset nativeMediatedAsset = partnerConfig.getMediatedAsset();
        // The image is required; without it nothing is downloaded and the failure is reported at
        // once.
        if (TextUtils.isEmpty(nativeMediatedAsset.getImage())) {
            onGGMediationFailed(CampaignErrorCodes.S2S_ASSET_NOT_VALID);
            return;
        }
        List<String> assetsList = new ArrayList<>();
        assetsList.add(nativeMediatedAsset.getImage());
        // The icon is optional and is cached only when present.
        if (!TextUtils.isEmpty(nativeMediatedAsset.getIcon())) {
            assetsList.add(nativeMediatedAsset.getIcon());
        }
        // Files go under the id of the campaign under download, e.g. "c1/" followed by
        // NATIVE_PATH.
        String nativeFolder = CampaignManager.getInstance().getCampaignUnderDownload().getId() + File.separator + NATIVE_PATH;
        CampaignManager.getInstance().getAssetManager().downloadAssets(assetsList, nativeFolder, new AssetManager.CacheListener() {
            @Override
            public void onAssetsCacheSuccess() {
                // Runs on the asset manager's callback; the config passed on holds the same asset
                // object that getAdView later wraps.
                onGGMediationAdPrepared(partnerConfig);
            }

            @Override
            public void onAssetsCacheFailed(@NonNull String reason) {
                Logger.d(TAG, "Asset cache failed: " + reason);
                // The asset manager's own reason is only logged; callers see S2S_ASSET_CACHE_FAIL.
                onGGMediationFailed(CampaignErrorCodes.S2S_ASSET_CACHE_FAIL);
            }
        });
    }

    /**
     * Nothing to release: the ad is the campaign's own asset.
     */
    @Override
    public void destroyAd() {

    }

    @Override
    public GGAdView getAdView() {
        // A new wrapper on each call, with the asset filling both slots, so both getters of the
        // GGAdView return the same NativeMediatedAsset.
        return new GGAdView<NativeMediatedAsset>(partnerConfig.getMediatedAsset(), partnerConfig.getMediatedAsset());
    }
}
