/*
 * Gson adapter that reads a Boolean leniently from a JSON boolean, number or string, and writes it
 * back as a plain JSON boolean or null.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    /**
     * Only null, the empty string and exactly "0" give false. "true" in any case and every other
     * text, even "false" or "no", give true.
     */
    public static boolean parseBoolean(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.equalsIgnoreCase("true")) return true;
        if (!str.equals("0")) return true;
        return false;
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        final JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case BOOLEAN:
                return in.nextBoolean();
            // Numbers are read as ints and only 1 is true, so 2 gives false here while the string
            // "2" gives true.
            case NUMBER:
                final int n = in.nextInt();
                return n == 1;
            case STRING:
                final String s = in.nextString();
                return parseBoolean(s);
            default:
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + token);
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value==null){
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
