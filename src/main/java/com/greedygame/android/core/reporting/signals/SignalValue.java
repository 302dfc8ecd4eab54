/*
 * The private constructor means only a long or a String reaches the signal JSON; a long is boxed
 * to Long and sent as a JSON number.
 */
package com.greedygame.android.core.reporting.signals;

/**
 * A signal's value: a number or a text.
 */
public class SignalValue {

    private Object mValue;

    private SignalValue(Object value) {
        mValue = value;
    }

    public static SignalValue create(long value) {
        return new SignalValue(value);
    }

    public static SignalValue create(String value) {
        return new SignalValue(value);
    }

    public Object getValue() {
        return mValue;
    }
}
