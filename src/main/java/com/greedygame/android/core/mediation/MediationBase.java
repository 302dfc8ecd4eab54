/*
 * Base class for ad-network adapters that turns partner events into two kinds of reporting: it
 * fires the tracker URLs configured for that event on the partner's mediated asset, and it emits a
 * SignalsManager signal. Each signal carries a "status" entry and a "partner" entry of the form
 * name:fillType, and the prepare and fail events add one more entry each. On a prepared ad it
 * records which native text and image fields are empty, starts template preparation with itself as
 * the template listener, fires the prepared trackers and reports the campaign as found. The
 * template outcome reaches the same MediatedCampaignPreparedListener later, through
 * onTemplatePreparationSuccess or onTemplatePreparationFailed. Subclasses fill partnerConfig's
 * mediated asset before calling onGGMediationAdPrepared, because the missing-field check reads it.
 */
package com.greedygame.android.core.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.TrackerRequest;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.io.File;
import java.util.List;

public abstract class MediationBase implements MediationCallback, TemplatesManager.TemplateListener, MediationAdapter {

    private static final String TAG = MediationBase.class.getSimpleName();
    Context context;
    PartnerConfig partnerConfig;
    GGAdView adView;


    MediatedCampaignPreparedListener mediatedCampaignPreparedListener;
    /**
     * Subfolder name with a trailing separator; subclasses append it to the campaign id to build
     * the folder that native images are cached into.
     */
    public static final String NATIVE_PATH = "native" + File.separator;
    TemplatesManager templatesManager;


    public MediationBase(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener mediatedCampaignPreparedListener) {
        this.context = context;
        this.partnerConfig = partnerConfig;
        this.mediatedCampaignPreparedListener = mediatedCampaignPreparedListener;
        this.templatesManager = templatesManager;
    }

