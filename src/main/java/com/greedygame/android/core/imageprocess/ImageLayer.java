/*
 * Renders an image layer on the executor given to start. It picks a URL from the layer's path or
 * from the native asset, finds the file AssetManager cached for that URL, decodes it and draws it
 * onto a copy of the base bitmap. The base bitmap is left unchanged, so each layer produces a new
 * bitmap. A file that is not cached ends the task with a null result and an error code in mError,
 * which the caller reads through getError.
 */
package com.greedygame.android.core.imageprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.CampaignErrorCodes;
import com.greedygame.android.core.imageprocess.model.OperationModel;
import com.greedygame.android.core.imageprocess.model.OperationName;
import com.greedygame.android.core.imageprocess.model.Padding;
import com.greedygame.android.core.imageprocess.model.Position;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Draws the cached image of a frame, image or cta_icon layer, scaled into its placement less the
 * padding. A source_from_map operation takes the native asset's image, or its icon when the
 * argument says icon, in place of the layer's path.
 */
class ImageLayer extends LayerProcessor {

    private static final String TAG = ImageLayer.class.getSimpleName();
    private static final String ICON = "icon";

    ImageLayer(Builder builder) {
        super(builder);
    }

    @Override
    public Future<Bitmap> start(ExecutorService executor) {
        // The work runs on the executor's thread; the Future yields the drawn bitmap, or null when
        // the file is not cached.
        return executor.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                String url = mLayer.getPath();
                boolean isIcon = false;
                // Every source_from_map operation is applied in order, so the last one decides
                // both the URL and isIcon.
                for (OperationModel operationModel : mOperationModels) {
                    if (operationModel.getName() == OperationName.SOURCE_FROM_MAP) {
                        // Compares the argument's string form; e.g. an argument of "icon" picks
                        // getIcon(), and any other argument picks getImage().
                        isIcon = ICON.equals(operationModel.getArgument().toString());
                        url = isIcon ? mNativeAdAsset.getIcon() : mNativeAdAsset.getImage();
                    }
                }
                // A URL that was never cached, or a null URL, gives a null file, as getCachedPath
                // shows.
                File file = CampaignManager.getInstance().getAssetManager().getCachedPath(url);
                if (file == null) {
                    Logger.d(TAG, "[ERROR] Image not cached: " + url);
                    // An icon that is not cached gets its own code, apart from any other image, so
                    // callers can report which asset was missing.
                    mError = isIcon ? CampaignErrorCodes.ICON_NOT_CACHED : CampaignErrorCodes.TEMPLATE_ASSET_DOWNLOAD_FAILED;
                    return null;
                }
                // With a null source rectangle, the whole decoded image is later stretched to fill
                // the destination, whatever its own aspect ratio.
                mContainer = BitmapFactory.decodeFile(file.getPath());
                Position position = mLayer.getPlacement().getPosition();
                Padding padding = mLayer.getPlacement().getPadding();
                // The destination is the placement box shrunk by the padding; e.g. x 10, width
                // 100, left 5 and right 5 give left 15 and right 105.
                RectF destination = new RectF(position.getX() + padding.getLeft(), position.getY() + padding.getTop(),
                        position.getX() + position.getWidth() - padding.getRight(),
                        position.getY() + position.getHeight() - padding.getBottom());

                // Draws on a mutable copy, so the shared base bitmap stays unchanged for other
                // layers.
                Bitmap finalBitmap = mBaseContainer.copy(mBaseContainer.getConfig(), true);
                // FILTER_BITMAP_FLAG smooths the image as it is scaled.
                new Canvas(finalBitmap).drawBitmap(mContainer, null, destination, new Paint(Paint.FILTER_BITMAP_FLAG));
                Logger.d(TAG, "Image layer finished");
                return finalBitmap;
            }
        });
    }
}
