/*
 * Handles one campaign at a time. loadCampaign records the campaign as under download, destroys
 * the previous mediator's ad, checks the partner config and the units, and starts an Admob or S2S
 * mediator. That mediator reports back through the MediatedCampaignPreparedListener callbacks. The
 * available callback attaches the rendered assets and makes the campaign active, and every
 * callback reaches the state listeners through posts to the main looper. GreedyConfiguration.init
 * must have run before loadCampaign, because the mediators are given its context.
 */
package com.greedygame.android.core.campaign;

import android.os.Handler;
import android.os.Looper;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.model.CampaignErrorCodes;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationAdapter;
import com.greedygame.android.core.mediation.PartnerConfig;
import com.greedygame.android.core.mediation.admob.AdmobClientMediator;
import com.greedygame.android.core.mediation.greedygame.S2SClientMediator;
import com.greedygame.android.core.network.RequestConstants;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that takes a campaign from the ad server, has a mediator prepare it, keeps it as the
 * active campaign once its units are rendered and tells the state listeners, on the main thread.
 */
public class CampaignManager implements MediatedCampaignPreparedListener {

    private static final String TAG = "CmpnMngr";

    /**
     * Copy-on-write, so the listener loops running on the main thread do not fail when another
     * thread adds a listener.
     */
    private final List<CampaignStateListener> mStateListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a unit id to the last time that unit was shown, in ms since the epoch; any thread may
     * write or read it.
     */
    private final Map<String, Long> mUnitShownTimes = new ConcurrentHashMap<>();
    /**
     * One asset cache serves every campaign this singleton loads, so a URL fetched for one
     * campaign is reused by the next while its file exists.
     */
    private final AssetManager mAssetManager = new AssetManager();
    /**
     * Set on every loadCampaign; that campaign becomes active only when its mediator reports it
     * available.
     */
    private Campaign mCampaignUnderDownload;
    /**
     * loadCampaign does not clear this field, so the last available campaign stays active while a
     * new one downloads or fails.
     */
    private Campaign mActiveCampaign;
    private MediationAdapter mMediationAdapter;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation happen once across threads.
     */
    private static final class SingleTonHelper {
        private static final CampaignManager INSTANCE = new CampaignManager();
    }

    private CampaignManager() {

    }

