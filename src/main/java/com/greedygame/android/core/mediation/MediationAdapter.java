/*
 * The four calls every mediator implements, from setup and loading to teardown and its ad view.
 */
package com.greedygame.android.core.mediation;

/**
 * How CampaignManager drives a partner's mediator.
 */
public interface MediationAdapter {

    void initializeMediation();

    void loadAd();

    void destroyAd();

    GGAdView getAdView();
}
