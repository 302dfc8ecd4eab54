/*
 * Parses a single entry of a layer's operations array into typed fields, all read once in the
 * constructor. Any key may be missing, and each missing key falls back to a default.
 */
package com.greedygame.android.core.imageprocess.model;

import java.math.BigDecimal;

import org.json.JSONObject;

public class OperationModel {

    // Deserialization keys
    public static final String NAME = "name";
    public static final String ARGUMENT = "argument";
    public static final String BLUR_AMOUNT = "blur_amount";
    public static final String OPACITY = "opacity";
    public static final String DISTANCE = "distance";
    public static final String ANGLE = "angle";
    public static final String WIDTH = "width";
    public static final String COLOR = "color";
    private OperationName mName;
    private Object mArgument;
    private Double mBlurAmount;
    private Float mOpacity;
    private Integer mDistance;
    private Integer mAngle;
    // Specific for stroke
    private Float mWidth;
    private String mColor;

    public OperationModel(JSONObject operationJson) {
        // An unknown or empty name gives null, so the TextLayer loops that compare names skip this
        // operation.
        mName = OperationName.valueFor(operationJson.optString(NAME));
        // Kept as the raw JSON value. TextLayer calls toString on it to get a colour string, a
        // font asset key or an opacity fraction.
        mArgument = operationJson.opt(ARGUMENT);
        // Without a fallback argument, optDouble gives NaN when the key is absent.
        mBlurAmount = operationJson.optDouble(BLUR_AMOUNT);
        // BigDecimal.valueOf goes through the double's decimal string, so 0.7 becomes 0.7f. A
        // missing opacity becomes 0.
        mOpacity = BigDecimal.valueOf(operationJson.optDouble(OPACITY, 0)).floatValue();
        // optInt yields 0 for a missing distance or angle.
        mDistance = operationJson.optInt(DISTANCE);
        mAngle = operationJson.optInt(ANGLE);
        // Stroke width defaults to 1 when absent. TextLayer adds its ceiling to the text margin
        // and uses it as the paint's stroke width.
        mWidth = BigDecimal.valueOf(operationJson.optDouble(WIDTH, 1)).floatValue();
        mColor = operationJson.optString(COLOR);
    }

    public OperationName getName() {
        return mName;
    }

    public void setName(OperationName name) {
        this.mName = name;
    }

    public Object getArgument() {
        return mArgument;
    }

    public Float getOpacity() {
        return mOpacity;
    }

    public Integer getDistance() {
        return mDistance;
    }

    public Integer getAngle() {
        return mAngle;
    }

    public Float getWidth() {
        return mWidth;
    }

    public void setWidth(Float width) {
        this.mWidth = width;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public String getColor() {
        return mColor;
    }
}
