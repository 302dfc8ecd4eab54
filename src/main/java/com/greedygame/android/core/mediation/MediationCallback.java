/*
 * Events from a partner's ad; S2SClientMediator calls onGGMediationAdPrepared with its config once
 * the ad's files are cached.
 */
package com.greedygame.android.core.mediation;

/**
 * What a partner's ad reports to the mediator.
 */
public interface MediationCallback {

    void onGGMediationAdPrepared(PartnerConfig config);

    void onGGMediationFailed(String errorMessage);

    void onGGAdImpression();

    void onGGAdLoaded();

    void onGGAdClicked();

    void onGGAdClosed();

    void onGGAdLeftApp();

    void onGGAdOpened();
}
