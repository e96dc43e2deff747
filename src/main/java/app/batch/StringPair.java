/*
 * A key with an optional value, compared and hashed by both strings.
 */
package app.batch;

import android.text.TextUtils;

public class StringPair {
    public String key;
    public String value;

    public StringPair(String k, String v) {
        key = k;
        value = v;
    }

    public static StringPair ofKey(String k) {
        return new StringPair(k, null);
    }

    public static StringPair of(String k, String v) {
        return new StringPair(k, v);
    }

    @Override
    public String toString() {
        // Yields "a,b" for key a and value b, or just "a" when value is null.
        return key + "" + ( value!=null ? "," + value : "");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StringPair) {
            StringPair p = (StringPair) obj;
            // TextUtils.equals treats two nulls as equal.
            return TextUtils.equals(p.key, key) && TextUtils.equals(p.value, value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sum of both hashes, consistent with equals; a null part counts as 0.
        return (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }
}
