/*
 * Loads one campaign JSON per case through the shared load helper and checks the states it leaves
 * behind and what the campaign manager then answers. CAMPAIGN is filled with a partner name, a
 * fill type and a units array. UNITS gives two units, so a good campaign has two assets. The AdMob
 * path needs a NativeContentAd in the AdLoader inventory before load; the last invalid case loads
 * an admob campaign without adding one, and it fails.
 */
package com.greedygame.android.core.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.CampaignTestCase;
import com.greedygame.android.core.network.RequestConstants;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class CampaignManagerTest extends CampaignTestCase {

    /**
     * Placeholders in order: partner name, fill type, units array; "c7" is the id that later shows
     * up in "available:c7".
     */
    private static final String CAMPAIGN = """
            {"id": "c7", "partner": {"name": "%s", "fill_type": "%s"}, "units": %s}""";
    /**
     * u1 draws the native asset map's "image" entry into a 40 x 30 image layer, and u2 draws the
     * title into a 120 x 40 text layer; u3 is never defined, which the null check below relies on.
     */
    private static final String UNITS = """
            [{"id": "u1", "template": {"layers": [{"type": "image", "operations": [{"name": "source_from_map", "argument": "image"}],
                "placement": {"position": {"width": 40, "height": 30}}}]}},
             {"id": "u2", "template": {"layers": [{"type": "text", "operations": [{"name": "use_title"}],
                "placement": {"position": {"width": 120, "height": 40}}}]}}]""";

    @Test
    public void admobCampaignBecomesActiveAndAnswersQueries() throws Exception {
        // The inventory must be filled before load. The image and logo are PNG files from png(),
        // in blue and green, wrapped as URIs.
        AdLoader.addToInventory(new NativeContentAd("Title", "Body", "Install", List.of(new NativeAd.Image(Uri.parse(png("image", Color.BLUE)))),
                new NativeAd.Image(Uri.parse(png("logo", Color.GREEN)))));
        load(CAMPAIGN.formatted("admob", "sdk", UNITS));

        // Compared whole, so load must produce exactly "found" and then "available:" plus the
        // campaign id, with no error entries in between.
        assertEquals(List.of("found", "available:c7"), states);
        assertEquals("c7", manager.getActiveCampaign().getId());
        assertEquals(2, manager.getActiveCampaign().getAssetsList().size());
        // Each unit's rendered asset is a real file on disk.
        assertTrue(new File(manager.getAsset("u2").getPath()).exists());
        // An unknown unit id gives null rather than throwing.
        assertNull(manager.getAsset("u3"));
        assertEquals(RequestConstants.MediationPartner.ADMOB, manager.getActivePartner());
        assertEquals(RequestConstants.AdFillType.SDK, manager.getActiveAdFillType());
        // Partner name and fill type joined by a colon, e.g. "admob" and "sdk" give "admob:sdk";
        // UiiManagerTest expects the same format in click signals.
        assertEquals("admob:sdk", manager.getActivePartnerDetails());
        // The mediated view keeps the AdMob ad's headline as the native asset title.
        assertEquals("Title", manager.getMediatedAdView().getNativeMediatedAsset().getTitle());
        assertTrue(manager.getMediatedAdView().getNativeAd() instanceof NativeContentAd);

        // 0 means not yet shown. After setUnitShown the value is a wall-clock millisecond time no
        // earlier than "before".
        assertEquals(0, manager.getUnitShownTime("u2"));
        long before = System.currentTimeMillis();
        manager.setUnitShown("u2");
        assertTrue(manager.getUnitShownTime("u2") >= before);
    }

    @Test
    public void invalidCampaignsAndFailedMediationAreUnavailable() throws Exception {
        // Each row gives a partner, a fill type, units, and the error expected. An unknown partner
        // and the "none" fill type are rejected, an empty units array gives zero assets, and admob
        // with nothing in the inventory fails mediation.
        String[][] cases = {
                {"other", "sdk", UNITS, "partner or fill type invalid"},
                {"gg", "none", UNITS, "partner or fill type invalid"},
                {"gg", "s2s", "[]", "asset count zero"},
                {"admob", "sdk", UNITS, "Admob ad load failed"},
        };
        for (String[] testCase : cases) {
            load(CAMPAIGN.formatted(testCase[0], testCase[1], testCase[2]));
            // Because states is compared whole on every pass, this holds only if each load starts
            // states afresh rather than adding to the previous case's entries.
            assertEquals(List.of("error:" + testCase[3], "unavailable"), states);
        }
    }
}
