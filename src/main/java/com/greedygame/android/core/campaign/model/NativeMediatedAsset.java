/*
 * Holds the native ad's title, description, call to action, image and icon URLs, redirect URL and
 * trackers, read from a JSON object. The setters let a mediator overwrite the texts and images
 * after it loads its own ad; the redirect URL and the trackers have no setters and keep what the
 * JSON gave. ImageLayer reads the image or icon URL for a source_from_map layer, and that URL must
 * already have been cached by AssetManager.
 */
package com.greedygame.android.core.campaign.model;

import org.json.JSONObject;

/**
 * The native ad's texts, image URLs and trackers. A campaign's own ad brings them in its JSON;
 * the Admob mediator fills the texts and images from the loaded ad.
 */
public class NativeMediatedAsset {

    public static final String TITLE = "title";
    public static final String DESC = "desc";
    public static final String CTA = "cta";
    public static final String IMAGE = "image";
    public static final String ICON = "icon";
    public static final String REDIRECT_URL = "redirect_url";
    public static final String TRACKERS = "trackers";
    private String mTitle;
    private String mDesc;
    private String mCTA;
    private String mImage;
    private String mIcon;
    private String mRedirectionUrl;
    /**
     * Never null, because it is built even when the JSON has no trackers.
     */
    private TrackerConfig mTrackerConfig;

    public NativeMediatedAsset(JSONObject nativeJson) {
        // An Admob campaign brings no native JSON: its fields come from the loaded ad.
        if (nativeJson == null) {
            nativeJson = new JSONObject();
        }
        // optString returns a default value, not null, for a missing key, so no getter returns
        // null unless a setter has stored null.
        mTitle = nativeJson.optString(TITLE);
        mDesc = nativeJson.optString(DESC);
        mCTA = nativeJson.optString(CTA);
        mImage = nativeJson.optString(IMAGE);
        mIcon = nativeJson.optString(ICON);
        mRedirectionUrl = nativeJson.optString(REDIRECT_URL);
        // A missing trackers object is passed as null, and TrackerConfig then gives empty lists.
        mTrackerConfig = new TrackerConfig(nativeJson.optJSONObject(TRACKERS));
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getCTA() {
        return mCTA;
    }

    public void setCTA(String cta) {
        this.mCTA = cta;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public String getRedirectionUrl() {
        return mRedirectionUrl;
    }

    public TrackerConfig getTrackerConfig() {
        return mTrackerConfig;
    }
}
