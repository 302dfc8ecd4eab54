/*
 * Checks that the templates manager composes each unit's layers, in order, into one PNG per unit,
 * and that each failure kind reaches the listener as an "error:" state with its message. In the
 * good case, layers are drawn in list order: a green 100 x 100 frame, a blue image inset by its
 * padding, then red title text in the band from y 60 down. The bitmap checks rely on these sizes
 * coming out at one pixel per unit.
 */
package com.greedygame.android.core.imageprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.greedygame.android.CampaignTestCase;

import org.junit.Test;

public class TemplatesManagerTest extends CampaignTestCase {

    /**
     * Placeholders: the native image file, then the units array. The native map has a title and an
     * image but no icon.
     */
    private static final String CAMPAIGN = """
            {"id": "c3", "partner": {"name": "gg", "fill_type": "sdk", "native": {"title": "Title text", "image": "%s"}}, "units": %s}""";
    /**
     * Padding 10 left and right and 5 top and bottom: the 100 x 60 box draws the image over x 10
     * to 90 and y 5 to 55. So (50, 30) is blue while (5, 30) and (50, 2) still show the frame.
     */
    private static final String IMAGE_LAYER = """
            {"type": "image", "operations": [{"name": "source_from_map", "argument": "image"}],
             "placement": {"position": {"width": 100, "height": 60}, "padding": {"left": 10, "right": 10, "top": 5, "bottom": 5}}}""";
    /**
     * The path is a file reference to the frame PNG, or to a file that does not exist in the
     * failure case.
     */
    private static final String FRAME_LAYER = """
            {"type": "frame", "path": "%s", "placement": {"position": {"width": 100, "height": 100}}}""";
    /**
     * The text band starts at y 60. Height 40 fills the rest of the 100-pixel frame, while height
     * 5 is too small for any font.
     */
    private static final String TEXT_LAYER = """
            {"type": "text", "operations": [{"name": "use_title"}, {"name": "color", "argument": "#FF0000"}, {"name": "font", "argument": "%s"}],
             "placement": {"position": {"y": 60, "width": 100, "height": %d}}}""";

    /**
     * The text layer, in a font that the template names by URL.
     */
    private String textLayer(int height) throws Exception {
        // The font is a resource next to this class on the classpath, given to the template as a
        // URI string.
        return TEXT_LAYER.formatted(getClass().getResource("DejaVuSansMono.ttf").toURI(), height);
    }
    /**
     * Sources the "icon" map entry, which CAMPAIGN never provides, so this layer fails with "Icon
     * not cached".
     */
    private static final String ICON_LAYER = """
            {"type": "cta_icon", "operations": [{"name": "source_from_map", "argument": "icon"}],
             "placement": {"position": {"width": 50, "height": 50}}}""";

    /**
     * unit("u1", a, b) gives {"id": "u1", "template": {"layers": [a, b]}}.
     */
    private static String unit(String id, String... layers) {
        return "{\"id\": \"" + id + "\", \"template\": {\"layers\": [" + String.join(", ", layers) + "]}}";
    }

    @Test
    public void eachUnitGetsAPngOfItsLayers() throws Exception {
        String frame = FRAME_LAYER.formatted(png("frame", Color.GREEN));
        String[] layers = {frame, IMAGE_LAYER, textLayer(40)};
        // Both units share the same layers, so both PNGs must come out the same.
        load(CAMPAIGN.formatted(png("image", Color.BLUE), "[" + unit("u1", layers) + ", " + unit("u2", layers) + "]"));

        // Only the last state is checked; the full list is the failure message.
        assertEquals(states.toString(), "available:c3", states.get(states.size() - 1));
        assertEquals(2, manager.getActiveCampaign().getAssetsList().size());
        for (String unitId : new String[] {"u1", "u2"}) {
            String path = manager.getAsset(unitId).getPath();
            assertTrue(path.endsWith(unitId + ".png"));
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            assertEquals(100, bitmap.getWidth());
            assertEquals(100, bitmap.getHeight());
            assertEquals(Color.BLUE, bitmap.getPixel(50, 30));
            // The padding leaves the frame showing around the image.
            assertEquals(Color.GREEN, bitmap.getPixel(5, 30));
            assertEquals(Color.GREEN, bitmap.getPixel(50, 2));
            // Scans the text band, y 60 to 99. It counts strongly red pixels, and among them those
            // on column 0 or 99.
            int red = 0, edges = 0;
            for (int x = 0; x < 100; x++) {
                for (int y = 60; y < 100; y++) {
                    boolean isRed = Color.red(bitmap.getPixel(x, y)) > 200 && Color.green(bitmap.getPixel(x, y)) < 100;
                    red += isRed ? 1 : 0;
                    // The size is fitted in the layer's own font, so the text stays clear of the sides.
                    edges += isRed && (x == 0 || x == 99) ? 1 : 0;
                }
            }
            assertTrue(red > 20);
            assertEquals(0, edges);
        }
    }

    @Test
    public void failuresReachTheListenerWithTheirCode() throws Exception {
        // Each row gives a unit and its expected error: a frame file that does not exist, a unit
        // with no template, a 5-pixel text band, and an icon layer with no icon to draw.
        String[][] cases = {
                {unit("u1", FRAME_LAYER.formatted("file:/missing/frame.png")), "Template Asset download failed"},
                {"{\"id\": \"u1\"}", "Template not available for a unit"},
                {unit("u1", textLayer(5)), "Font size too small to render"},
                {unit("u1", ICON_LAYER), "Icon not cached"},
        };
        for (String[] testCase : cases) {
            load(CAMPAIGN.formatted(png("image", Color.BLUE), "[" + testCase[0] + "]"));
            // contains rather than an exact list, because other states come before and after the
            // error.
            assertTrue(states.toString(), states.contains("error:" + testCase[1]));
        }
    }
}
