/*
 * Reads, for each ad event name, an array of tracker URLs from a JSON object into a list, so a
 * caller can request every URL of that event. A null object, a missing key or a key that is not an
 * array yields an empty list, never null, so callers can loop without checking. The lists are
 * built once in the constructor, and the getters return those same list objects.
 */
package com.greedygame.android.core.campaign.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tracker URLs requested on each ad event; a list is empty where the JSON has none.
 */
public class TrackerConfig {

    public static final String PREPARED = "prepared";
    public static final String FAILED = "failed";
    public static final String IMPRESSION = "impression";
    public static final String LOADED = "loaded";
    public static final String CLICKED = "clicked";
    public static final String CLOSED = "closed";
    public static final String LEFT_APP = "left_app";
    public static final String OPENED = "opened";
    private List<String> mPreparedTrackers;
    private List<String> mFailedTrackers;
    private List<String> mImpressionTrackers;
    private List<String> mLoadedTrackers;
    private List<String> mClickedTrackers;
    private List<String> mClosedTrackers;
    /**
     * Holds the URLs of the left_app key.
     */
    private List<String> mAdleftAppTrackers;
    private List<String> mOpenedTrackers;

    public TrackerConfig(JSONObject trackersJson) {
        // A null object is treated like an empty one, so an Admob campaign's native asset still
        // gets eight empty lists.
        if (trackersJson == null) {
            trackersJson = new JSONObject();
        }
        mPreparedTrackers = readUrls(trackersJson.optJSONArray(PREPARED));
        mFailedTrackers = readUrls(trackersJson.optJSONArray(FAILED));
        mImpressionTrackers = readUrls(trackersJson.optJSONArray(IMPRESSION));
        mLoadedTrackers = readUrls(trackersJson.optJSONArray(LOADED));
        mClickedTrackers = readUrls(trackersJson.optJSONArray(CLICKED));
        mClosedTrackers = readUrls(trackersJson.optJSONArray(CLOSED));
        mAdleftAppTrackers = readUrls(trackersJson.optJSONArray(LEFT_APP));
        mOpenedTrackers = readUrls(trackersJson.optJSONArray(OPENED));
    }

    /**
     * Copies an array in order and keeps duplicates; e.g. ["a","a"] gives two entries. An entry
     * that is not a string is stored in its string form, e.g. the number 5 becomes "5". A null
     * array gives an empty list.
     */
    private static List<String> readUrls(JSONArray urlsArray) {
        List<String> urls = new ArrayList<>();
        if (urlsArray != null) {
            for (int i = 0; i < urlsArray.length(); i++) {
                urls.add(urlsArray.optString(i));
            }
        }
        return urls;
    }

    public List<String> getPreparedTrackers() {
        return mPreparedTrackers;
    }

    public List<String> getFailedTrackers() {
        return mFailedTrackers;
    }

    public List<String> getImpressionTrackers() {
        return mImpressionTrackers;
    }

    public List<String> getLoadedTrackers() {
        return mLoadedTrackers;
    }

    public List<String> getClickedTrackers() {
        return mClickedTrackers;
    }

    public List<String> getClosedTrackers() {
        return mClosedTrackers;
    }

    public List<String> getAdleftAppTrackers() {
        return mAdleftAppTrackers;
    }

    public List<String> getOpenedTrackers() {
        return mOpenedTrackers;
    }
}
