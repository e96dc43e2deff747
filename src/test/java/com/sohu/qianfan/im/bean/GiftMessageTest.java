/*
 * Checks GiftMessage's JSON constructor. One full gift broadcast has each field checked, and a
 * minimal one checks the gift-box code mapping, a level without an underscore and a literal "null"
 * svgaKey. Robolectric supplies the platform's org.json classes that the constructor is given.
 */
package com.sohu.qianfan.im.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A gift broadcast from the room socket, read into what the chat list and gift effects show. */
@RunWith(RobolectricTestRunner.class)
public class GiftMessageTest {

    @Test
    public void giftBroadcastIsReadWithSenderAndShowFlags() throws Exception {
        // The sender name carries an HTML entity and msg carries a tag; the assertions below
        // expect both to be decoded or stripped.
        GiftMessage gift = new GiftMessage(new JSONObject("{\"userId\":\"u1\",\"userName\":\"A&amp;B\","
                + "\"level\":\"16_6\",\"pcarId\":\"12\",\"giftId\":\"2031\",\"giftName\":\"rose\",\"price\":\"10\","
                + "\"amount\":\"99\",\"bean\":\"990\",\"appShowType\":{\"appHit\":\"1\",\"appLuxury\":\"0\"},"
                + "\"animatable\":\"1\",\"svgaKey\":{\"text\":{\"k\":\"v\"}},\"msg\":\"<b>hi</b>\"}"));

        assertEquals("u1", gift.uid);
        assertEquals("A&B", gift.userName);
        // Traced: level "16_6" gives 16, the part before the underscore.
        assertEquals(16, gift.getLevel());
        assertEquals(12, gift.pcarId);
        assertEquals(2031, gift.giftId);
        assertEquals(10, gift.price);
        assertEquals(99, gift.amount);
        assertEquals("hi", gift.msg);
        // The nested appShowType flags "1" and "0" are read as true and false.
        assertTrue(gift.isAppHit);
        assertFalse(gift.isAppLuxury);
        assertTrue(gift.animatable);
        // svgaKey keeps its text map as a Gson tree, read here with getAsString.
        assertEquals("v", gift.svgaKey.getText().get("k").getAsString());
        assertFalse(GiftMessage.isSpecialGiftId(gift.giftId));
    }

    @Test
    public void giftBoxCodesMapToSpecialIdsAndOldLevelsStayWhole() throws Exception {
        // giftId "002" is a gift-box code and is expected to map to QF_FREE_TICKET_ID, not to the
        // number 2. The string "null" in svgaKey is expected to give a null field.
        GiftMessage ticket = new GiftMessage(new JSONObject("{\"giftId\":\"002\",\"amount\":\"1\",\"level\":\"7\",\"svgaKey\":\"null\"}"));

        assertEquals(GiftMessage.QF_FREE_TICKET_ID, ticket.giftId);
        assertTrue(GiftMessage.isSpecialGiftId(ticket.giftId));
        // A level with no underscore, "7", is read whole.
        assertEquals(7, ticket.getLevel());
        assertNull(ticket.svgaKey);
    }
}
