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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextLayerTest {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        GreedyConfiguration.init(RuntimeEnvironment.getApplication(), "http://localhost/");
    }

    @After
    public void tearDown() {
        executor.shutdown();
    }

    private LayerProcessor textLayer(String operations, int height, String title, String cta) throws Exception {
        Layer layer = new Layer(new JSONObject("{\"type\": \"text\", \"operations\": " + operations
                + ", \"placement\": {\"position\": {\"x\": 50, \"y\": 20, \"width\": 100, \"height\": " + height + "}}}"));
        NativeMediatedAsset asset = new NativeMediatedAsset(new JSONObject());
        asset.setTitle(title);
        asset.setCTA(cta);
        Bitmap base = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.WHITE);
        return new LayerProcessor.Builder(RuntimeEnvironment.getApplication()).layer(layer).baseContainer(base)
                .nativeAdAsset(asset).build();
    }

    /**
     * How many pixels are red inside and outside the placement (50, 20, 100 x 60).
     */
    private static int[] redPixels(Bitmap bitmap) {
        int[] counts = new int[2];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 100 && Color.blue(pixel) < 100) {
                    boolean inside = x >= 50 && x < 150 && y >= 20 && y < 80;
                    counts[inside ? 0 : 1]++;
                }
            }
        }
        return counts;
    }

    @Test
    public void titleOrCtaIsDrawnInsideThePlacementInTheColourGiven() throws Exception {
        String[][] cases = {
                {"[{\"name\": \"use_title\"}, {\"name\": \"color\", \"argument\": \"#FF0000\"}]", "Title", ""},
                {"[{\"name\": \"color\", \"argument\": \"#FF0000\"}]", "", "Go"},
        };
        for (String[] testCase : cases) {
            LayerProcessor processor = textLayer(testCase[0], 60, testCase[1], testCase[2]);
            Bitmap bitmap = processor.start(executor).get();
            assertNotNull(bitmap);
            assertEquals(200, bitmap.getWidth());
            int[] red = redPixels(bitmap);
            assertTrue("text drawn for " + testCase[0], red[0] > 20);
            assertEquals(0, red[1]);
            assertEquals(Color.WHITE, bitmap.getPixel(10, 10));
        }
    }

    @Test
    public void strokeIsDrawnUnderTheFill() throws Exception {
        LayerProcessor processor = textLayer("[{\"name\": \"use_title\"}, {\"name\": \"color\", \"argument\": \"#FF0000\"},"
                + " {\"name\": \"stroke\", \"color\": \"#0000FF\", \"width\": 6}]", 60, "Title", "");
        Bitmap bitmap = processor.start(executor).get();
        int blue = 0;
        for (int x = 50; x < 150; x++) {
            for (int y = 20; y < 80; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.blue(pixel) > 200 && Color.red(pixel) < 100) {
                    blue++;
                }
            }
        }
        assertTrue(blue > 20);
        assertTrue(redPixels(bitmap)[0] > 20);
    }

    @Test
    public void placementTooSmallForTheMinimumFontGivesNull() throws Exception {
        LayerProcessor processor = textLayer("[{\"name\": \"use_title\"}]", 5, "Title", "Go");
        assertNull(processor.start(executor).get());
        assertEquals("Font size too small to render", processor.getError());
    }
}
