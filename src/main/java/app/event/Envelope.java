/*
 * Event carrying a string key, a payload fixed at construction and a mutable map of named extras.
 */
package app.event;

public class Envelope<T> implements EventSource.Event {

    public final String key;
    public final T payload;

    public androidx.collection.ArrayMap<String, Object> extras = new androidx.collection.ArrayMap<>();

    public Envelope(String key, T payload) {
        this.key = key;
        this.payload = payload;
    }

    public T getPayload(){
        return payload;
    }

    /**
     * Unchecked cast: a wrong type fails with ClassCastException where the result is used, and a
     * missing key gives null.
     */
    public <T> T getExtra(String key) {
        return (T) extras.get(key);
    }

    public String getKey() {
        return key;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
