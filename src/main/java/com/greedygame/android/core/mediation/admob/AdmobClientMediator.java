/*
 * Adapter that fetches one native ad from AdMob and feeds it into the shared mediation flow.
 * loadAd first checks that Play Services ads are available, initializes MobileAds with the partner
 * app id, and builds an AdLoader for the placement id that accepts either an app-install or a
 * content ad. When either ad type loads, its text fields and image URLs are copied into
 * partnerConfig's mediated asset. The image and icon are then downloaded into the campaign's
 * native folder, and only a successful cache calls onGGMediationAdPrepared. A missing SDK, a load
 * error or a cache error each go to onGGMediationFailed with a fixed error code. The AdListener
 * forwards the remaining AdMob events to the base class's tracker and signal handlers, and the
 * loaded ad object is kept so that getAdView can wrap it and destroyAd can release it.
 */
package com.greedygame.android.core.mediation.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.CampaignErrorCodes;
import com.greedygame.android.core.helper.play.PlayHelper;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AdmobClientMediator extends MediationBase {

    private final static String TAG = "MedAdptr";

    /**
     * At most one of these two is set by a given load, depending on which ad type AdMob returned.
     * They stay null until a load callback runs.
     */
    NativeContentAd nativeContentAd;
    NativeAppInstallAd nativeAppInstallAd;
    /**
     * The constructor assigns these to the same references as the base class fields of the same
     * name.
     */
    PartnerConfig partnerConfig;
    Context context;

    public AdmobClientMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener mediatedCampaignPreparedListener) {
        super(context, templatesManager, partnerConfig, mediatedCampaignPreparedListener);
        this.partnerConfig = partnerConfig;
        this.context = context;
    }


    @Override
    public void initializeMediation() {

    }

    @Override
    public void loadAd() {
        // Without AdMob services the adapter reports failure straight away and builds no loader,
        // so no AdListener events follow.
        if (!PlayHelper.isAdMobServicesAvailable()) {
            onGGMediationFailed(CampaignErrorCodes.ADMOB_SDK_NOT_FOUND);
        } else {

            // Runs on every loadAd call, using the app id from the partner configuration.
            MobileAds.initialize(context, partnerConfig.getAppId());
            AdLoader adLoader = new AdLoader.Builder(context, partnerConfig.getPlacementId())
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                            Logger.i(TAG, "app install ad loaded");
                            nativeAppInstallAd = appInstallAd;

                            // Each field is overwritten only when AdMob supplies it; otherwise the
                            // mediated asset keeps its earlier value, which may be empty and will
                            // then be listed as missing in the prepare signal.
                            if (appInstallAd.getCallToAction() != null) {
                                partnerConfig.getMediatedAsset().setCTA(appInstallAd.getCallToAction().toString());
                            }
                            if (appInstallAd.getBody() != null) {
                                partnerConfig.getMediatedAsset().setDesc(appInstallAd.getBody().toString());
                            }
                            if (appInstallAd.getHeadline() != null) {
                                partnerConfig.getMediatedAsset().setTitle(appInstallAd.getHeadline().toString());
                            }
                            // Only the first image is used. It is read as a URI because the loader
                            // requests URLs for image assets rather than downloaded drawables.
                            if (appInstallAd.getImages() != null && appInstallAd.getImages().size() > 0 && appInstallAd.getImages().get(0) != null) {
                                partnerConfig.getMediatedAsset().setImage(appInstallAd.getImages().get(0).getUri().toString());
                            }

                            if (appInstallAd.getIcon() != null) {
                                partnerConfig.getMediatedAsset().setIcon(appInstallAd.getIcon().getUri().toString());
                            }


                            // The image URL is always queued for download, while the icon is
                            // queued only when non-empty. A missing icon is logged, but on its own
                            // it does not stop preparation.
                            final List<String> assetsList = new ArrayList<>();
                            assetsList.add(partnerConfig.getMediatedAsset().getImage());
                            if (!TextUtils.isEmpty(partnerConfig.getMediatedAsset().getIcon())) {
                                assetsList.add(partnerConfig.getMediatedAsset().getIcon());

                            } else {
                                Logger.d(TAG, "[ERROR] Icon image not available");
                            }

                            // For a campaign id of 42 this yields "42/native//" on a "/"-separated
                            // file system, because NATIVE_PATH already ends in a separator. It
                            // reads the id of the campaign currently under download from
                            // CampaignManager.
                            final String nativeFolder = CampaignManager.getInstance().getCampaignUnderDownload().getId() + File.separator + NATIVE_PATH + File.separator;
                            CampaignManager.getInstance().getAssetManager()
                                    .downloadAssets(assetsList, nativeFolder, new AssetManager.CacheListener() {
                                        @Override
                                        public void onAssetsCacheSuccess() {
                                            // Preparation starts only after the images are cached,
                                            // so the template step runs with the files already on
                                            // disk.
                                            onGGMediationAdPrepared(partnerConfig);
                                            Logger.d(TAG, "Asset cache success");
                                        }

                                        @Override
                                        public void onAssetsCacheFailed(@NonNull String reason) {
                                            // Replaces the cache failure reason with a fixed error
                                            // code; the original reason is only logged.
                                            onGGMediationFailed(CampaignErrorCodes.ADMOB_ASSET_CACHE_FAIL);
                                            Logger.d(TAG, "Asset cache failed: " + reason);

                                        }
                                    });

                        }

                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                        // Mirrors the app-install path, except that content ads expose a logo
                        // instead of an icon, and the logo is stored in the icon field.
                        @Override
                        public void onContentAdLoaded(NativeContentAd contentAd) {
                            Logger.i(TAG, "content ad loaded");
                            nativeContentAd = contentAd;

                            if (contentAd.getCallToAction() != null) {
                                partnerConfig.getMediatedAsset().setCTA(contentAd.getCallToAction().toString());
                            }
                            if (contentAd.getBody() != null) {
                                partnerConfig.getMediatedAsset().setDesc(contentAd.getBody().toString());
                            }
                            if (contentAd.getHeadline() != null) {
                                partnerConfig.getMediatedAsset().setTitle(contentAd.getHeadline().toString());
                            }
                            if (contentAd.getImages() != null && contentAd.getImages().size() > 0 && contentAd.getImages().get(0) != null) {
                                partnerConfig.getMediatedAsset().setImage(contentAd.getImages().get(0).getUri().toString());
                            }

                            if (contentAd.getLogo() != null) {
                                partnerConfig.getMediatedAsset().setIcon(contentAd.getLogo().getUri().toString());
                            }


                            final List<String> assetsList = new ArrayList<>();
                            assetsList.add(partnerConfig.getMediatedAsset().getImage());
                            if (!TextUtils.isEmpty(partnerConfig.getMediatedAsset().getIcon())) {
                                assetsList.add(partnerConfig.getMediatedAsset().getIcon());
                                Logger.d(TAG, "Icon image available");

                            } else {
                                Logger.d(TAG, "[ERROR] Icon image not available");
                            }

                            // Same folder layout as the app-install path.
                            final String nativeFolder = CampaignManager.getInstance().getCampaignUnderDownload().getId()
                                    + File.separator + NATIVE_PATH + File.separator;
                            CampaignManager.getInstance().getAssetManager()
                                    .downloadAssets(assetsList, nativeFolder, new AssetManager.CacheListener() {
                                        @Override
                                        public void onAssetsCacheSuccess() {
                                            Logger.d(TAG, "Asset cache success");
                                            onGGMediationAdPrepared(partnerConfig);

                                        }

                                        @Override
                                        public void onAssetsCacheFailed(@NonNull String reason) {
                                            Logger.d(TAG, "Asset cache failed: " + reason);
                                            onGGMediationFailed(CampaignErrorCodes.ADMOB_ASSET_CACHE_FAIL);


                                        }
                                    });

                        }
                    })
                    .withAdListener(new AdListener() {

                        // Forwards to the base click handler and then sends an extra UII_CLICK
                        // signal with no data entries.
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            onGGAdClicked();
                            SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            onGGAdClosed();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            onGGAdLeftApp();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            onGGAdImpression();
                        }


                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            onGGAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            onGGAdOpened();
                        }

                        // The numeric AdMob error code is only logged; the failure is reported
                        // with a fixed ADMOB_AD_LOAD_FAILED code.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Logger.d(TAG, "Ad load failed: " + errorCode);
                            onGGMediationFailed(CampaignErrorCodes.ADMOB_AD_LOAD_FAILED);

                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setReturnUrlsForImageAssets(true)
                            .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT)
                            .build())
                    .build();
            // Loading is asynchronous: loadAd returns at once, and the outcome arrives through the
            // listeners above.
            adLoader.loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    /**
     * Releases whichever AdMob ad objects were loaded; either field may be null if the load has
     * not succeeded.
     */
    @Override
    public void destroyAd() {
        if (nativeContentAd != null) {
            nativeContentAd.destroy();
        }
        if (nativeAppInstallAd != null) {
            nativeAppInstallAd.destroy();
        }
    }

    /**
     * Returns null until an ad has loaded. If both ad types are set, the content ad wins, and the
     * view is paired with the mediated asset that the load callbacks filled in.
     */
    @Override
    public GGAdView getAdView() {
        GGAdView<?> adView = null;
        if (nativeContentAd != null) {
            adView = new GGAdView<NativeContentAd>(nativeContentAd,
                    partnerConfig.getMediatedAsset());
        } else if (nativeAppInstallAd != null) {
            adView = new GGAdView<NativeAppInstallAd>(nativeAppInstallAd,
                    partnerConfig.getMediatedAsset());

        }
        return adView;

    }
}
