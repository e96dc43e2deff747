package app.telemetry;

import java.util.Map;

public abstract class ReportBuilder<T extends ReportBuilder> {
    public Map<String, String> headers;
    public String name;
    public Map<String, String> extras;
    public int level;
    public Object extra;

    /**
     * Sets the name.
     *
     * @return Instance of the builder for chaining.
     */
    @SuppressWarnings("unchecked")
    public T setName(String name) {
        // Returns this cast to T, so chained calls keep the subclass type. T must be that
        // subclass.
        this.name = name;
        return (T) this;
    }

    /**
     * Builds the request from what was set and wraps it in its call.
     */
    public abstract ExitHelper build();
}
