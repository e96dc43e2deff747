package config;

/** Log tag under which the recorder writes the statistics events it sends (event numbers 109xxx). */
public class StatTags {
    public static final String TAG = "QlyStat";

    private StatTags() {
    }
}
