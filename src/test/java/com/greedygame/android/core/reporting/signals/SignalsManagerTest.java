/*
 * Checks that SignalsManager POSTs a signal to /signals as one JSON object. The object must hold
 * the signal's name, a time no earlier than the call, each SignalData as a top-level field, and
 * the properties added before the call.
 */
package com.greedygame.android.core.reporting.signals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.greedygame.android.CampaignTestCase;

import org.json.JSONObject;
import org.junit.Test;

public class SignalsManagerTest extends CampaignTestCase {

    @Test
    public void signalIsPostedWithItsDataAndTheProperties() throws Exception {
        long before = System.currentTimeMillis();
        // The property must appear in the body under the key uii_load_ts.
        SignalsManager.getInstance().addProperty(SignalsManager.Property.UII_LOAD_TIMESTAMP, SignalValue.create(1234L));
        SignalsManager.getInstance().onSignal("unit_click", new SignalData("unit_id", SignalValue.create("u1")),
                new SignalData("time_since_unit_shown", SignalValue.create(3500L)));

        String request = awaitRequest("unit_click");
        assertTrue(request, request.startsWith("POST /signals {"));
        // The JSON starts at the first brace after the request line.
        JSONObject signal = new JSONObject(request.substring(request.indexOf('{')));
        assertEquals("unit_click", signal.getString("name"));
        assertTrue(signal.getLong("time") >= before);
        assertEquals("u1", signal.getString("unit_id"));
        assertEquals(3500L, signal.getLong("time_since_unit_shown"));
        assertEquals(1234L, signal.getLong("uii_load_ts"));
    }
}
