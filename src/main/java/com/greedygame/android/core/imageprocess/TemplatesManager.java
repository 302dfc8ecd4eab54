/*
 * Turns each unit of the campaign under download into a rendered PNG. prepareTemplates gathers
 * every layer path and font argument from the units' templates, has the asset manager cache them
 * under the campaign's templates folder, and on success hands the same campaign to renderUnits.
 * renderUnits sizes one bitmap per unit and passes it through a LayerProcessor for each layer in
 * turn on the shared single-thread executor. It waits for each layer's result, then writes the
 * final bitmap to the campaign's units folder. It reports once: a failure reason, or one asset per
 * unit in unit order.
 */
package com.greedygame.android.core.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.CampaignErrorCodes;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.campaign.units.UnitData;
import com.greedygame.android.core.imageprocess.model.Layer;
import com.greedygame.android.core.imageprocess.model.OperationModel;
import com.greedygame.android.core.imageprocess.model.OperationName;
import com.greedygame.android.core.imageprocess.model.Position;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders one image a unit of the campaign under download: caches the files its templates name,
 * draws each template's layers in order on one bitmap and saves it as a PNG.
 */
public class TemplatesManager {

    private static final String TAG = TemplatesManager.class.getSimpleName();
    /**
     * Relative to the folder handed to the asset manager and prefixed by the campaign id, so
     * template files for campaign "c1" go under "c1/templates/".
     */
    private static final String TEMPLATES_PATH = "templates" + File.separator;
    /**
     * Rendered images go under the app cache dir, e.g. cacheDir/c1/units/<unit id>.png for
     * campaign "c1".
     */
    private static final String UNITS_PATH = "units" + File.separator;
    // Layers are drawn one at a time, off the thread that waits for them.
    private static final ExecutorService LAYER_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Success carries one Asset per unit, in the order of campaign.getUnits(); failure carries one
     * of the CampaignErrorCodes values.
     */
    public interface TemplateListener {
        void onTemplatePreparationSuccess(List<Asset> assets);

        void onTemplatePreparationFailed(@CampaignErrorCodes String reason);
    }

    /**
     * A unit without a template fails at once; otherwise the answer comes on the asset manager's
     * background thread.
     */
    public void prepareTemplates(final NativeMediatedAsset nativeMediatedAsset, final TemplateListener listener) {
        // The campaign is captured here and passed on, so rendering uses these units even if the
        // campaign under download changes before caching finishes.
        final Campaign campaign = CampaignManager.getInstance().getCampaignUnderDownload();
        List<String> urls = new ArrayList<>();
        // The first unit without a template ends the call; no download starts and later units
        // aren't checked.
        for (UnitData unitData : campaign.getUnits()) {
            if (unitData.getTemplate() == null) {
                listener.onTemplatePreparationFailed(CampaignErrorCodes.TEMPLATE_NOT_AVAILABLE_FOR_A_UNIT);
                return;
            }
            for (Layer layer : unitData.getTemplate().getLayers()) {
                // Layers without a path (null or empty) add nothing; the same path used by several
                // layers or units is added again each time.
                if (!TextUtils.isEmpty(layer.getPath())) {
                    urls.add(layer.getPath());
                }
                for (OperationModel operationModel : layer.getOperationModels()) {
                    // Font operations name a file too, so their argument's string form is cached
                    // alongside the images.
                    if (operationModel.getName() == OperationName.FONT) {
                        urls.add(operationModel.getArgument().toString());
                    }
                }
            }
        }
        // The list is handed over even when empty, e.g. when no layer has a path or font.
        CampaignManager.getInstance().getAssetManager().downloadAssets(urls, campaign.getId() + File.separator + TEMPLATES_PATH,
                new AssetManager.CacheListener() {
                    @Override
                    public void onAssetsCacheSuccess() {
                        // Runs where the asset manager calls back, on its background thread.
                        renderUnits(campaign, nativeMediatedAsset, listener);
                    }

                    @Override
                    public void onAssetsCacheFailed(@NonNull String reason) {
                        Logger.d(TAG, "[ERROR] Template assets not cached: " + reason);
                        listener.onTemplatePreparationFailed(CampaignErrorCodes.TEMPLATE_ASSET_DOWNLOAD_FAILED);
                    }
                });
    }

    /**
     * Relies on every unit having a template, which prepareTemplates checked before caching. The
     * first failing layer or save ends the call with that reason, and files already written for
     * earlier units stay on disk.
     */
    private void renderUnits(Campaign campaign, NativeMediatedAsset nativeMediatedAsset, TemplateListener listener) {
        Context context = GreedyConfiguration.getContext();
        File folder = new File(context.getCacheDir(), campaign.getId() + File.separator + UNITS_PATH);
        // mkdirs returns false when the folder already exists; a folder that can't be made
        // surfaces as the save error below.
        folder.mkdirs();
        List<Asset> assets = new ArrayList<>();
        for (UnitData unitData : campaign.getUnits()) {
            List<Layer> layers = unitData.getTemplate().getLayers();
            // The bitmap covers every layer's placement.
            float width = 1;
            float height = 1;
            for (Layer layer : layers) {
                Position position = layer.getPlacement().getPosition();
                width = Math.max(width, position.getX() + position.getWidth());
                height = Math.max(height, position.getY() + position.getHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height), Bitmap.Config.ARGB_8888);
            try {
                for (Layer layer : layers) {
                    // Each processor draws on the bitmap returned for the previous layer; get()
                    // blocks this thread until that layer is done, which keeps the layer order.
                    LayerProcessor processor = new LayerProcessor.Builder(context).layer(layer).baseContainer(bitmap)
                            .nativeAdAsset(nativeMediatedAsset).build();
                    bitmap = processor.start(LAYER_EXECUTOR).get();
                    // A null result means the processor failed, and its own error code is passed
                    // on.
                    if (bitmap == null) {
                        listener.onTemplatePreparationFailed(processor.getError());
                        return;
                    }
                }
            } catch (Exception e) {
                // Covers interruption or an execution failure from get(), and anything the builder
                // throws.
                Logger.d(TAG, "[ERROR] Layer processing failed: " + e);
                listener.onTemplatePreparationFailed(CampaignErrorCodes.PROCESSING_FAILED_WITH_EXCEPTION);
                return;
            }
            // Named by unit id, so rendering the same campaign again overwrites the file.
            File file = new File(folder, unitData.getId() + ".png");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 is ignored; the stream closes when the
                // try block ends.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (IOException e) {
                Logger.d(TAG, "[ERROR] Unit image not saved: " + e.getMessage());
                listener.onTemplatePreparationFailed(CampaignErrorCodes.ADUNIT_FILE_SAVE_ERROR);
                return;
            }
            // Only saved units reach the list, and it is handed over only after every unit
            // succeeded.
            assets.add(new Asset(unitData, file.getPath()));
        }
        listener.onTemplatePreparationSuccess(assets);
    }
}
