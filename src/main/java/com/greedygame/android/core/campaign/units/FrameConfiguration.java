/*
 * Reads a frame JSON's type and url. FrameType maps the type string to a constant through a lookup
 * table that is filled once, when the enum is loaded.
 */
package com.greedygame.android.core.campaign.units;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What a unit's tap opens: a web page or a video at a URL. Serializable, as it rides in the
 * UII activity's Intent.
 */
public class FrameConfiguration implements Serializable {

    public static final String TYPE = "type";
    public static final String URL = "url";
    private FrameType mType;
    private String mUrl;

    public FrameConfiguration(JSONObject frameJson) {
        // A type that is absent or unknown leaves mType null.
        mType = FrameType.valueFor(frameJson.optString(TYPE));
        mUrl = frameJson.optString(URL);
    }

    public FrameType getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public enum FrameType {
        WEB("web"),
        VIDEO("video");

        /**
         * Filled by the static block below from each constant's string, e.g. "web" maps to WEB.
         */
        private static final Map<String, FrameType> map = new HashMap<>();

        static {
            for (FrameType frameType : FrameType.values()) {
                map.put(frameType.mValue, frameType);
            }
        }

        private String mValue;

        FrameType(String value) {
            this.mValue = value;
        }

        public static FrameType valueFor(String value) {
            // Lower-cases the value first, so "VIDEO" and "Video" both give VIDEO; any other
            // string gives null.
            return map.get(value.toLowerCase());
        }

        @Override
        public String toString() {
            // Returns the JSON string, e.g. "web", rather than the constant name.
            return mValue;
        }
    }
}
