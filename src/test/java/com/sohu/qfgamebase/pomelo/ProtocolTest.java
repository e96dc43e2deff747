package com.sohu.qfgamebase.pomelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.Test;

/** A chat or game request as the pomelo connector reads it: id, route length, route, then the JSON body. */
public class ProtocolTest {

    @Test
    public void aRequestCarriesItsIdBigEndianThenTheRouteThenTheBody() throws Exception {
        String packet = Protocol.encode(0x0102C8FF, "chat.send", new JSONObject("{\"msg\":\"hi\"}"));

        assertEquals("\u0001\u0002\u00c8\u00ff\u0009chat.send{\"msg\":\"hi\"}", packet);
    }

    @Test
    public void aRouteLongerThanItsOneByteLengthIsRefused() {
        String route = "r".repeat(256);
        assertEquals(255, Protocol.encode(0, route.substring(1), new JSONObject()).charAt(4));
        assertThrows(RuntimeException.class, () -> Protocol.encode(0, route, new JSONObject()));
    }
}
