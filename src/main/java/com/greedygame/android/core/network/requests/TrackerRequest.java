/*
 * Sends tracker calls one by one on a shared background thread; the URL, macros included, is fixed
 * when the request object is built.
 */
package com.greedygame.android.core.network.requests;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.network.MacroHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A GET on a tracker URL, sent in the background; the answer is only logged.
 */
public class TrackerRequest {

    private static final String TAG = TrackerRequest.class.getSimpleName();
    /**
     * Shared by all requests, so trackers go out in submission order and a slow one delays the
     * rest.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private String mUrl;

    public TrackerRequest(String url, boolean applyMacros) {
        // Macros are filled at construction, so {ts} is the time the request was built, not the
        // time it was sent.
        mUrl = applyMacros ? MacroHelper.applyMacros(url) : url;
    }

    public void submit() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // getResponseCode makes the actual request, a GET by default; no response body
                    // is read.
                    HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                    Logger.d(TAG, "Tracker " + mUrl + " answered " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    // A malformed URL is an IOException too, so it lands here and is only logged.
                    Logger.d(TAG, "[ERROR] Tracker " + mUrl + " failed: " + e);
                }
            }
        });
    }
}
