/*
 * Each onSignal call builds its JSON on the caller's thread from the name, the current time, the
 * given data and then the stored properties. It then queues the POST on one background thread, so
 * posts go out in call order. Failures are only logged, and nothing is retried.
 */
package com.greedygame.android.core.reporting.signals;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.utilities.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that posts each signal, as one JSON object, to the ad server's URL in the
 * background. Properties are kept and sent with every later signal.
 */
public class SignalsManager {

    private static final String TAG = "SgnlMngr";
    public static final String NAME = "name";
    public static final String TIME = "time";
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * A concurrent map, so a property added from another thread shows up in later signals; like
     * any ConcurrentHashMap it rejects a null value with a NullPointerException.
     */
    private final Map<Property, SignalValue> mProperties = new ConcurrentHashMap<>();

    public enum Property {
        /**
         * Written under the key "uii_load_ts" in the signal JSON.
         */
        UII_LOAD_TIMESTAMP("uii_load_ts");

        private String mValue;

        Property(String value) {
            this.mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    /**
     * Holder class: INSTANCE is created the first time getInstance touches it, and the JVM
     * initialises the class only once.
     */
    private static final class SingleTonHelper {
        private static final SignalsManager INSTANCE = new SignalsManager();
    }

    private SignalsManager() {

    }

    public static SignalsManager getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    /**
     * Replaces any earlier value for the property; nothing removes one, so it goes out with every
     * signal from then on.
     */
    public void addProperty(Property property, SignalValue value) {
        mProperties.put(property, value);
    }

    /**
     * A later data entry or property with the same key replaces an earlier one.
     */
    public void onSignal(String name, SignalData... data) {
        final JSONObject signal = new JSONObject();
        try {
            // Name and time go in first, so a data entry keyed "name" or "time" overwrites them.
            // Example: data ("time", 5) makes the signal's time 5.
            signal.put(NAME, name);
            signal.put(TIME, System.currentTimeMillis());
            for (SignalData signalData : data) {
                signal.put(signalData.getKey(), signalData.getValue().getValue());
            }
            for (Map.Entry<Property, SignalValue> property : mProperties.entrySet()) {
                signal.put(property.getKey().toString(), property.getValue().getValue());
            }
        } catch (JSONException e) {
            // JSONObject.put throws for a null key; the signal is then dropped and nothing is
            // queued.
            Logger.d(TAG, "[ERROR] Signal not built: " + e.getMessage());
            return;
        }
        // Read now, on the caller's thread, so a later change of server URL doesn't affect signals
        // already queued.
        final String serverUrl = GreedyConfiguration.getServerUrl();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // One connection per signal; the body is the JSON as UTF-8, and
                    // getResponseCode waits for the server's answer.
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream outputStream = connection.getOutputStream()) {
                        outputStream.write(signal.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    Logger.d(TAG, "Signal " + signal + " answered " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    // Dropped after logging; failed signals are neither retried nor kept.
                    Logger.d(TAG, "[ERROR] Signal " + signal + " failed: " + e);
                }
            }
        });
    }
}
