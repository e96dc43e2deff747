/*
 * Gson adapter for timestamp fields that may arrive either as a number or as a "yyyy-MM-dd
 * HH:mm:ss" string; it yields epoch milliseconds and writes them back as a plain number.
 */
package app.util2;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTypeAdapter extends TypeAdapter<Long> {
    public final Long parseTimestamp(String dateStr){
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; the string
        // is read in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable string yields 0 rather than an exception.
        return  0L;
    }

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Long read(JsonReader reader) throws IOException {
        // Numbers are returned as they are with no unit conversion, so a field sent in seconds
        // stays in seconds.
        JsonToken token = reader.peek();
        switch (token) {
            case STRING:
                String text = reader.nextString();
                return parseTimestamp(text);
            case NUMBER:
                // nextLong accepts numbers that fit in a long.
                long number = reader.nextLong();
                return number;
            default:
                // Nulls, booleans, objects and arrays are consumed so the reader moves past the
                // value, and all of them read as 0, never null.
                reader.skipValue();
                return 0L;
        }
    }
}
