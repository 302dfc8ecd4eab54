/*
 * Maps the layer type strings in a template's layer JSON to enum constants, using a lookup table
 * that is filled once when the enum loads and keyed by each constant's wire value.
 */
package com.greedygame.android.core.imageprocess.model;

import java.util.HashMap;

public enum LayerType {
    FRAME("frame"),
    TEXT("text"),
    IMAGE("image"),
    CTA_ICON("cta_icon");


    private static HashMap<String, LayerType> map = new HashMap<>();

    static {
        LayerType[] values = LayerType.values();
        for (LayerType layerType : values) {
            map.put(layerType.mValue, layerType);
        }
    }

    private String mValue;

    LayerType(String value) {
        this.mValue = value;
    }


    @Override
    public String toString() {
        return mValue;
    }

    /**
     * Matching is exact and case-sensitive, and an unknown or empty string gives null, which
     * Layer.isValid then rejects.
     */
    public static LayerType valueFor(String value) {
        return map.get(value);
    }


}
