/*
 * Checks that template JSON parses into layers with a placement and operations. Position and
 * padding values come out multiplied by the display density, and alignment names are matched
 * regardless of case. Missing padding, alignment or operations take defaults, and one invalid
 * layer makes the whole template invalid.
 */
package com.greedygame.android.core.imageprocess.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.greedygame.android.agent.GreedyConfiguration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateModelTest {

    @Before
    public void setUp() {
        // Initialised before any layer is parsed.
        GreedyConfiguration.init(RuntimeEnvironment.getApplication(), "http://localhost/");
    }

    @Test
    public void textLayerParsesWithItsPlacementAndOperations() throws Exception {
        // Fractional JSON numbers show that positions and padding are kept as floats rather than
        // rounded.
        TemplateModel template = new TemplateModel(new JSONObject("""
                {"layers": [{"type": "text", "path": "",
                  "placement": {"position": {"x": 10.5, "y": 20.7, "width": 100.2, "height": 40.4},
                                "padding": {"left": 1, "right": 2.5, "top": 3, "bottom": 4},
                                "alignment": {"x": "left", "y": "BOTTOM"}},
                  "operations": [{"name": "use_title"}, {"name": "color", "argument": "#FF0000"},
                                 {"name": "stroke", "color": "#0000FF", "width": 3.5},
                                 {"name": "opacity", "argument": 0.5}]}]}"""));
        // The density is read from Robolectric's display metrics, and every expected size is the
        // JSON value times it; at density 2, x 10.5 would be 21.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;

        assertTrue(template.isValid());
        Layer layer = template.getLayers().get(0);
        assertEquals(LayerType.TEXT, layer.getType());
        assertTrue(layer.hasTitleOperation());
        Position position = layer.getPlacement().getPosition();
        assertEquals(10.5f * density, position.getX(), 0.01);
        assertEquals(20.7f * density, position.getY(), 0.01);
        assertEquals(100.2f * density, position.getWidth(), 0.01);
        assertEquals(40.4f * density, position.getHeight(), 0.01);
        Padding padding = layer.getPlacement().getPadding();
        assertEquals(1f * density, padding.getLeft(), 0.01);
        assertEquals(2.5f * density, padding.getRight(), 0.01);
        assertEquals(3f * density, padding.getTop(), 0.01);
        assertEquals(4f * density, padding.getBottom(), 0.01);
        assertEquals(XAlignment.LEFT, layer.getPlacement().getAlignment().getX());
        // "BOTTOM" in capitals parses to the same constant as a lower-case name.
        assertEquals(YAlignment.BOTTOM, layer.getPlacement().getAlignment().getY());

        // Operations keep their JSON order: use_title at 0, color at 1, stroke at 2 and opacity at
        // 3.
        assertEquals(OperationName.COLOR, layer.getOperationModels().get(1).getName());
        assertEquals("#FF0000", layer.getOperationModels().get(1).getArgument());
        OperationModel stroke = layer.getOperationModels().get(2);
        // A stroke keeps its colour and width in their own fields rather than in the argument.
        assertEquals("#0000FF", stroke.getColor());
        assertEquals(3.5f, stroke.getWidth(), 0.001);
        // The opacity argument stays a number and is compared through its text, "0.5".
        assertEquals("0.5", layer.getOperationModels().get(3).getArgument().toString());
    }

    @Test
    public void missingPartsGiveDefaultsAndInvalidLayers() throws Exception {
        // A layer with only a type and a size is valid, with centred alignment, zero padding and
        // no title operation.
        Layer plain = new Layer(new JSONObject("""
                {"type": "image", "placement": {"position": {"width": 10, "height": 10}}}"""));
        assertTrue(plain.isValid());
        assertFalse(plain.hasTitleOperation());
        assertEquals(XAlignment.CENTER, plain.getPlacement().getAlignment().getX());
        assertEquals(YAlignment.CENTER, plain.getPlacement().getAlignment().getY());
        assertEquals(0f, plain.getPlacement().getPadding().getLeft(), 0);

        // Rejected layers: an unknown type "video", a text layer of zero width, and a frame with
        // no placement.
        String[] invalid = {
                "{\"type\": \"video\", \"placement\": {\"position\": {\"width\": 10, \"height\": 10}}}",
                "{\"type\": \"text\", \"placement\": {\"position\": {\"width\": 0, \"height\": 10}}}",
                "{\"type\": \"frame\"}",
        };
        for (String layerJson : invalid) {
            assertFalse(layerJson, new Layer(new JSONObject(layerJson)).isValid());
            // Wrapping the same bad layer alone in a template makes the template invalid as well.
            TemplateModel template = new TemplateModel(new JSONObject("{\"layers\": [" + layerJson + "]}"));
            assertFalse(layerJson, template.isValid());
        }
    }
}
