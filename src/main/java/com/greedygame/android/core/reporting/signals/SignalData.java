/*
 * One extra key and value for a signal; onSignal puts each pair into the signal JSON under its
 * key.
 */
package com.greedygame.android.core.reporting.signals;

public class SignalData {

    private String mKey;
    private SignalValue mValue;

    public SignalData(String key, SignalValue value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public SignalValue getValue() {
        return mValue;
    }
}
