/*
 * Checks Admob mediation of sdk-filled campaigns against AdLoader, whose static inventory each
 * test fills before it loads. A load builds campaign c4 with one tracker per event on the loopback
 * server and a unit that draws the ad's icon. The mediator copies the served ad's texts and images
 * into the campaign's NativeMediatedAsset, caches the images, and sends signals and tracker
 * requests. An empty inventory or an image that cannot be cached leaves the campaign unavailable.
 * Events fired through the loader's listener become trackers and signals, and a later load
 * destroys the earlier ad.
 */
package com.greedygame.android.core.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.CampaignTestCase;
import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class AdmobClientMediatorTest extends CampaignTestCase {

    /**
     * Tracker event names; each maps to /<event> on the loopback server, so a request line such as
     * GET /clicked shows which event fired.
     */
    private static final String[] EVENTS = {"prepared", "failed", "impression", "loaded", "clicked", "closed", "left_app", "opened"};
    /**
     * Both are set by png in setUp before each test, one blue and one green; they serve as the
     * ad's image and logo URIs and are then looked up in the asset cache.
     */
    private String image;
    private String icon;

    /**
     * Keeps the AdListener that the loader hands the ad, and whether the ad was destroyed.
     */
    private static class RecordedContentAd extends NativeContentAd {
        /**
         * Set when the loader serves the ad, so a test can fire Admob events by hand.
         */
        AdListener adListener;
        boolean destroyed;

        RecordedContentAd(String image, String logo) {
            super("Head", "Body", "Install", List.of(new Image(Uri.parse(image))), new Image(Uri.parse(logo)));
        }

        @Override
        public void setAdListener(AdListener adListener) {
            this.adListener = adListener;
            // Passing the listener on keeps the NativeAd's own listener, which NativeAdView and
            // destroy depend on.
            super.setAdListener(adListener);
        }

        @Override
        public void destroy() {
            destroyed = true;
            super.destroy();
        }
    }

    @Before
    public void setUp() throws Exception {
        image = png("image", Color.BLUE);
        icon = png("icon", Color.GREEN);
    }

    /**
     * Loads an Admob campaign with a tracker on the loopback server for each event, and a unit
     * that shows the ad's icon.
     */
    private Campaign load() throws Exception {
        // Builds the body of the trackers map, e.g. "prepared": ["<url>/prepared"], "failed":
        // [...], with no separator before the first entry.
        StringBuilder trackers = new StringBuilder();
        for (String event : EVENTS) {
            trackers.append(trackers.length() == 0 ? "" : ", ").append("\"%s\": [\"%s\"]".formatted(event, server.url("/" + event)));
        }
        return load("""
                {"id": "c4", "partner": {"name": "admob", "fill_type": "sdk", "app_id": "app", "placement_id": "placement",
                  "native": {"trackers": {%s}}},
                 "units": [{"id": "u1", "template": {"layers": [{"type": "cta_icon", "operations": [{"name": "source_from_map", "argument": "icon"}],
                   "placement": {"position": {"width": 20, "height": 20}}}]}}]}""".formatted(trackers));
    }

    @Test
    public void loadedContentOrAppInstallAdFillsAndPreparesTheCampaign() throws Exception {
        // Body is null in both formats, so the prep signal below reports desc as missing.
        List<NativeAd.Image> images = List.of(new NativeAd.Image(Uri.parse(image)));
        NativeAd[] ads = {
                new NativeContentAd("Head", null, "Install", images, new NativeAd.Image(Uri.parse(icon))),
                new NativeAppInstallAd("Head", null, "Install", images, new NativeAd.Image(Uri.parse(icon))),
        };
        for (NativeAd ad : ads) {
            // Each load takes one ad from the inventory, so every pass serves the ad added in that
            // pass.
            AdLoader.addToInventory(ad);
            Campaign campaign = load();

            // An exact match, so the list must hold only this load's states.
            assertEquals(List.of("found", "available:c4"), states);
            NativeMediatedAsset asset = campaign.getPartnerConfig().getMediatedAsset();
            assertEquals("Head", asset.getTitle());
            assertEquals("Install", asset.getCTA());
            assertEquals(image, asset.getImage());
            assertEquals(icon, asset.getIcon());
            assertNotNull(manager.getAssetManager().getCachedPath(image));
            assertNotNull(manager.getAssetManager().getCachedPath(icon));
            String prepared = awaitRequest("\"name\":\"gg_prep\"");
            // partner is the name and fill_type joined with a colon, giving admob:sdk.
            assertTrue(prepared, prepared.contains("\"missing\":\"desc\"") && prepared.contains("\"partner\":\"admob:sdk\""));
            awaitRequest("GET /prepared");
            // The view gets the served Admob ad object itself.
            assertSame(ad, manager.getMediatedAdView().getNativeAd());
        }
    }

    @Test
    public void noFillOrUncachedImageMakesTheCampaignUnavailable() throws Exception {
        // The inventory is empty here, so the loader reports no fill.
        load();
        assertEquals(List.of("error:Admob ad load failed", "unavailable"), states);
        String failed = awaitRequest("\"name\":\"gg_fail\"");
        assertTrue(failed, failed.contains("\"error\":\"Admob ad load failed\""));
        awaitRequest("GET /failed");

        // The suffix points the image at nothing the cache can fetch, while the icon stays valid.
        AdLoader.addToInventory(new RecordedContentAd(image + "-missing", icon));
        load();
        assertEquals(List.of("error:admob asset cache failed", "unavailable"), states);
    }

    @Test
    public void adEventsRequestTrackersAndSendSignals() throws Exception {
        RecordedContentAd ad = new RecordedContentAd(image, icon);
        AdLoader.addToInventory(ad);
        Campaign campaign = load();
        assertSame(ad, manager.getMediatedAdView().getNativeAd());
        assertSame(campaign.getPartnerConfig().getMediatedAsset(), manager.getMediatedAdView().getNativeMediatedAsset());

        // Fired in the same order as the trackers are awaited below.
        ad.adListener.onAdImpression();
        ad.adListener.onAdLoaded();
        ad.adListener.onAdClicked();
        ad.adListener.onAdClosed();
        ad.adListener.onAdLeftApplication();
        ad.adListener.onAdOpened();
        // Pairs of tracker path and signal name; the click also yields uii_click, which carries no
        // partner and is awaited last.
        String[][] expected = {{"impression", "gg_impression"}, {"loaded", "gg_loaded"}, {"clicked", "gg_click"},
                {"closed", "gg_close"}, {"left_app", "gg_leftapp"}, {"opened", "gg_open"}, {"clicked", "uii_click"}};
        for (String[] event : expected) {
            awaitRequest("GET /" + event[0]);
            String signal = awaitRequest("\"name\":\"" + event[1] + "\"");
            assertTrue(signal, event[1].equals("uii_click") || signal.contains("\"partner\":\"admob:sdk\""));
        }

        // Loading another Admob campaign must destroy the ad served before it.
        AdLoader.addToInventory(new RecordedContentAd(image, icon));
        load();
        assertTrue(ad.destroyed);
    }
}
