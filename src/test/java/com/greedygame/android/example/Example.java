/*
 * Runs the SDK end to end in Robolectric and prints what happens. It points signals at a loopback
 * server, puts the ad from the ad file into AdLoader's inventory and loads the campaign file. It
 * then idles until the campaign is available or unavailable, and fails in the second case. Each
 * unit's cached asset is copied under target/example, the first unit is shown and the started
 * activity's view tree is printed; the run then waits for a click signal and stops the server.
 */
package com.greedygame.android.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.CampaignTestCase;
import com.greedygame.android.LoopbackServer;
import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.uii.UiiManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the app's part end to end, with Robolectric as its device:
 * mvn -q test -Dtest=Example [-Dcampaign=FILE] [-Dad=FILE]. The campaign file is what the ad server
 * would send, with {server} standing for the loopback server that takes its signals and trackers;
 * the ad file fills the Admob stand-in's inventory.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        LoopbackServer server = new LoopbackServer();
        Application app = RuntimeEnvironment.getApplication();
        GreedyConfiguration.init(app, server.url("/signals"));
        // Adds a package named com.google.android.webview to Robolectric's package manager, so
        // lookups of that name find it.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        shadowOf(app.getPackageManager()).installPackage(webView);

        CampaignManager campaignManager = CampaignManager.getInstance();
        // Gives UiiManager the campaign manager before show is called below.
        UiiManager.getInstance().init(app, campaignManager, new SharedPrefHelper(app));
        // Copy-on-write lets the idleUntil predicates stream the list while the listener adds to
        // it.
        List<String> states = new CopyOnWriteArrayList<>();
        campaignManager.addStateChangeListener(new CampaignStateListener() {
            @Override
            public void onFound() {
                print("found");
            }

            @Override
            public void onAvailable(String campaignId) {
                print("available " + campaignId);
            }

            @Override
            public void onError(String error) {
                print("error " + error);
            }

            @Override
            public void onProceed() {
                print("proceed");
            }

            @Override
            public void onUnavailable() {
                print("unavailable");
            }

            // States look like "available c4", with a space, which the checks below match by
            // prefix.
            private void print(String state) {
                System.out.println("[state] " + state);
                states.add(state);
            }
        });

        // optString gives an empty string for a missing key, so absent fields become empty texts
        // or URIs.
        JSONObject ad = new JSONObject(Files.readString(Paths.get(System.getProperty("ad", "example/ad.json"))));
        List<NativeAd.Image> images = List.of(new NativeAd.Image(Uri.parse(ad.optString("image"))));
        // A format of app_install builds an install ad with an icon; any other format, or none,
        // builds a content ad with a logo.
        AdLoader.addToInventory("app_install".equals(ad.optString("format"))
                ? new NativeAppInstallAd(ad.optString("headline"), ad.optString("body"), ad.optString("call_to_action"), images,
                        new NativeAd.Image(Uri.parse(ad.optString("icon"))))
                : new NativeContentAd(ad.optString("headline"), ad.optString("body"), ad.optString("call_to_action"), images,
                        new NativeAd.Image(Uri.parse(ad.optString("logo")))));
        String campaign = Files.readString(Paths.get(System.getProperty("campaign", "example/campaign.json")));
        // server.url("") is the server's base, so a campaign value such as {server}/prepared
        // becomes a tracker on the loopback server.
        campaignManager.loadCampaign(new Campaign(new JSONObject(campaign.replace("{server}", server.url("")))));
        // Idles until the listener has reported either available or unavailable.
        CampaignTestCase.idleUntil(() -> states.contains("unavailable") || states.stream().anyMatch(s -> s.startsWith("available")));
        assertTrue("the campaign is unavailable", states.stream().anyMatch(s -> s.startsWith("available")));

        Path output = Files.createDirectories(Paths.get("target", "example"));
        List<Asset> assets = campaignManager.getActiveCampaign().getAssetsList();
        for (Asset asset : assets) {
            // Named after the unit id, and overwrites any copy from an earlier run.
            Path copy = output.resolve(asset.getUnitData().getId() + ".png");
            Files.copy(Paths.get(asset.getPath()), copy, StandardCopyOption.REPLACE_EXISTING);
            System.out.println("[asset] " + asset.getUnitData().getId() + ": " + asset.getPath() + " (copied to " + copy + ")");
        }

        // An empty asset list throws here.
        String unitId = assets.get(0).getUnitData().getId();
        // Marks the unit as shown before UiiManager shows it.
        campaignManager.setUnitShown(unitId);
        UiiManager.getInstance().show(unitId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        System.out.println("[started] " + intent + " id=" + intent.getStringExtra("id"));
        // Only an intent that names an activity class gets built and described.
        if (intent.getComponent() != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
            describe(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "");
        }
        // Waits for any request containing _click, such as a gg_click or uii_click signal.
        CampaignTestCase.idleUntil(() -> server.getRequests().stream().anyMatch(r -> r.contains("_click")));
        // Waits half a second before stopping the server, so requests sent just after the click
        // still reach it.
        Thread.sleep(500);
        server.stop();
    }

    /**
     * Prints a view and its children, indenting two spaces per level, adding a WebView's last URL,
     * a VideoView's URI or a TextView's text.
     */
    private static void describe(View view, String indent) {
        String content = "";
        if (view instanceof WebView) {
            content = " loading " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (view instanceof VideoView) {
            content = " playing " + shadowOf((VideoView) view).getVideoURIString();
        } else if (view instanceof TextView) {
            content = " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println("[shows] " + indent + view.getClass().getSimpleName() + content);
        // A WebView is a ViewGroup, but its children are not walked.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