    /**
     * Order is: prepare signal, template preparation, prepared trackers, then
     * onMediatedCampaignFound. The found callback does not wait for the template result, which is
     * delivered separately as available or unavailable. The template step uses the config passed
     * in, while the missing-field check and the trackers read the stored partnerConfig.
     */
    @Override
    public void onGGMediationAdPrepared(PartnerConfig config) {

        // gg_prep signal
        SignalData statusData = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_PREPARED));
        SignalData partnerData = new SignalData("partner", SignalValue.create(getPartnerDetails()));

        // Builds a comma-separated list of empty fields in a fixed order (icon, image, title, cta,
        // desc). For example, if only the icon and the title are empty, the result is
        // "icon,title". If nothing is missing it stays "" and is still sent as the "missing"
        // value.
        String missingAssets = "";
        NativeMediatedAsset nativeMediatedAsset = partnerConfig.getMediatedAsset();

        if (TextUtils.isEmpty(nativeMediatedAsset.getIcon())) {
            missingAssets = addMissingValue(missingAssets, "icon");
        }
        if (TextUtils.isEmpty(nativeMediatedAsset.getImage())) {
            missingAssets = addMissingValue(missingAssets, "image");
        }

        if (TextUtils.isEmpty(nativeMediatedAsset.getTitle())) {
            missingAssets = addMissingValue(missingAssets, "title");
        }
        if (TextUtils.isEmpty(nativeMediatedAsset.getCTA())) {
            missingAssets = addMissingValue(missingAssets, "cta");
        }
        if (TextUtils.isEmpty(nativeMediatedAsset.getDesc())) {
            missingAssets = addMissingValue(missingAssets, "desc");
        }


        SignalData missingValues = new SignalData("missing", SignalValue.create(missingAssets));
        Logger.d(TAG, "Missing values: " + missingAssets);

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_PREPARED, statusData, partnerData, missingValues);


        // begin template preparation process;
        templatesManager.prepareTemplates(config.getMediatedAsset(), this);

        List<String> mediatedTrackers = this.partnerConfig.getMediatedAsset().getTrackerConfig().getPreparedTrackers();
        for (String url : mediatedTrackers) {
            TrackerRequest trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }
        mediatedCampaignPreparedListener.onMediatedCampaignFound();
    }

    /**
     * Reports the failure reason three ways: as the "error" entry of the fail signal, by firing
     * the failed trackers, and by passing it to onMediatedCampaignUnavailable. A template failure
     * also ends in onMediatedCampaignUnavailable, so the listener can receive unavailable from
     * either path.
     */
    @Override
    public void onGGMediationFailed(String errorMessage) {

        // gg_fail signal
        SignalData statusData = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_FAILED));
        SignalData partnerData = new SignalData("partner", SignalValue.create(getPartnerDetails()));
        SignalData errorData = new SignalData("error", SignalValue.create(errorMessage));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_FAILED, statusData, partnerData, errorData);

        List<String> mediatedTrackers = this.partnerConfig.getMediatedAsset().getTrackerConfig().getFailedTrackers();
        for (String url : mediatedTrackers) {
            TrackerRequest trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }
        mediatedCampaignPreparedListener.onMediatedCampaignUnavailable(errorMessage);
    }

    /**
     * The lifecycle handlers from here down fire their trackers before sending their signal,
     * whereas prepare and fail send the signal first. Each tracker list is iterated directly, so
     * it must not be null.
     */
    @Override
    public void onGGAdImpression() {
        List<String> mediatedTrackers = this.partnerConfig.getMediatedAsset().getTrackerConfig().getImpressionTrackers();
        for (String url : mediatedTrackers) {
            TrackerRequest trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        // gg_impression signal

        SignalData statusData = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_IMPRESSION));
        SignalData partnerData = new SignalData("partner", SignalValue.create(getPartnerDetails()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_IMPRESSION, statusData, partnerData);
    }

    /**
     * Same pattern as the impression handler, using the loaded trackers and the loaded signal.
     */
    @Override
    public void onGGAdLoaded() {
        List<String> mediatedTrackers = this.partnerConfig.getMediatedAsset().getTrackerConfig().getLoadedTrackers();
        for (String url : mediatedTrackers) {
            TrackerRequest trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        // gg_loaded signal
        SignalData statusData = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_LOADED));
        SignalData partnerData = new SignalData("partner", SignalValue.create(getPartnerDetails()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_LOADED, statusData, partnerData);
    }

    /**
     * Besides this click signal, the AdMob adapter sends a separate click signal of its own after
     * calling this method.
     */
    @Override
    public void onGGAdClicked() {
        List<String> mediatedTrackers = this.partnerConfig.getMediatedAsset().getTrackerConfig().getClickedTrackers();
        for (String url : mediatedTrackers) {
            TrackerRequest trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        SignalData statusData = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_CLICK));
        SignalData partnerData = new SignalData("partner", SignalValue.create(getPartnerDetails()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_CLICK, statusData, partnerData);
    }

    @Override
    public void onGGAdClosed() {

        List<String> mediatedTrackers = this.partnerConfig.getMediatedAsset().getTrackerConfig().getClosedTrackers();
        for (String url : mediatedTrackers) {
            TrackerRequest trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();


        }
        // gg_close signal
        SignalData statusData = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_CLOSED));
        SignalData partnerData = new SignalData("partner", SignalValue.create(getPartnerDetails()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_CLOSED, statusData, partnerData);
    }

    @Override
    public void onGGAdLeftApp() {

        List<String> mediatedTrackers = this.partnerConfig.getMediatedAsset().getTrackerConfig().getAdleftAppTrackers();
        for (String url : mediatedTrackers) {
            TrackerRequest trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }
        // gg_leftapp signal
        SignalData statusData = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_LEFTAPP));
        SignalData partnerData = new SignalData("partner", SignalValue.create(getPartnerDetails()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_LEFTAPP, statusData, partnerData);

    }

    @Override
    public void onGGAdOpened() {

        List<String> mediatedTrackers = this.partnerConfig.getMediatedAsset().getTrackerConfig().getOpenedTrackers();
        for (String url : mediatedTrackers) {
            TrackerRequest trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        // gg_open signal
        SignalData statusData = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_OPENED));
        SignalData partnerData = new SignalData("partner", SignalValue.create(getPartnerDetails()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_OPENED, statusData, partnerData);

    }

    /**
     * Forwards the prepared template assets unchanged. This is the only path that reports the
     * mediated campaign as available.
     */
    @Override
    public void onTemplatePreparationSuccess(List<Asset> assets) {
        mediatedCampaignPreparedListener.onMediatedCampaignAvailable(assets);


    }

    /**
     * Uses the template failure reason as the unavailable message, not a mediation error code.
     */
    @Override
    public void onTemplatePreparationFailed(final String reason) {
        mediatedCampaignPreparedListener.onMediatedCampaignUnavailable(reason);
    }

    /**
     * Returns "" when partnerConfig is null. Otherwise it joins the two values with a colon: a
     * partner name A and a fill type B give "A:B". A null name or fill type would throw
     * NullPointerException on toString.
     */
    private String getPartnerDetails() {
        String toReturn = "";
        if (partnerConfig != null) {
            toReturn += partnerConfig.getPartnerName().toString();
            toReturn += ":";
            toReturn += partnerConfig.getFillType().toString();
        }
        return toReturn;
    }

    /**
     * Appends with a comma only when the list so far is non-empty. TextUtils.isEmpty treats null
     * as empty, so a null start also returns toAdd alone. Trace: "" plus "icon" gives "icon", then
     * "icon" plus "image" gives "icon,image".
     */
    private String addMissingValue(String missingAssets, final String toAdd) {
        String toReturn;
        if (TextUtils.isEmpty(missingAssets)) {
            toReturn = toAdd;
        } else {
            toReturn = missingAssets + "," + toAdd;

        }
        Logger.d(TAG, "Adding value: " + toAdd + " output: " + toReturn);

        return toReturn;

    }
}
