/*
 * Groups the three parts of a layer's placement, each parsed by its own class from a sub-object of
 * the placement JSON.
 */
package com.greedygame.android.core.imageprocess.model;

import org.json.JSONObject;

/**
 * Where a layer goes on the unit's bitmap: its position, padding and alignment.
 */
public class Placement {

    public static final String POSITION = "position";
    public static final String PADDING = "padding";
    public static final String ALIGNMENT = "alignment";
    private Position mPosition;
    private Padding mPadding;
    private Alignment mAlignment;

    public Placement(JSONObject placementJson) {
        // Without placement JSON every part keeps its defaults, and the zero position is invalid.
        if (placementJson == null) {
            placementJson = new JSONObject();
        }
        // optJSONObject gives null when the key is missing or not an object, so in that case each
        // part's constructor receives null.
        mPosition = new Position(placementJson.optJSONObject(POSITION));
        mPadding = new Padding(placementJson.optJSONObject(PADDING));
        mAlignment = new Alignment(placementJson.optJSONObject(ALIGNMENT));
    }

    public Position getPosition() {
        return mPosition;
    }

    public Padding getPadding() {
        return mPadding;
    }

    public Alignment getAlignment() {
        return mAlignment;
    }

    /**
     * Only the position decides validity; padding and alignment never make a placement invalid.
     */
    public boolean isValid() {
        return mPosition.isValid();
    }
}
