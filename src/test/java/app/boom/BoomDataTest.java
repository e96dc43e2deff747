/*
 * Checks how BoomData turns a bomb game socket message into a typed event, chosen by the message's
 * type field.
 */
package app.boom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bomb game's socket messages: each type becomes its event, the draw with who was hit. */
@RunWith(RobolectricTestRunner.class)
public class BoomDataTest {

    @Test
    public void drawMessageBecomesAPrizeEventWithItsPlayersAndUnknownTypesNone() throws Exception {
        // Type 4 is the draw; isBoom arrives as the string "1" or "0" and must read as a boolean,
        // both for the draw and for each player.
        BoomData draw = new BoomData(new JSONObject("{\"type\":4,\"prize\":300,\"isBoom\":\"1\",\"players\":["
                + "{\"uid\":\"u1\",\"nickname\":\"A\",\"isBoom\":\"1\"},{\"uid\":\"u2\",\"nickname\":\"B\",\"isBoom\":\"0\"}]}"));

        BoomData.BoomPrizeEvent prize = (BoomData.BoomPrizeEvent) draw.event;
        assertEquals(300, prize.prize);
        assertTrue(prize.isBoom);
        assertEquals(2, prize.players.size());
        assertEquals("u1", prize.players.get(0).uid);
        assertTrue(prize.players.get(0).isBoom);
        assertFalse(prize.players.get(1).isBoom);

        // An unknown type leaves event null rather than failing.
        assertNull(new BoomData(new JSONObject("{\"type\":99}")).event);
    }
}
