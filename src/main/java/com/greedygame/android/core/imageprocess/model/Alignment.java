/*
 * Parses the alignment object of a layer's placement once, in the constructor; both enums are
 * resolved there by valueFor and only read afterwards.
 */
package com.greedygame.android.core.imageprocess.model;

import org.json.JSONObject;

/**
 * Horizontal and vertical alignment of a layer's content; center where the JSON gives none.
 */
public class Alignment {

    public static final String X = "x";
    public static final String Y = "y";
    private static final String CENTER = "center";
    private XAlignment mX;
    private YAlignment mY;

    /**
     * A null object is swapped for an empty one, so both keys fall back to "center"; a key present
     * with any other string goes to valueFor as it is.
     */
    public Alignment(JSONObject alignmentJson) {
        if (alignmentJson == null) {
            alignmentJson = new JSONObject();
        }
        mX = XAlignment.valueFor(alignmentJson.optString(X, CENTER));
        mY = YAlignment.valueFor(alignmentJson.optString(Y, CENTER));
    }

    public XAlignment getX() {
        return mX;
    }

    public YAlignment getY() {
        return mY;
    }
}
