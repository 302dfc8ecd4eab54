/*
 * Reads one unit from JSON: its id, an optional frame and an optional template, each nested object
 * parsed by its own class. CampaignManager.getAsset matches units by the id, and the UII
 * activities receive the frame.
 */
package com.greedygame.android.core.campaign.units;

import com.greedygame.android.core.imageprocess.model.TemplateModel;

import org.json.JSONObject;

/**
 * One ad unit of a campaign: its id, the frame its tap opens and the template its image is
 * rendered from. Frame and template are null where the JSON has none.
 */
public class UnitData {

    public static final String ID = "id";
    public static final String FRAME = "frame";
    public static final String TEMPLATE = "template";
    private String mId;
    private FrameConfiguration mFrameConfiguration;
    private TemplateModel mTemplate;

    public UnitData(JSONObject unitJson) {
        mId = unitJson.optString(ID);
        // optJSONObject gives null when the key is missing or holds something other than an
        // object, so a frame of another type is ignored.
        JSONObject frameJson = unitJson.optJSONObject(FRAME);
        if (frameJson != null) {
            mFrameConfiguration = new FrameConfiguration(frameJson);
        }
        JSONObject templateJson = unitJson.optJSONObject(TEMPLATE);
        if (templateJson != null) {
            mTemplate = new TemplateModel(templateJson);
        }
    }

    public String getId() {
        return mId;
    }

    public FrameConfiguration getFrameConfiguration() {
        return mFrameConfiguration;
    }

    public TemplateModel getTemplate() {
        return mTemplate;
    }
}
