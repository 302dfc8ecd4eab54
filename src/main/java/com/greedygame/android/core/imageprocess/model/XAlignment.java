/*
 * Horizontal alignment of a layer's content inside its box. For a box 200 wide and content 120
 * wide, TextLayer places CENTER at x=40, LEFT at 0 and RIGHT at 80.
 */
package com.greedygame.android.core.imageprocess.model;

import java.util.HashMap;
import java.util.Map;

public enum XAlignment {
    CENTER("center"),
    LEFT("left"),
    RIGHT("right");



    private static final Map<String, XAlignment> map = new HashMap<>();

    /**
     * Lookup lowercases the input. An unknown value gives null, and a null string throws
     * NullPointerException.
     */
    public static XAlignment valueFor(String value) {
        return map.get(value.toLowerCase());
    }
    static {
        XAlignment[] values = XAlignment.values();
        for (XAlignment alignment : values) {
            map.put(alignment.mValue, alignment);
        }
    }
    private String mValue;
    XAlignment(String value) {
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
