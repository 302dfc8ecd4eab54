package com.greedygame.android.core.imageprocess.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Returns the list of layer objects
 * </p>
 */
public class Layer {

    /* Keys used for deserialization */
    public static final String PATH = "path";
    public static final String PLACEMENT = "placement";
    public static final String TYPE = "type";
    public static final String OPERATIONS = "operations";
    // Denotes the path for the layer.
    private String mPath;
    private Placement mPlacement;
    private List<OperationModel> mOperationModels = new ArrayList<>();
    private LayerType mType;

    /**
     * Constructor to initialize common variables of the layer
     *
     * @param layerJson The json used to create the layer
     */
    public Layer(JSONObject layerJson) {

        // Missing keys fall back to the JSON defaults. A type not known to LayerType gives a null
        // mType, which makes isValid false.
        mPath = layerJson.optString(PATH);
        mType = LayerType.valueFor(layerJson.optString(TYPE));
        mPlacement = new Placement(layerJson.optJSONObject(PLACEMENT));
        JSONArray operationsArray = layerJson.optJSONArray(OPERATIONS);

        // Operations are optional. Without them the list stays empty, so no USE_TITLE is found and
        // the CTA is used.
        if (operationsArray != null) {
            for (int i = 0; i < operationsArray.length(); i++) {
                OperationModel operationModel = new OperationModel(operationsArray.optJSONObject(i));
                mOperationModels.add(operationModel);
            }
        }
    }

    public LayerType getType() {
        return mType;
    }

    public void setType(LayerType type) {
        this.mType = type;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public Placement getPlacement() {
        return mPlacement;
    }

    /**
     * Requires a valid placement and a known type. Path and operations are not checked.
     */
    public boolean isValid() {
        return (mPlacement.isValid() && mType != null);
    }

    public void setPlacement(Placement placement) {
        this.mPlacement = placement;
    }

    public List<OperationModel> getOperationModels() {
        return mOperationModels;
    }

    public void setOperationModels(List<OperationModel> operationModels) {
        this.mOperationModels = operationModels;
    }

    /**
     * Identifies if this text layer will require title content(Corner case for CTA layer)
     *
     * @return true, if title is needed else false
     */
    public boolean hasTitleOperation() {
        // Any USE_TITLE operation picks the title. Otherwise text layers show the CTA.
        boolean success = false;

        for (int i = 0; i < mOperationModels.size(); i++) {
            if (mOperationModels.get(i).getName() == OperationName.USE_TITLE) {
                success = true;
                break;
            }
        }

        return success;
    }
}
