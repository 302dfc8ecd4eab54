/*
 * Base of the per-layer renderers. The Builder gathers a context, a layer, a base bitmap and a
 * native asset, and build picks the subclass from the layer type. Subclasses read the
 * package-private fields directly, do their work in start on an executor the caller supplies, and
 * set mError when their Future returns null. getError is meaningful only after that Future has
 * completed.
 */
package com.greedygame.android.core.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.model.Layer;
import com.greedygame.android.core.imageprocess.model.LayerType;
import com.greedygame.android.core.imageprocess.model.OperationModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Draws one template layer over a base bitmap. The Future of start gives a new bitmap, or null
 * with the reason in getError.
 */
public abstract class LayerProcessor {

    Context mContext;
    Layer mLayer;
    List<OperationModel> mOperationModels;
    Bitmap mBaseContainer;
    /**
     * Set by a subclass while it draws; ImageLayer stores the decoded source image here.
     */
    Bitmap mContainer;
    NativeMediatedAsset mNativeAdAsset;
    /**
     * Null until a subclass records a failure, after which it holds a CampaignErrorCodes value.
     */
    String mError;

    LayerProcessor(Builder builder) {
        mContext = builder.mContext;
        mLayer = builder.mLayer;
        // The operations are read from the layer once, when the processor is created.
        mOperationModels = builder.mLayer.getOperationModels();
        mBaseContainer = builder.mBaseContainer;
        mNativeAdAsset = builder.mNativeAdAsset;
    }

    public abstract Future<Bitmap> start(ExecutorService executor);

    public String getError() {
        return mError;
    }

    /**
     * Each setter returns this so calls can chain; a value that is never set leaves its field
     * null.
     */
    public static class Builder {

        private Context mContext;
        private Layer mLayer;
        private Bitmap mBaseContainer;
        private NativeMediatedAsset mNativeAdAsset;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder layer(Layer layer) {
            mLayer = layer;
            return this;
        }

        public Builder baseContainer(Bitmap baseContainer) {
            mBaseContainer = baseContainer;
            return this;
        }

        public Builder nativeAdAsset(NativeMediatedAsset nativeAdAsset) {
            mNativeAdAsset = nativeAdAsset;
            return this;
        }

        /**
         * A TextLayer for a text layer, an ImageLayer for every other type.
         */
        public LayerProcessor build() {
            // The layer must be set before build, because its type is read here.
            if (mLayer.getType() == LayerType.TEXT) {
                return new TextLayer(this);
            }
            return new ImageLayer(this);
        }
    }
}
