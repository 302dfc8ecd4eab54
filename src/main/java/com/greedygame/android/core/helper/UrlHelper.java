/*
 * Static helpers for ad URLs: sorting a URL by its scheme, removing its fragment, and handing it
 * to whichever app handles it.
 */
package com.greedygame.android.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlHelper {

    private UrlHelper() {

    }

    /**
     * True when the URL's scheme is neither http nor https, e.g. market:, so another app opens it.
     */
    public static boolean isExternal(String url) {
        // A URL with no scheme gives null, which matches neither http nor https, so it counts as
        // external.
        String scheme = Uri.parse(url).getScheme();
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    public static String getUrlWithoutFragment(String url) throws URISyntaxException {
        URI uri = new URI(url);
        return new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null).toString();
    }

    public static void redirect(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
