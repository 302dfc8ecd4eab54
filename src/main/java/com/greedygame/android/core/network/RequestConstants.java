/*
 * Holds the strings the server uses for partners, fill types and signal names, and maps the first
 * two back to enums. Each enum builds a value-to-constant map once, when the enum class loads, and
 * valueFor looks the string up there.
 */
package com.greedygame.android.core.network;

import java.util.HashMap;
import java.util.Map;

public class RequestConstants {

    private RequestConstants() {

    }

    /**
     * Partner names as they appear under a partner config's "name" key.
     */
    public enum MediationPartner {
        ADMOB("admob"),
        GG("gg");

        /**
         * Declared before the static block, so it exists when the block fills it; the block runs
         * after all constants are created.
         */
        private static final Map<String, MediationPartner> map = new HashMap<>();

        static {
            for (MediationPartner partner : MediationPartner.values()) {
                // Keys come from mValue, so "admob" maps to ADMOB, while the constant name "ADMOB"
                // is not a key.
                map.put(partner.mValue, partner);
            }
        }

        private String mValue;

        MediationPartner(String value) {
            this.mValue = value;
        }

        /**
         * An exact match on the JSON value. Unknown values give null.
         */
        public static MediationPartner valueFor(String value) {
            // HashMap allows a null key, so null also gives null here rather than an exception.
            return map.get(value);
        }

        @Override
        public String toString() {
            // Gives the server string back, which is the same value valueFor accepts.
            return mValue;
        }
    }

    /**
     * Fill types as they appear under a partner config's "fill_type" key.
     */
    public enum AdFillType {
        SDK("sdk"),
        S2S("s2s");

        private static final Map<String, AdFillType> map = new HashMap<>();

        static {
            for (AdFillType fillType : AdFillType.values()) {
                map.put(fillType.mValue, fillType);
            }
        }

        private String mValue;

        AdFillType(String value) {
            this.mValue = value;
        }

        /**
         * Same lookup as MediationPartner.valueFor: exact and case-sensitive, with null for
         * unknown, empty or null values.
         */
        public static AdFillType valueFor(String value) {
            return map.get(value);
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    /**
     * Names of the signals sent to the ad server.
     */
    public static final class Signals {
        public static final String UNIT_CLICK = "unit_click";
        public static final String UII_CLICK = "uii_click";
        public static final String GG_PREPARED = "gg_prep";
        public static final String GG_FAILED = "gg_fail";
        public static final String GG_IMPRESSION = "gg_impression";
        public static final String GG_LOADED = "gg_loaded";
        public static final String GG_CLICK = "gg_click";
        public static final String GG_CLOSED = "gg_close";
        public static final String GG_LEFTAPP = "gg_leftapp";
        public static final String GG_OPENED = "gg_open";
    }
}