    public static CampaignManager getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    /**
     * A listener added twice is told once.
     */
    public void addStateChangeListener(CampaignStateListener listener) {
        if (!mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    /**
     * Destroys the previous campaign's ad and has the mediator that the partner and fill type
     * choose prepare this one: Admob for admob with sdk fill, the campaign's own ad otherwise.
     */
    public synchronized void loadCampaign(Campaign campaign) {
        // Recorded before any check, so even a campaign that is rejected becomes the one under
        // download.
        mCampaignUnderDownload = campaign;
        if (mMediationAdapter != null) {
            // Only one mediator exists at a time; it is dropped before the checks, so after a
            // rejected load mMediationAdapter is null.
            mMediationAdapter.destroyAd();
            mMediationAdapter = null;
        }
        PartnerConfig partnerConfig = campaign.getPartnerConfig();
        if (partnerConfig.getPartnerName() == null || partnerConfig.getFillType() == null) {
            // A missing partner name or fill type is reported as an invalid response. The
            // listeners are told on the main thread, and no mediator is created.
            onMediatedCampaignUnavailable(CampaignErrorCodes.UNAVAILABLE_INVALID_RESPONSE);
            return;
        }
        if (campaign.getUnits().isEmpty()) {
            onMediatedCampaignUnavailable(CampaignErrorCodes.UNAVAILABLE_ASSET_COUNT_ZERO);
            return;
        }
        // Enum constants compare by identity; e.g. admob with any fill type other than SDK falls
        // to the S2S mediator.
        if (partnerConfig.getPartnerName() == RequestConstants.MediationPartner.ADMOB
                && partnerConfig.getFillType() == RequestConstants.AdFillType.SDK) {
            // Each mediator gets its own TemplatesManager and has this manager as its listener.
            mMediationAdapter = new AdmobClientMediator(GreedyConfiguration.getContext(), new TemplatesManager(), partnerConfig, this);
        } else {
            mMediationAdapter = new S2SClientMediator(GreedyConfiguration.getContext(), new TemplatesManager(), partnerConfig, this);
        }
        Logger.d(TAG, "Loading campaign " + campaign.getId() + " with " + getPartnerDetails(campaign));
        // The mediator is initialized before loadAd, and its results come back through the
        // onMediatedCampaign callbacks below.
        mMediationAdapter.initializeMediation();
        mMediationAdapter.loadAd();
    }

    @Override
    public void onMediatedCampaignFound() {
        notifyListeners(new Runnable() {
            @Override
            public void run() {
                for (CampaignStateListener listener : mStateListeners) {
                    listener.onFound();
                }
            }
        });
    }

    @Override
    public void onMediatedCampaignAvailable(List<Asset> assets) {
        // Copied into a final local, so the posted Runnable reports this campaign's id even if a
        // new loadCampaign replaces the field before it runs.
        final Campaign campaign = mCampaignUnderDownload;
        campaign.setAssetsList(assets);
        // The campaign becomes active on the mediator's thread before the listeners are told, so
        // getAsset can find its assets from this point.
        mActiveCampaign = campaign;
        notifyListeners(new Runnable() {
            @Override
            public void run() {
                for (CampaignStateListener listener : mStateListeners) {
                    listener.onAvailable(campaign.getId());
                }
            }
        });
    }

    @Override
    public void onMediatedCampaignUnavailable(@CampaignErrorCodes final String reason) {
        Logger.d(TAG, "[ERROR] Campaign unavailable: " + reason);
        notifyListeners(new Runnable() {
            @Override
            public void run() {
                for (CampaignStateListener listener : mStateListeners) {
                    // Each listener gets onError with the reason and then onUnavailable, in that
                    // order.
                    listener.onError(reason);
                    listener.onUnavailable();
                }
            }
        });
    }

    private void notifyListeners(Runnable runnable) {
        // Posts to a new Handler on the main looper, so each listener call is queued on the main
        // thread even when the caller is already on it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public Campaign getCampaignUnderDownload() {
        return mCampaignUnderDownload;
    }

    public Campaign getActiveCampaign() {
        return mActiveCampaign;
    }

    /**
     * The active campaign's asset for unitId, or null.
     */
    public Asset getAsset(String unitId) {
        if (mActiveCampaign != null) {
            for (Asset asset : mActiveCampaign.getAssetsList()) {
                // Returns the first asset whose unit id equals unitId; a null unitId matches
                // nothing.
                if (asset.getUnitData().getId().equals(unitId)) {
                    return asset;
                }
            }
        }
        return null;
    }

    public void setUnitShown(String unitId) {
        mUnitShownTimes.put(unitId, System.currentTimeMillis());
    }

    /**
     * When the unit was last shown, in ms, or 0 when it was not.
     */
    public long getUnitShownTime(String unitId) {
        Long time = mUnitShownTimes.get(unitId);
        // Zero means never shown, e.g. for a unit id never passed to setUnitShown.
        return time == null ? 0 : time;
    }

    public RequestConstants.MediationPartner getActivePartner() {
        return mActiveCampaign.getPartnerConfig().getPartnerName();
    }

    public RequestConstants.AdFillType getActiveAdFillType() {
        return mActiveCampaign.getPartnerConfig().getFillType();
    }

    /**
     * "name:fill" of the active campaign's partner, as the mediators report it.
     */
    public String getActivePartnerDetails() {
        return getPartnerDetails(mActiveCampaign);
    }

    private String getPartnerDetails(Campaign campaign) {
        PartnerConfig partnerConfig = campaign.getPartnerConfig();
        // Joins the string forms of the two values with a colon; a null part appears as "null".
        return partnerConfig.getPartnerName() + ":" + partnerConfig.getFillType();
    }

    public GGAdView getMediatedAdView() {
        // The view comes from the mediator created by the latest loadCampaign.
        return mMediationAdapter.getAdView();
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }
}
