/*
 * Runs a LayerProcessor for one text layer on a white 200 x 100 base. The placement is 100 wide at
 * (50, 20), with the height given. start() runs it on a single-thread executor and returns a
 * Future holding the composited bitmap, or null with getError() set. The title and CTA come from a
 * NativeMediatedAsset built here, and a pixel counts as red when red is above 200 and green and
 * blue are below 100.
 */
package com.greedygame.android.core.imageprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.model.Layer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntPredicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextLayerTest {

    /**
     * A single thread is reused by every processor in a test and shut down after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        // Initialised with the application before any Layer is built, as TemplateModelTest also
        // does.
        GreedyConfiguration.init(RuntimeEnvironment.getApplication(), "http://localhost/");
    }

    @After
    public void tearDown() {
        executor.shutdown();
    }

    private LayerProcessor textLayer(String operations, int height, String title, String cta) throws Exception {
        // An empty alignment object, which leaves the layer's default alignment.
        return textLayer(operations, height, "{}", title, cta);
    }

    private LayerProcessor textLayer(String operations, int height, String alignment, String title, String cta) throws Exception {
        // With x 50, y 20, width 100 and height 60, the layer covers x 50 to 149 and y 20 to 79,
        // the box that redPixels and pixelsInside check.
        Layer layer = new Layer(new JSONObject("{\"type\": \"text\", \"operations\": " + operations
                + ", \"placement\": {\"position\": {\"x\": 50, \"y\": 20, \"width\": 100, \"height\": " + height + "},"
                + " \"alignment\": " + alignment + "}}"));
        NativeMediatedAsset asset = new NativeMediatedAsset(new JSONObject());
        asset.setTitle(title);
        asset.setCTA(cta);
        // A white base makes any drawn colour stand out, and (10, 10), outside the placement, must
        // stay white.
        Bitmap base = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.WHITE);
        return new LayerProcessor.Builder(RuntimeEnvironment.getApplication()).layer(layer).baseContainer(base)
                .nativeAdAsset(asset).build();
    }

    /**
     * How many pixels are red inside and outside the placement (50, 20, 100 x 60).
     */
    private static int[] redPixels(Bitmap bitmap) {
        // Index 0 counts red inside the placement and index 1 red outside it. The bounds assume
        // the height of 60 used by callers.
        int[] counts = new int[2];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 100 && Color.blue(pixel) < 100) {
                    // The right and bottom bounds are exclusive, so (150, 50) counts as outside.
                    boolean inside = x >= 50 && x < 150 && y >= 20 && y < 80;
                    counts[inside ? 0 : 1]++;
                }
            }
        }
        return counts;
    }

    private static int pixelsInside(Bitmap bitmap, IntPredicate test) {
        int count = 0;
        for (int x = 50; x < 150; x++) {
            for (int y = 20; y < 80; y++) {
                count += test.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void titleOrCtaIsDrawnInsideThePlacementInTheColourGiven() throws Exception {
        // Each row gives the operations, the title and the CTA. The second row has no use_title,
        // and its title is empty, so the CTA "Go" is what gets drawn.
        String[][] cases = {
                {"[{\"name\": \"use_title\"}, {\"name\": \"color\", \"argument\": \"#FF0000\"}]", "Title", ""},
                {"[{\"name\": \"color\", \"argument\": \"#FF0000\"}]", "", "Go"},
        };
        for (String[] testCase : cases) {
            LayerProcessor processor = textLayer(testCase[0], 60, testCase[1], testCase[2]);
            // get() blocks until the executor has finished drawing.
            Bitmap bitmap = processor.start(executor).get();
            assertNotNull(bitmap);
            assertEquals(200, bitmap.getWidth());
            int[] red = redPixels(bitmap);
            assertTrue("text drawn for " + testCase[0], red[0] > 20);
            // Nothing red outside the placement: the text is fitted or clipped to its box.
            assertEquals(0, red[1]);
            assertEquals(Color.WHITE, bitmap.getPixel(10, 10));
        }
    }

    @Test
    public void alignmentMovesTheTextToThePlacementEdges() throws Exception {
        LayerProcessor processor = textLayer("[{\"name\": \"use_title\"}, {\"name\": \"color\", \"argument\": \"#FF0000\"}]",
                60, "{\"x\": \"right\", \"y\": \"bottom\"}", "Hi", "");
        Bitmap bitmap = processor.start(executor).get();
        int left = 200, right = 0, bottom = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // Green below 100 picks out text pixels, since white has green 255.
                if (Color.green(bitmap.getPixel(x, y)) < 100) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // The placement spans x 50 to 149 and y 20 to 79. So left > 100 puts the text in the right
        // half, right >= 145 puts it within 5 pixels of the right edge, and bottom >= 75 puts it
        // within 5 pixels of the bottom.
        assertTrue("text from " + left + " to " + right, left > 100 && right >= 145);
        assertTrue("text bottom at " + bottom, bottom >= 75);
    }

    @Test
    public void opacityAppliesWithoutAStroke() throws Exception {
        // Red at half opacity over white comes out near (255, 128, 128). Its green is under 160,
        // so it shows up inside, but it is not under 100, so no pixel counts as red.
        LayerProcessor processor = textLayer("[{\"name\": \"use_title\"}, {\"name\": \"color\", \"argument\": \"#FF0000\"},"
                + " {\"name\": \"opacity\", \"argument\": 0.5}]", 60, "Title", "");
        Bitmap bitmap = processor.start(executor).get();
        assertTrue(pixelsInside(bitmap, pixel -> Color.green(pixel) < 160) > 20);
        assertEquals(0, redPixels(bitmap)[0]);
    }

    @Test
    public void strokeIsDrawnUnderTheFill() throws Exception {
        // A 6-wide blue stroke shows around the glyphs while the red fill stays on top, so both
        // colours are found inside the placement.
        LayerProcessor processor = textLayer("[{\"name\": \"use_title\"}, {\"name\": \"color\", \"argument\": \"#FF0000\"},"
                + " {\"name\": \"stroke\", \"color\": \"#0000FF\", \"width\": 6}]", 60, "Title", "");
        Bitmap bitmap = processor.start(executor).get();
        assertTrue(pixelsInside(bitmap, pixel -> Color.blue(pixel) > 200 && Color.red(pixel) < 100) > 20);
        assertTrue(redPixels(bitmap)[0] > 20);
    }

    @Test
    public void placementTooSmallForTheMinimumFontGivesNull() throws Exception {
        // With a 5-pixel placement, no font size at or above the minimum fits, so the Future
        // yields null and the error text is kept.
        LayerProcessor processor = textLayer("[{\"name\": \"use_title\"}]", 5, "Title", "Go");
        assertNull(processor.start(executor).get());
        assertEquals("Font size too small to render", processor.getError());
    }
}
