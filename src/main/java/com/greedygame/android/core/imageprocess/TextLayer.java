package com.greedygame.android.core.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.CampaignErrorCodes;
import com.greedygame.android.core.imageprocess.model.OperationModel;
import com.greedygame.android.core.imageprocess.model.OperationName;
import com.greedygame.android.core.imageprocess.model.XAlignment;
import com.greedygame.android.core.imageprocess.model.YAlignment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Perform image operations on text layers with title or cta as text
 */
class TextLayer extends LayerProcessor {

    /**
     * Font size bounds in SP. The constructor converts them to pixels, which is the unit every
     * size comparison in this class uses.
     */
    public static final float MAX_TEXT_SIZE = 70f;
    public static final float MIN_TEXT_SIZE = 10f;
    // Debug tag
    private static final String TAG = TextLayer.class.getSimpleName();
    // Font size bounds, converted from SP to pixels.
    private float mMaxFontSize;
    private float mMinFontSize;

    /**
     * Initializes common variables required
     *
     * @param builder The builder object
     */
    TextLayer(Builder builder) {
        super(builder);
        mMaxFontSize = DisplayHelper.convertSpToPixels(MAX_TEXT_SIZE, mContext);
        mMinFontSize = DisplayHelper.convertSpToPixels(MIN_TEXT_SIZE, mContext);
    }

