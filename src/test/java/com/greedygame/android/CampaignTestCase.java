/*
 * Base for Robolectric tests that load a campaign through the CampaignManager singleton and check
 * what the SDK reports. Before each test it starts a LoopbackServer, initialises
 * GreedyConfiguration with the server's "/signals" URL and registers itself as a state listener.
 * After each test it stops the server. Tests load with load, wait with idleUntil or awaitRequest,
 * and build image inputs with png.
 */
package com.greedygame.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Points the SDK at a loopback server and records the campaign states as "found",
 * "available:id", "error:reason" or "unavailable".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CampaignTestCase implements CampaignStateListener {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected final CampaignManager manager = CampaignManager.getInstance();
    /**
     * Written by state callbacks and read by the polling loops; CopyOnWriteArrayList lets a loop
     * iterate while a callback adds.
     */
    protected final List<String> states = new CopyOnWriteArrayList<>();
    protected LoopbackServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so requests from an earlier test never show up.
        server = new LoopbackServer();
        GreedyConfiguration.init(RuntimeEnvironment.getApplication(), server.url("/signals"));
        // The manager is a singleton, so each test adds its listener to the same shared instance.
        manager.addStateChangeListener(this);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round first runs every queued main-looper task, so callbacks posted to the main
            // thread happen before the check; between rounds the test thread sleeps 10 ms so
            // background work can go on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the ten seconds are up without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the first request to the loopback server that contains part, and returns it.
     */
    protected String awaitRequest(String part) throws InterruptedException {
        // Matching is by substring, and the second find returns the same first match the wait saw.
        idleUntil(() -> find(part) != null);
        return find(part);
    }

    private String find(String part) {
        // Scans in the server's order, so the earliest matching request wins.
        for (String request : server.getRequests()) {
            if (request.contains(part)) {
                return request;
            }
        }
        return null;
    }

    /**
     * Loads the campaign and waits until it is available or unavailable.
     */
    protected Campaign load(String campaignJson) throws Exception {
        Campaign campaign = new Campaign(new JSONObject(campaignJson));
        // States and server requests are cleared first, so what the test sees afterwards comes
        // from this load only.
        states.clear();
        server.getRequests().clear();
        manager.loadCampaign(campaign);
        // Only these two states end the wait; an "error:" state on its own keeps it polling until
        // the ten-second limit.
        idleUntil(() -> states.contains("unavailable") || states.contains("available:" + campaign.getId()));
        return campaign;
    }

    /**
     * A file URL of a solid-colour PNG.
     */
    protected String png(String name, int color) throws IOException {
        // A 20x20 bitmap filled with one colour, e.g. png("bg", Color.RED) writes bg.png in the
        // temporary folder and returns its file URL.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder.getRoot(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    @Override
    public void onFound() {
        states.add("found");
    }

    @Override
    public void onAvailable(String campaignId) {
        states.add("available:" + campaignId);
    }

    @Override
    public void onError(String error) {
        states.add("error:" + error);
    }

    @Override
    public void onProceed() {
        // Recorded as "proceed", which the wait in load ignores.
        states.add("proceed");
    }

    @Override
    public void onUnavailable() {
        states.add("unavailable");
    }
}
