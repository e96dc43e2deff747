/*
 * Gson adapter that reads a "yyyy-MM-dd HH:mm:ss" string as epoch milliseconds, using the device's
 * default time zone and locale, and writes a Long as a JSON number or null.
 */
package com.sohu.qianfan.homepage.bean;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Str2LongTimeAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        // Any token other than a string, JSON null included, throws JsonParseException.
        switch (in.peek()) {
            case STRING:
                String time = in.nextString();
                return toLong(time);
            default:
                final JsonToken token = in.peek();
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + token);
        }
    }

    /**
     * A string that fails to parse is printed and becomes 0 rather than an error.
     */
    private static long toLong(String time) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            long l = df.parse(time).getTime();
            return l;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0l;
    }
}
