/*
 * Holds a route of four colon-separated parts: id:name:group:extra. parts[0] keeps the id text,
 * and the id field holds it parsed as an int. Parsing splits into at most four pieces, so extra
 * may itself contain colons. toString joins the parts back with colons, writing nothing for null
 * parts.
 */
package route;

/**
 * A route entry bean.
 * <p>
 * Route format is "id:name:group:extra",<br/>
 * when get this instance, can get the each part: id, name, group, extra<br/>
 * id : route id.<br/>
 * <p>
 */
public class RouteEntry {

    public static final int TYPE_UNKNOWN = 0;

    public static final int TYPE_LIVE = 1;

    public static final int TYPE_VIDEO = 2;

    public static final int TYPE_ANCHOR = 3;

    public static final int TYPE_HOT = 4;

    public static final int TYPE_CATEGORY = 5;

    public static final int TYPE_SEARCH = 6;

    public static final int TYPE_WEB = 7;

    public static final int TYPE_OTHER = 8;

    public static final int SUB_NONE = 0;

    public static final int SUB_FIRST = 1;

    public static final int SUB_SECOND = 2;

    public static final int SUB_THIRD = 3;

    public static final int SUB_FOURTH = 4;

    public int id;

    /**
     * Fixed length four: index 0 is id, 1 is name, 2 is group, 3 is extra.
     */
    public final String[] parts = new String[4];

    public RouteEntry(int id, String name, String group2, String extra) {
        this.id = id;
        this.parts[1] = name;
        this.parts[0] = id + "";
        this.parts[2] = group2;
        this.parts[3] = extra;
    }

    /* format id:name:group:extra */
    public RouteEntry(String route) {
        // Example: "12:live:hot:a:b" gives 12, live, hot and "a:b". With "12" alone, name, group
        // and extra stay null. A non-numeric first part makes parseInt throw.
        String[] split = route.split(":", 4);
        for (int i = 0; i < split.length; i++) {
            parts[i] = split[i];
            if (i == 0) {
                id = Integer.parseInt(split[i]);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String str : parts) {
            sb.append(':');
            if (str != null)
                sb.append(str);
        }
        // substring(1) drops the leading colon. Parts 12, live, null, null produce "12:live::".
        return sb.substring(1);
    }

    public String getExtra() {
        return parts[3];
    }

    public String getGroup() {
        return parts[2];
    }

    public String getName() {
        return parts[1];
    }

    public int getId() {
        return id;
    }

    /**
     * Only parts[1] changes; id and the other parts are untouched.
     */
    public void setName(String name) {
        parts[1] = name;
    }
}
