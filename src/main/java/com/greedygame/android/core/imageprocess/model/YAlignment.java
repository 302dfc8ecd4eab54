/*
 * Vertical alignment of a layer's content inside its box. For a box 100 high and content 40 high,
 * TextLayer places CENTER at y=30, TOP at 0 and BOTTOM at 60.
 */
package com.greedygame.android.core.imageprocess.model;

import java.util.HashMap;
import java.util.Map;

public enum YAlignment {
    CENTER("center"),
    TOP("top"),
    BOTTOM("bottom");

    private static final Map<String, YAlignment> map = new HashMap<>();

    /**
     * Lookup lowercases the input. An unknown value gives null, and a null string throws
     * NullPointerException.
     */
    public static YAlignment valueFor(String value) {
        return map.get(value.toLowerCase());
    }
    static {
        YAlignment[] values = YAlignment.values();
        for (YAlignment alignment : values) {
            map.put(alignment.mValue, alignment);
        }
    }
    private String mValue;
    YAlignment(String value) {
        this.mValue = value;
    }

    /**
     * Returns the uppercase wire value, which valueFor accepts back.
     */
    @Override
    public String toString() {
        return mValue.toUpperCase();
    }
}
