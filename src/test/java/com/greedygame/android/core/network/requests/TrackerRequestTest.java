/*
 * Checks that a tracker URL is requested with GET on the loopback server, with {ts} replaced by
 * the current time in milliseconds and any other query text kept as it is.
 */
package com.greedygame.android.core.network.requests;

import static org.junit.Assert.assertTrue;

import com.greedygame.android.CampaignTestCase;

import org.junit.Test;

public class TrackerRequestTest extends CampaignTestCase {

    @Test
    public void trackerIsRequestedWithItsMacrosApplied() throws Exception {
        long before = System.currentTimeMillis();
        new TrackerRequest(server.url("/impression?ts={ts}"), true).submit();
        new TrackerRequest(server.url("/clicked?id=7"), false).submit();

        String impression = awaitRequest("GET /impression");
        // parseLong needs the text after ts= to be the number alone, as in GET
        // /impression?ts=1234.
        long timestamp = Long.parseLong(impression.substring(impression.indexOf("ts=") + 3));
        assertTrue(impression, timestamp >= before && timestamp <= System.currentTimeMillis());
        awaitRequest("GET /clicked?id=7");
    }
}
