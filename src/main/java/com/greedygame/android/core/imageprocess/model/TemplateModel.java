package com.greedygame.android.core.imageprocess.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * The model for the template that is fetched from the server. The template is responsible to give an outline of which
 * components are to be fetched, their placement, alignment and orientation on the canvas.
 * </p>
 */
public class TemplateModel {

    private static final String LAYERS = "layers";
    private List<Layer> mLayers = new ArrayList<>();


    /**
     * Returns a {@link TemplateModel} object
     *
     * @param templateJson The template json sent from the server
     */
    public TemplateModel(@NonNull JSONObject templateJson) {
        // templateJson must contain a layers array. Without one, optJSONArray returns null and
        // length() throws.
        JSONArray layersArray = templateJson.optJSONArray(LAYERS);

        for (int i = 0; i < layersArray.length(); i++) {
            Layer layer = new Layer(layersArray.optJSONObject(i));
            mLayers.add(layer);
        }
    }

    public List<Layer> getLayers() {
        return mLayers;
    }

    /**
     * True only when every layer is valid. A template with no layers counts as valid.
     */
    public boolean isValid() {
        boolean isValid = true;
        for (Layer layer : mLayers) {
            if (!layer.isValid()) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

}
