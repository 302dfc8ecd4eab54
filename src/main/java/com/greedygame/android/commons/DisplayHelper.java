/*
 * Converts sp and dp sizes to pixels with the display metrics of the given context's resources;
 * e.g. 16 dp on a screen of density 2 gives 32 px.
 */
package com.greedygame.android.commons;

import android.content.Context;
import android.util.TypedValue;

public class DisplayHelper {

    private DisplayHelper() {

    }

    /**
     * Sp also follows the user's font scale, so the result can differ from dpToPx for the same
     * number.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
