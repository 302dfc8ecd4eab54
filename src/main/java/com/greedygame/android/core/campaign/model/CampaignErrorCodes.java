package com.greedygame.android.core.campaign.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Campaign error codes. Each value is both the code and its readable text. The annotation is kept
 * in source only, so it marks String parameters but nothing checks them at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CampaignErrorCodes {

    // Other Codes
    String UNKNOWN_CAMPAIGN_ERROR = "Unknown Campaign error";
    String PROCESSING_FAILED_WITH_EXCEPTION = "Processing failed with exception";
    String FONT_SIZE_SMALL_TO_RENDER = "Font size too small to render";

    /*
        Launching errors
     */
    String FRAME_NOT_AVAILABLE = "Frame not available";

    // Rendering error
    String ICON_NOT_AVAILABLE = "Icon not available";
    String ICON_NOT_CACHED ="Icon not cached";

    String TITLE_NOT_AVAILABLE = "Title not available";
    String CTA_NOT_AVAILABLE ="Cta not available";
    String CTA_ICON_NOT_AVAILABLE = "Cta icon not available";

    String TEMPLATE_JSON_PROCESSING_ERROR = "Template json processing error";
    String TEMPLATE_DOWNLOAD_FAILED = "Template download failed";
    String TEMPLATE_ASSET_DOWNLOAD_FAILED = "Template Asset download failed";
    String TEMPLATE_NOT_AVAILABLE_FOR_A_UNIT = "Template not available for a unit";

    String ADUNIT_FILE_SAVE_ERROR = "Failed to save the Ad unit image";

    // Campaign unavailable error. The unavailable reasons are short lower-case phrases, distinct
    // from the rendering messages above.
    String UNAVAILABLE_MEDIATION_FAILED = "mediation failed";
    String UNAVAILABLE_ASSET_INVALID = "assets invalid";
    String UNAVAILABLE_ASSET_COUNT_ZERO = "asset count zero";
    String UNAVAILABLE_ID_INVALID = "campaign id invalid";
    String UNAVAILABLE_PARTNER_CONFIG_INVALID = "partner config invalid";
    String UNAVAILABLE_INVALID_RESPONSE = "partner or fill type invalid";

    // S2S errors. The level is part of the text so that the cache failure and the Admob asset
    // cache failure stay distinct strings.
    String S2S_ASSET_CACHE_FAIL = "Asset cache failed : s2s level";
    String S2S_ASSET_NOT_VALID = "Asset not valid : s2s level";

    // Admob errors.
    String ADMOB_SDK_NOT_FOUND = "Admob sdk not found";
    String ADMOB_AD_LOAD_FAILED = "Admob ad load failed";
    String ADMOB_IMAGE_MISSING = "Admob image is missing";
    String ADMOB_LOGO_MISSING = "Admob logo is missing";
    String ADMOB_CTA_MISSING = "Admob cta is missing";
    String ADMOB_ASSET_CACHE_FAIL = "admob asset cache failed";

}
