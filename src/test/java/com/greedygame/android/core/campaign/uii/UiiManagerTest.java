/*
 * Checks how UiiManager handles a unit click. It chooses either an activity or a plain view of a
 * URL from the partner, the redirect URL and the frame type. It posts a click signal to the
 * loopback server and keeps web frames preloaded in UiiWebViews while a campaign is available.
 * setUp installs a WebView package on the shadow package manager and binds the singleton to this
 * test's campaign manager. loadWithFrames builds campaign c8 with one unit per frame and native
 * trackers pointing at the server. show() returns the intent Robolectric recorded as started, or
 * null when nothing was started.
 */
package com.greedygame.android.core.campaign.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.greedygame.android.CampaignTestCase;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.core.campaign.uii.video.GGVideoActivity;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.uii.web.UiiWebView;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UiiManagerTest extends CampaignTestCase {

    /**
     * With a package of this name installed, web frames get preloaded views; the first test
     * deletes it and then gets neither a view nor a started activity.
     */
    private static final String WEBVIEW_PACKAGE = "com.google.android.webview";
    /**
     * The partner objects are left open on purpose: loadWithFrames appends the native object after
     * them and closes both braces.
     */
    private static final String GG_SDK = "{\"name\": \"gg\", \"fill_type\": \"sdk\"";
    private static final String ADMOB_SDK = "{\"name\": \"admob\", \"fill_type\": \"sdk\"";
    private static final String GG_S2S = "{\"name\": \"gg\", \"fill_type\": \"s2s\"";

    /**
     * A single instance shared across tests, so setUp re-initialises it each time with the current
     * manager.
     */
    private final UiiManager uiiManager = UiiManager.getInstance();
    private Application app;
    private String image;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo webView = new PackageInfo();
        webView.packageName = WEBVIEW_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(webView);
        // Binds the singleton to the application, this test's campaign manager and a
        // SharedPrefHelper on the app.
        uiiManager.init(app, manager, new SharedPrefHelper(app));
        // The PNG path is reused as the native image, the AdMob ad images and every unit's image
        // source.
        image = png("image", Color.BLUE);
    }

    private static String frame(String type, String url) {
        return "{\"type\": \"" + type + "\", \"url\": \"" + url + "\"}";
    }

    /**
     * Loads campaign c8 of the partner (its JSON less the native asset's closing), unit u1, u2 ...
     * with the frames given, and waits until it is available or unavailable.
     */
    private void loadWithFrames(String partner, String redirectUrl, String... frames) throws Exception {
        // Three frames give units u1, u2 and u3 in that order, each with its frame and a 20 x 20
        // image layer drawn from the native "image" entry; no frames gives an empty units array.
        StringBuilder units = new StringBuilder();
        for (int i = 0; i < frames.length; i++) {
            // The comma goes only before the second and later units, so the array stays valid
            // JSON.
            units.append(i == 0 ? "" : ", ").append("{\"id\": \"u").append(i + 1).append("\", \"frame\": ").append(frames[i])
                    .append(", \"template\": {\"layers\": [{\"type\": \"image\", \"operations\": [{\"name\": \"source_from_map\","
                            + " \"argument\": \"image\"}], \"placement\": {\"position\": {\"width\": 20, \"height\": 20}}}]}}");
        }
        // Impression and click trackers point at the loopback server, so the tests can wait for
        // "GET /impression" and "GET /clicked".
        String trackers = "{\"impression\": [\"" + server.url("/impression") + "\"], \"clicked\": [\"" + server.url("/clicked") + "\"]}";
        // The first closing brace after the trackers ends the native object and the second ends
        // the partner object left open by the partner constants.
        load("{\"id\": \"c8\", \"partner\": " + partner + ", \"native\": {\"image\": \"" + image + "\", \"redirect_url\": \""
                + redirectUrl + "\", \"trackers\": " + trackers + "}}, \"units\": [" + units + "]}");
    }

    private FrameConfiguration frameOf(String unitId) {
        return manager.getAsset(unitId).getUnitData().getFrameConfiguration();
    }

    private void addAdmobAd() {
        AdLoader.addToInventory(new NativeContentAd("Head", "Body", "Install", List.of(new NativeAd.Image(Uri.parse(image))),
                new NativeAd.Image(Uri.parse(image))));
    }

    /**
     * getNextStartedActivity yields null when show started nothing, which covers the unknown-unit
     * and no-WebView checks.
     */
    private Intent show(String unitId) {
        uiiManager.show(unitId);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The first child of android.R.id.content is the view the activity set as its content.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Pre-order, depth first: a parent comes before its children, and children come in index
     * order. The texts assertion below depends on this order.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @Test
    public void webFramesArePreloadedWhileTheCampaignIsAvailable() throws Exception {
        // {campaign_id} is filled with the campaign id, so "/page?c={campaign_id}" is loaded as
        // "/page?c=c8".
        String page = server.url("/page?c={campaign_id}");
        // u1 and u2 share a page and differ only in the fragment; u3 is a web frame holding a
        // market URL, and u4 a video frame.
        loadWithFrames(GG_SDK, "", frame("web", page + "#one"), frame("web", page + "#two"), frame("web", "market://details?id=game"),
                frame("video", server.url("/clip.mp4")));
        // Kept so the same configuration can be asked for again after later loads replace the
        // campaign.
        FrameConfiguration first = frameOf("u1");

        // Asking for u2 returns a view that last loaded u1's "#one" URL, and u1 then gets the very
        // same view. So one preloaded view serves both frames, and it keeps the URL it loaded
        // first.
        UiiWebView webView = uiiManager.getEngagementWebView("u2", frameOf("u2"));
        assertNotNull(webView);
        assertEquals(server.url("/page?c=c8#one"), shadowOf(webView).getLastLoadedUrl());
        assertSame(webView, uiiManager.getEngagementWebView("u1", first));
        // The market frame gets no web view, and neither does a web frame whose URL was never
        // preloaded.
        assertNull(uiiManager.getEngagementWebView("u3", frameOf("u3")));
        assertNull(uiiManager.getEngagementWebView("u1", new FrameConfiguration(new JSONObject(frame("web", server.url("/other"))))));

        // A "none" partner with no units leaves the campaign unavailable, and the views preloaded
        // for c8 are no longer handed out.
        loadWithFrames("{\"name\": \"none\"", "");
        assertNull(uiiManager.getEngagementWebView("u1", first));

        // With the WebView package gone, even a valid web frame gets no view, and show starts
        // nothing.
        shadowOf(app.getPackageManager()).deletePackage(WEBVIEW_PACKAGE);
        loadWithFrames(GG_SDK, "", frame("web", page));
        assertNull(uiiManager.getEngagementWebView("u1", frameOf("u1")));
        assertNull(show("u1"));
    }

    @Test
    public void showOpensThePathOfThePartnerAndFrameWithItsSignal() throws Exception {
        String web = server.url("/page");
        String market = "market://details?id=game";
        // partner, redirection URL, frame, started activity or viewed URL, signal, partner details
        Object[][] cases = {
                {ADMOB_SDK, "", frame("web", web), GGAdMobActivity.class, "unit_click", "admob:sdk"},
                {GG_S2S, market, frame("web", web), market, "uii_click", "gg:s2s"},
                {GG_S2S, server.url("/landing"), frame("web", web), GGS2SActivity.class, "unit_click", "gg:s2s"},
                {GG_SDK, "", frame("web", market), market, "uii_click", "gg:sdk"},
                {GG_SDK, "", frame("web", web), GGWebActivity.class, "unit_click", "gg:sdk"},
                {GG_SDK, "", frame("video", web), GGVideoActivity.class, "unit_click", "gg:sdk"},
        };
        for (Object[] testCase : cases) {
            // A reference comparison is enough here, since the table holds the ADMOB_SDK constant
            // itself.
            if (testCase[0] == ADMOB_SDK) {
                // Each admob load is given its own inventory ad.
                addAdmobAd();
            }
            loadWithFrames((String) testCase[0], (String) testCase[1], (String) testCase[2]);
            // Marks u1 shown first; the signal checked below must carry time_since_unit_shown.
            manager.setUnitShown("u1");
            Intent intent = show("u1");

            // Classes mean an activity started with the unit id as the "id" extra; strings mean a
            // URL opened with ACTION_VIEW. Market URLs, from either the S2S redirect or the frame,
            // always go the second way and send "uii_click" instead of "unit_click".
            if (testCase[3] instanceof Class) {
                assertEquals(((Class<?>) testCase[3]).getName(), intent.getComponent().getClassName());
                assertEquals("u1", intent.getStringExtra("id"));
                // A non-null resolution means the activity is declared in the manifest, not just
                // present in code.
                assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(intent, 0));
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(testCase[3], intent.getDataString());
            }
            // Starts are recorded on the application, not on an activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // The match assumes the signal body is compact JSON, with no space after the colon.
            String signal = awaitRequest("\"name\":\"" + testCase[4] + "\"");
            assertTrue(signal, signal.contains("\"unit_id\":\"u1\"") && signal.contains("\"partner\":\"" + testCase[5] + "\"")
                    && signal.contains("\"time_since_unit_shown\":"));
            // Cleared so that the next row's awaitRequest cannot match this row's signal.
            server.getRequests().clear();
        }
        // An unknown unit id starts nothing.
        assertNull(show("u9"));
    }

    @Test
    public void eachUiiActivityShowsItsContent() throws Exception {
        addAdmobAd();
        loadWithFrames(ADMOB_SDK, "", frame("web", server.url("/page")));
        // The intent from show drives a real activity build; setup() takes it through create,
        // start and resume.
        Activity activity = Robolectric.buildActivity(GGAdMobActivity.class, show("u1")).setup().get();
        // The AdMob activity lays out the ad in a NativeContentAdView; its TextViews hold the
        // headline, body and call to action in layout order, and every ImageView has a drawable.
        assertTrue(content(activity) instanceof NativeContentAdView);
        List<View> views = new ArrayList<>();
        collect(content(activity), views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ImageView) {
                assertNotNull(((ImageView) view).getDrawable());
            }
        }
        assertEquals(List.of("Head", "Body", "Install"), texts);
        // The impression tracker is hit once the ad activity is shown, before any click.
        awaitRequest("GET /impression");
        for (View view : views) {
            if (view instanceof Button) {
                // Clicking the call-to-action button fires the clicked tracker.
                view.performClick();
            }
        }
        awaitRequest("GET /clicked");

        loadWithFrames(GG_S2S, server.url("/landing"), frame("web", server.url("/page")));
        activity = Robolectric.buildActivity(GGS2SActivity.class, show("u1")).setup().get();
        // The S2S activity loads the redirect URL, not the frame's page.
        assertEquals(server.url("/landing"), shadowOf((UiiWebView) content(activity)).getLastLoadedUrl());

        loadWithFrames(GG_SDK, "", frame("video", server.url("/clip.mp4")));
        activity = Robolectric.buildActivity(GGVideoActivity.class, show("u1")).setup().get();
        // The video activity plays the frame's URL.
        assertEquals(server.url("/clip.mp4"), shadowOf((VideoView) content(activity)).getVideoURIString());

        loadWithFrames(GG_SDK, "", frame("web", server.url("/page?c={campaign_id}")));
        Intent intent = show("u1");
        // The view preloaded for u1 is the one GGWebActivity then uses as its content.
        UiiWebView preloaded = uiiManager.getEngagementWebView("u1", frameOf("u1"));
        assertSame(preloaded, content(Robolectric.buildActivity(GGWebActivity.class, intent).setup().get()));
        // A second activity takes the preloaded view from the first one's layout.
        assertSame(preloaded, content(Robolectric.buildActivity(GGWebActivity.class, intent).setup().get()));
        // Once the campaign is unavailable, no preloaded view is handed out. A new activity
        // creates its own view, which still loads the page with c8 filled in.
        loadWithFrames("{\"name\": \"none\"", "");
        View created = content(Robolectric.buildActivity(GGWebActivity.class, intent).setup().get());
        assertNotSame(preloaded, created);
        assertEquals(server.url("/page?c=c8"), shadowOf((UiiWebView) created).getLastLoadedUrl());
    }
}
