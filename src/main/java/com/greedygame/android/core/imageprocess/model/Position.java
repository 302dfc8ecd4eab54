/*
 * Holds a layer's box (x, y, width, height) as read from its position JSON, stored unconverted.
 * Each getter converts its value with DisplayHelper.dpToPx on every call. TextLayer sizes its
 * container bitmap from width and height, and offsets the drawing by x and y.
 */
package com.greedygame.android.core.imageprocess.model;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;

import java.math.BigDecimal;

import org.json.JSONObject;

public class Position {

    public static final String X = "x";
    public static final String Y = "y";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    private static final String TAG = Position.class.getSimpleName();
    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * A null object leaves all four values at 0, and isValid then returns false.
     */
    public Position(JSONObject positionJson) {
        if (positionJson == null) {
            Logger.d(TAG, "No position available in the json");
        } else {
            x = BigDecimal.valueOf(positionJson.optDouble(X, 0)).floatValue();
            y = BigDecimal.valueOf(positionJson.optDouble(Y, 0)).floatValue();
            width = BigDecimal.valueOf(positionJson.optDouble(WIDTH, 0)).floatValue();
            height = BigDecimal.valueOf(positionJson.optDouble(HEIGHT, 0)).floatValue();
        }
    }

    /**
     * Only the size is checked, so an origin of 0,0 is allowed. For example, width 120 with height
     * 0 is invalid.
     */
    public boolean isValid() {
        return (width != 0 && height != 0);
    }

    /**
     * The conversion runs on every call against the context from GreedyConfiguration, so stored
     * values stay unconverted.
     */
    public float getX() {
        return DisplayHelper.dpToPx(GreedyConfiguration.getContext(), x);
    }

    /**
     * The Integer argument is auto-unboxed into the float field, so passing null throws
     * NullPointerException.
     */
    public void setX(Integer x) {
        this.x = x;
    }

    public float getY() {
        return DisplayHelper.dpToPx(GreedyConfiguration.getContext(), y);
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public float getWidth() {
        return DisplayHelper.dpToPx(GreedyConfiguration.getContext(), width);
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public float getHeight() {
        return DisplayHelper.dpToPx(GreedyConfiguration.getContext(), height);
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
