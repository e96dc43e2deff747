/*
 * Reads JSON objects into CustomRoomBroadcastMessage through read, then checks that acType picks
 * the payload class stored in object. Numbers sent as strings are parsed, HTML entities in names
 * are unescaped, and empty arrays leave list fields null. An unknown acType keeps its number but
 * gives no payload, and a missing one reads as 0. A non-numeric acType makes the constructor throw
 * NumberFormatException.
 */
package com.valsaro.qfsdkpomelo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room broadcasts of the in-room games and red packets, read into the payload their acType names. */
@RunWith(RobolectricTestRunner.class)
public class CustomRoomBroadcastMessageTest {

    private static CustomRoomBroadcastMessage read(String json) throws Exception {
        return new CustomRoomBroadcastMessage(new JSONObject(json));
    }

    @Test
    public void redPacketsOfEveryKindShareOnePayloadAndNameTheSenderWhenNoneIsGiven() throws Exception {
        CustomRoomBroadcastMessage.RedPackageBroadcast packet = null;
        // Each of the four red-packet acTypes must give a RedPackageBroadcast, but only the last
        // one read (acType 19) has its fields checked after the loop.
        for (String acType : new String[]{"11", "15", "16", "19"}) {
            Object payload = read("{\"acType\":\"" + acType + "\",\"uid\":\"u1\","
                    + "\"nickName\":\"A&amp;B\",\"coin\":\"500\",\"createtime\":\"1700\"}").object;
            assertTrue(payload instanceof CustomRoomBroadcastMessage.RedPackageBroadcast);
            packet = (CustomRoomBroadcastMessage.RedPackageBroadcast) payload;
        }
        assertEquals("A&B", packet.nickName);
        // The JSON has no sendNickName, so the sender's name falls back to the unescaped nickName,
        // "A&B".
        assertEquals("A&B", packet.sendNickName);
        // With no room id given, sendRoomId reads as an empty string, not null.
        assertEquals("", packet.sendRoomId);
        // coin and createtime arrive as strings "500" and "1700" and come out as an int and a
        // long.
        assertEquals(500, packet.coin);
        assertEquals(1700L, packet.createtime);
    }

    @Test
    public void quizAndEggBroadcastsCarryTheirRound() throws Exception {
        CustomRoomBroadcastMessage.FaAnchorAskBroadcast ask = (CustomRoomBroadcastMessage.FaAnchorAskBroadcast) read(
                "{\"acType\":\"70\",\"askId\":\"12\",\"askType\":\"1\",\"seq\":\"3\",\"title\":\"Q?\","
                        + "\"optiona\":\"x\",\"optiond\":\"y\"}").object;
        assertEquals(12, ask.askId);
        assertEquals(3, ask.seq);
        assertEquals("x", ask.optiona);
        assertEquals("y", ask.optiond);
        assertEquals(1, ((CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) read(
                "{\"acType\":\"71\",\"askId\":12,\"right\":1}").object).right);

        CustomRoomBroadcastMessage.EggsRedPacketSendBroadcast egg = (CustomRoomBroadcastMessage.EggsRedPacketSendBroadcast) read(
                "{\"acType\":\"66\",\"nickName\":\"&lt;Cy&gt;\",\"eggId\":\"4\",\"type\":\"1\"}").object;
        // "&lt;Cy&gt;" is unescaped to "<Cy>", just as "A&amp;B" became "A&B" in the red packet.
        assertEquals("<Cy>", egg.nickName);
        assertEquals(4, egg.eggId);
        assertEquals(1, egg.type);
    }

    @Test
    public void burstLightChartsAndResultsWithEmptyListsStillRead() throws Exception {
        CustomRoomBroadcastMessage.CoinsChartsBroadcast chart = (CustomRoomBroadcastMessage.CoinsChartsBroadcast) read(
                "{\"acType\":\"6\",\"count\":\"2\"}").object;
        assertEquals(2, chart.count);
        // A chart with only a count leaves top1 null.
        assertNull(chart.top1);
        CustomRoomBroadcastMessage.BrokenLightBroadcast light = (CustomRoomBroadcastMessage.BrokenLightBroadcast) read(
                "{\"acType\":\"7\",\"light\":3,\"lastMan\":[],\"richMan\":[],\"luckyMan\":[],\"superMan\":[]}").object;
        assertEquals(3, light.light);
        // Empty JSON arrays for lastMan and the other lists come out as null rather than empty
        // lists.
        assertNull(light.lastMan);
        assertNull(light.superMan);
    }

    @Test
    public void anUnknownOrMissingTypeCarriesNoPayloadAndAGarbledOneIsRefused() throws Exception {
        CustomRoomBroadcastMessage unknown = read("{\"acType\":\"65\"}");
        assertEquals(65, unknown.acType);
        assertNull(unknown.object);
        CustomRoomBroadcastMessage none = read("{\"nickName\":\"x\"}");
        assertEquals(0, none.acType);
        assertNull(none.object);
        // "7a" cannot be parsed as a number, so the read throws instead of falling back to 0 as
        // the missing acType does.
        assertThrows(NumberFormatException.class, () -> read("{\"acType\":\"7a\"}"));
    }
}
