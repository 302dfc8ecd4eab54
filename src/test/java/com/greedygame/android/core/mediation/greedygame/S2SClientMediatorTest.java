/*
 * Checks s2s campaigns of partner gg, whose native block itself carries the title, cta, image and
 * icon, so no ad SDK serves anything. A valid image and icon are cached, the gg_prep signal and
 * the prepared tracker are sent, and the campaign's NativeMediatedAsset serves the view as both
 * its ad and its asset. An empty or uncacheable image fails the load, and each case gives its own
 * error.
 */
package com.greedygame.android.core.mediation.greedygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.greedygame.android.CampaignTestCase;
import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;

import java.util.List;

import org.junit.Test;

public class S2SClientMediatorTest extends CampaignTestCase {

    /**
     * Campaign c6 has trackers only for prepared and failed and no description, so gg_prep reports
     * desc as missing; its unit draws the map's image.
     */
    private Campaign load(String image, String icon) throws Exception {
        return load("""
                {"id": "c6", "partner": {"name": "gg", "fill_type": "s2s", "native": {"title": "Title", "cta": "Play",
                  "image": "%s", "icon": "%s", "trackers": {"prepared": ["%s"], "failed": ["%s"]}}},
                 "units": [{"id": "u1", "template": {"layers": [{"type": "image", "operations": [{"name": "source_from_map", "argument": "image"}],
                   "placement": {"position": {"width": 20, "height": 20}}}]}}]}"""
                .formatted(image, icon, server.url("/prepared"), server.url("/failed")));
    }

    @Test
    public void campaignsOwnAdIsCachedAndPrepared() throws Exception {
        String image = png("image", Color.BLUE);
        String icon = png("icon", Color.GREEN);
        Campaign campaign = load(image, icon);

        assertEquals(List.of("found", "available:c6"), states);
        assertNotNull(manager.getAssetManager().getCachedPath(image));
        assertNotNull(manager.getAssetManager().getCachedPath(icon));
        String prepared = awaitRequest("\"name\":\"gg_prep\"");
        assertTrue(prepared, prepared.contains("\"missing\":\"desc\"") && prepared.contains("\"partner\":\"gg:s2s\""));
        awaitRequest("GET /prepared");
        NativeMediatedAsset asset = campaign.getPartnerConfig().getMediatedAsset();
        assertSame(asset, manager.getMediatedAdView().getNativeAd());
        assertSame(asset, manager.getMediatedAdView().getNativeMediatedAsset());
    }

    @Test
    public void missingOrUncachedImageFailsTheMediation() throws Exception {
        // Each case is an image and the error it must give; the icon is empty in both.
        String[][] cases = {{"", "Asset not valid : s2s level"}, {"file:/missing/image.png", "Asset cache failed : s2s level"}};
        for (String[] testCase : cases) {
            load(testCase[0], "");
            // An exact match, so the list must hold only this load's states.
            assertEquals(List.of("error:" + testCase[1], "unavailable"), states);
            String failed = awaitRequest("\"name\":\"gg_fail\"");
            assertTrue(failed, failed.contains("\"error\":\"" + testCase[1] + "\""));
            awaitRequest("GET /failed");
        }
    }
}
