/*
 * Holds the four margins of a layer as read from its padding JSON, stored unconverted. Each getter
 * converts its side with DisplayHelper.dpToPx on every call, using the context from
 * GreedyConfiguration. That context must therefore be available before any getter runs.
 */
package com.greedygame.android.core.imageprocess.model;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 *
 * Padding allows the client to establish margin between any layers in the ad
 *
 */

public class Padding {

    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    private static final String TAG = Padding.class.getSimpleName();
    private float mLeft;
    private float mRight;
    private float mTop;
    private float mBottom;

    public Padding(JSONObject paddingJson) {
        // A null object leaves all four sides at 0, so every getter returns the conversion of 0.
        if (paddingJson == null) {
            Logger.d(TAG, "No padding available in the json");
        } else {
            // Each side is optional and defaults to 0. BigDecimal.valueOf keeps the decimal form,
            // so 4.5 is stored as 4.5f.
            mLeft = BigDecimal.valueOf(paddingJson.optDouble(LEFT, 0)).floatValue();
            mRight = BigDecimal.valueOf(paddingJson.optDouble(RIGHT, 0)).floatValue();
            mTop = BigDecimal.valueOf(paddingJson.optDouble(TOP, 0)).floatValue();
            mBottom = BigDecimal.valueOf(paddingJson.optDouble(BOTTOM, 0)).floatValue();
        }
    }

    /**
     * The stored value is never replaced by the converted one, so repeated calls convert the same
     * number again instead of compounding.
     */
    public float getLeft() {
        return DisplayHelper.dpToPx(GreedyConfiguration.getContext(), mLeft);
    }

    /**
     * Takes an int that is stored unconverted. A later getLeft returns dpToPx of that int, not the
     * int itself.
     */
    public void setLeft(int left) {
        this.mLeft = left;
    }

    public float getRight() {
        return DisplayHelper.dpToPx(GreedyConfiguration.getContext(), mRight);
    }

    public void setRight(int right) {
        this.mRight = right;
    }

    public float getTop() {
        return DisplayHelper.dpToPx(GreedyConfiguration.getContext(), mTop);
    }

    public void setTop(int top) {
        this.mTop = top;
    }

    public float getBottom() {
        return DisplayHelper.dpToPx(GreedyConfiguration.getContext(), mBottom);
    }

    public void setBottom(int bottom) {
        this.mBottom = bottom;
    }


}
