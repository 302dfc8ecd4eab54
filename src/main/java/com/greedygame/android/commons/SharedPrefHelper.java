/*
 * Opens the app's private preferences file, named after its package, and holds it for the objects
 * this helper is passed to.
 */
package com.greedygame.android.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's shared preferences for the SDK's parts that are handed it.
 */
public class SharedPrefHelper {

    private SharedPreferences mPreferences;

    public SharedPrefHelper(Context context) {
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