    /**
     * Entry point of the text layer operations. Determines which type of text to show as this layer
     * is being repeated for title or cta and then applies the required settings like font, color etc
     *
     * @param executor The executor service to run the operations on.
     */
    @Override
    public Future<Bitmap> start(ExecutorService executor) {

        // Enclose the text layer heavy operation inside a callable
        return executor.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // Runs on the executor thread. The Future yields null when the text cannot be
                // fitted, and mError then holds the reason.
                Logger.d(TAG, "Text layer started");
                // The layer surface is sized from the placement, whose getters return pixels. The
                // int cast drops fractions. It shares the base bitmap's config so the two can be
                // composited.
                mContainer = Bitmap.createBitmap(((int) mLayer.getPlacement().getPosition().getWidth()), ((int) mLayer.getPlacement().getPosition().getHeight()), mBaseContainer.getConfig());
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                // Iterate over the operations and apply the same
                OperationModel operationModel;
                // Operations apply in list order, so a later COLOR or FONT replaces an earlier
                // one. STROKE and OPACITY are handled in drawCenter, and other names are
                // ignored here.
                for (int i = 0; i < mOperationModels.size(); i++) {
                    operationModel = mOperationModels.get(i);
                    if (operationModel.getName() == OperationName.COLOR) {
                        paint.setColor(Color.parseColor(operationModel.getArgument().toString()));
                    } else if (operationModel.getName() == OperationName.FONT) {
                        AssetManager assetManager = CampaignManager.getInstance().getAssetManager();
                        // The font argument is a key that the asset manager maps to a cached
                        // file path.
                        Typeface typeface = Typeface.createFromFile(assetManager.getCachedPath(operationModel.getArgument().toString()).toString());
                        paint.setTypeface(typeface);
                    }
                }
                float textSize = 0;
                if (mLayer.hasTitleOperation()) {
                    // First the size grows until one line fills the width. Then it shrinks in
                    // steps of 2 until the text, wrapped at that width, fits the height. The title
                    // is used whenever a use_title operation is present, otherwise the CTA.
                    textSize = determineMaxTextSize(paint, getTitle(), (mContainer.getWidth()));
                    // Measure the expected text height here
                    int height;
                    // Iterate on the textsize to get the reduced height
                    do {
                        // The measured height includes line wrapping, so long text can end well
                        // below the size that fitted the width.
                        height = getHeight(mContext, getTitle(), textSize, mContainer.getWidth(), paint.getTypeface());
                        textSize -= 2;
                    }
                    while (height > mContainer.getHeight());
                    Logger.d(TAG, "Output text size: " + textSize + " Max width: " + mContainer.getWidth() +
                            " Text: " + getTitle());

                } else {
                    // This applies the same width-then-height fitting as the title branch, to the
                    // CTA text.
                    textSize = determineMaxTextSize(paint, getCta(), (mContainer.getWidth()));
                    // Measure the expected text height here
                    int height;
                    // Iterate on the textsize to get the reduced height
                    do {
                        height = getHeight(mContext, getCta(), textSize, mContainer.getWidth(), paint.getTypeface());
                        textSize -= 2;
                    }
                    while (height > mContainer.getHeight());
                    Logger.d(TAG, "Output text size: " + textSize + " Max width: " + mContainer.getWidth() +
                            " Text: " + getCta());
                }
                Bitmap finalBitmap = null;
                // No bitmap is produced below the minimum size. Callers get null from the Future
                // and the message in mError.
                if (textSize < mMinFontSize) {
                    Logger.d(TAG, "[ERROR] Text is too small to render");
                    mError = CampaignErrorCodes.FONT_SIZE_SMALL_TO_RENDER;
                } else {
                    paint.setTextSize(textSize);
                    // Text is drawn centered on a scratch bitmap of the text's size, with room for
                    // the stroke and anti-aliasing, then copied into mContainer by alignment.
                    String text = mLayer.hasTitleOperation() ? getTitle() : getCta();
                    Rect textBounds = new Rect();
                    paint.getTextBounds(text, 0, text.length(), textBounds);
                    OperationModel strokeOperation = findStrokeOperation();
                    int margin = 2 + (strokeOperation == null ? 0 : (int) Math.ceil(strokeOperation.getWidth()));
                    Bitmap containerBitmap = Bitmap.createBitmap(textBounds.width() + margin, textBounds.height() + margin, mContainer.getConfig());
                    Canvas canvas = new Canvas(containerBitmap);
                    // Draw the text on the center of the surface
                    drawCenter(canvas, paint, text);

                    Canvas mainCanvas = new Canvas(mContainer);
                    alignment(mainCanvas, containerBitmap);
                    // The result is a new bitmap. The base is copied first and the layer drawn
                    // over it at the placement offset, so mBaseContainer itself is only read.
                    finalBitmap = Bitmap.createBitmap(mBaseContainer.getWidth(), mBaseContainer.getHeight(), mBaseContainer.getConfig());
                    Canvas finalCanvas = new Canvas(finalBitmap);
                    finalCanvas.drawBitmap(mBaseContainer, new Matrix(), null);
                    finalCanvas.drawBitmap(mContainer, mLayer.getPlacement().getPosition().getX(), mLayer.getPlacement().getPosition().getY(), null);

                    Logger.d(TAG, "Text layer finished");
                }
                return finalBitmap;
            }
        });
    }

    /**
     * Each of the three lookups below returns the first operation with its name, or null. Later
     * duplicates are ignored.
     */
    private OperationModel findStrokeOperation() {
        OperationModel operationToReturn = null;
        for (OperationModel operationModel : mOperationModels) {
            if (operationModel.getName() == OperationName.STROKE) {
                operationToReturn = operationModel;
                break;
            }
        }
        return operationToReturn;
    }

    private OperationModel findColorOperation() {
        OperationModel operationToReturn = null;
        for (OperationModel operationModel : mOperationModels) {
            if (operationModel.getName() == OperationName.COLOR) {
                operationToReturn = operationModel;
                break;
            }
        }
        return operationToReturn;
    }

    private OperationModel findOpacityOperation() {
        OperationModel operationToReturn = null;
        for (OperationModel operationModel : mOperationModels) {
            if (operationModel.getName() == OperationName.OPACITY) {
                operationToReturn = operationModel;
                break;
            }
        }
        return operationToReturn;
    }

    /**
     * Determines the text size which fits in the given width
     *
     * @param paint    Supply the paint object with mTypeface applied to determine the max text size
     * @param text     The actual text content
     * @param maxWidth Maximum container width
     * @return The max text size generated out of the paint
     */
    private int determineMaxTextSize(Paint paint, String text, float maxWidth) {
        // Starts at 1 and grows by 1, so the result is at least 1. It stops at the first size
        // whose width reaches maxWidth, or at the cap. If size 30 measures under the width and 31
        // does not, 31 is returned.
        int size = 0;

        do {
            paint.setTextSize(++size);
        } while (paint.measureText(text) < maxWidth && size < mMaxFontSize);

        return size;
    }

    /**
     * Measures the text as a TextView lays it out in the given typeface. Width is capped at
     * maxWidth so lines wrap, and height is unconstrained, so the result is the full wrapped
     * height in pixels. textSize must be in pixels.
     */
    public static int getHeight(Context context, String text, float textSize, int maxWidth, Typeface typeface) {
        // textSize is expected to be in pixels
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTypeface(typeface);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * @param paint        the paint object which has some mTypeface applied already
     * @param desiredWidth The max allowed value for the width of the view
     * @param text         The actual text
     * @return The maximum text size that can fit in the given width
     */
    private float setTextSizeForWidth(Paint paint, float desiredWidth, String text) {

        // Pick a reasonably large value for the test. Larger values produce smoother results.
        final float testTextSize = 70f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return testTextSize * desiredWidth / bounds.width();
    }

    /**
     * Based on the given bounds, aligns the text in the center and draws it one the canvas
     *
     * @param canvas Canvas to draw on
     * @param paint  Paint object with the updated mTypeface styles and text size applied
     * @param text   The actual text content
     */
    private void drawCenter(Canvas canvas, Paint paint, String text) {
        // r first holds the canvas clip and is then reused for the text bounds, so the canvas size
        // must be read before it is overwritten.
        Rect r = new Rect();
        canvas.getClipBounds(r);
        int cHeight = r.height();
        int cWidth = r.width();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), r);
        // Text bounds are relative to the baseline origin, so left and bottom are subtracted to
        // center the ink. With a 200x50 canvas and bounds left 2, width 100, height 20, bottom 5:
        // x = 100 - 50 - 2 = 48 and y = 25 + 10 - 5 = 30.
        float x = cWidth / 2f - r.width() / 2f - r.left;
        float y = cHeight / 2f + r.height() / 2f - r.bottom;
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);

        // With a stroke, the outline is drawn first and the fill on top, so the fill covers the
        // inner half of the stroke. Without a color operation only the outline is drawn.
        OperationModel strokeOperation = findStrokeOperation();
        OperationModel opacityOperation = findOpacityOperation();

        // Draw a stroke here if available else normal text

        if (strokeOperation != null) {
            // Draw the stroke first and the style the text color
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(10);
            // The stroke color comes from the operation's own color field, not its argument.
            // setColor also resets alpha, so opacity has to be applied after it.
            paint.setColor(Color.parseColor(strokeOperation.getColor()));

            if (opacityOperation != null) {
                // The opacity argument is a fraction of 255, so 0.5 gives alpha 127.
                paint.setAlpha((int) (255 * (Float.valueOf(opacityOperation.getArgument().toString()))));
            }

            paint.setStrokeWidth(strokeOperation.getWidth());
            canvas.drawText(text, x, y, paint);

            // Check if color operation is available

            OperationModel colorOperation = findColorOperation();

            if (colorOperation != null) {
                paint.setStyle(Paint.Style.FILL);
                // The fill color is set again here, so opacity is applied a second time after it.
                paint.setColor(Color.parseColor(colorOperation.getArgument().toString()));

                if (opacityOperation != null) {
                    paint.setAlpha((int) (255 * (Float.valueOf(opacityOperation.getArgument().toString()))));
                }

                canvas.drawText(text, x, y, paint);

            }
        } else {
            // A plain fill using the color and font chosen in start, at the layer's opacity.
            if (opacityOperation != null) {
                paint.setAlpha((int) (255 * (Float.valueOf(opacityOperation.getArgument().toString()))));
            }

            canvas.drawText(text, x, y, paint);
        }

    }

    /**
     * Aligns the bitmap on the canvas based on the alignment details provided in the json.
     *
     * @param canvas The canvas to draw on
     * @param bitmap The layer bitmap
     */
    private void alignment(Canvas canvas, Bitmap bitmap) {
        XAlignment xAlignment = mLayer.getPlacement().getAlignment().getX();
        YAlignment yAlignment = mLayer.getPlacement().getAlignment().getY();

        // Offsets place the bitmap against the canvas edges. Both start at 0, which means left and
        // top.
        int x = 0, y = 0;
        switch (xAlignment) {
            case CENTER:
                x = (canvas.getWidth() - bitmap.getWidth()) / 2;
                break;
            case LEFT:
                x = 0;
                break;
            case RIGHT:
                x = canvas.getWidth() - bitmap.getWidth();
                break;
        }

        switch (yAlignment) {
            case CENTER:
                y = (canvas.getHeight() - bitmap.getHeight()) / 2;
                break;
            case TOP:
                y = 0;
                break;
            case BOTTOM:
                y = canvas.getHeight() - bitmap.getHeight();
                break;
        }

        canvas.drawBitmap(bitmap, x, y, null);
    }

    /**
     * Retrieves the cta text
     *
     * @return The cta text assigned by the server
     */
    public String getCta() {
        return mNativeAdAsset.getCTA();
    }

    /**
     * Retrieves the title text
     *
     * @return The title text assigned by the server
     */
    public String getTitle() {
        return mNativeAdAsset.getTitle();
    }

}
