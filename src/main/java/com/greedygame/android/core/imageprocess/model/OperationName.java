/*
 * Names the image operations a layer can request and maps their JSON names to constants, through a
 * table built when the enum loads.
 */
package com.greedygame.android.core.imageprocess.model;

import java.util.HashMap;
import java.util.Map;

public enum OperationName {

    BLUR_FILL("blur-fill"),
    OPACITY("opacity"),
    ROTATE("rotate"),
    DROP_SHADOW("drop_shadow"),
    COLOR("color"),
    FONT("font"),
    STROKE("stroke"),
    USE_TITLE("use_title"),
    SOURCE_FROM_MAP("source_from_map"),
    BASIC("basic");

    private static final Map<String, OperationName> map = new HashMap<>();

    /**
     * The input is lowercased before lookup, so "COLOR" and "color" both match. An unknown name
     * returns null, and a null string throws NullPointerException.
     */
    public static OperationName valueFor(String value) {
        return map.get(value.toLowerCase());
    }
    static {
        OperationName[] values = OperationName.values();
        for (OperationName operationName : values) {
            map.put(operationName.mValue, operationName);
        }
    }

    private String mValue;

    OperationName(String value) {
        this.mValue = value;
    }

    /**
     * Uppercases the wire value, for example "BLUR-FILL". valueFor lowercases its input, so this
     * form still resolves back.
     */
    @Override
    public String toString() {
        return mValue.toUpperCase();
    }
}
