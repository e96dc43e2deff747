/*
 * Parses GiftSwitch JSON with a plain Gson, so the adapters on its fields do the reading. It
 * checks that 0/1, the strings "0"/"TRUE" and booleans map to off and on, and that an object value
 * raises JsonParseException.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sohu.qianfan.base.preference.GiftSwitch;

import org.junit.Test;

/** The server's switch config: a switch may come as a boolean, 0/1 or text, and reads as on or off. */
public class BooleanTypeAdapterTest {

    private static GiftSwitch parse(String json) {
        return new Gson().fromJson(json, GiftSwitch.class);
    }

    @Test
    public void switchesReadFromBooleansNumbersAndText() {
        GiftSwitch numbers = parse("{\"personalTab\":0,\"storeTab\":1}");
        assertFalse(numbers.isPersonalTab());
        assertTrue(numbers.isStoreTab());

        // "TRUE" in capitals reads as on, so text values are matched without regard to case.
        GiftSwitch text = parse("{\"personalTab\":\"0\",\"storeTab\":\"TRUE\"}");
        assertFalse(text.isPersonalTab());
        assertTrue(text.isStoreTab());

        // storeTab is absent here and still reads as on, so a missing switch keeps its default of
        // on.
        GiftSwitch plain = parse("{\"personalTab\":false}");
        assertFalse(plain.isPersonalTab());
        assertTrue(plain.isStoreTab());
    }

    @Test(expected = JsonParseException.class)
    public void aSwitchGivenAsAnObjectIsRejected() {
        parse("{\"personalTab\":{}}");
    }
}
