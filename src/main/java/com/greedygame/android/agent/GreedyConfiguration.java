/*
 * Keeps the application context and the server URL that init stores in static fields; every getter
 * returns null until init has run.
 */
package com.greedygame.android.agent;

import android.content.Context;

/**
 * Holds what the app hands the SDK at start: its context and the ad server's URL, to which
 * signals are posted.
 */
public class GreedyConfiguration {

    private static Context mContext;
    private static String mServerUrl;

    private GreedyConfiguration() {

    }

    /**
     * Must run before any campaign is loaded: the templates, the asset cache and the signals read
     * what it keeps.
     */
    public static void init(Context context, String serverUrl) {
        // The application context is stored rather than the context passed, so an activity handed
        // in is not the object this static field holds.
        mContext = context.getApplicationContext();
        mServerUrl = serverUrl;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getServerUrl() {
        return mServerUrl;
    }
}
