package route;

/**
 * Encoding for id bytes and route string into a string.
 * <p>
 * format: iiiilmm...mm followed by the suffix<br/>
 * i: 4byte int = route id<br/>
 * l: 1byte int = route length<br/>
 * m: chars of <b>route</b><br/>
 */
public class RouteEncoder {

    public static final int HEADER_LENGTH = 5; //=4+1

    /**
     * The id is written big-endian into four chars, then the length into one char. Each route char
     * keeps only the low eight bits of its code point. route2 is appended unencoded. For example,
     * id 258 gives the header chars 0,0,1,2.
     */
    public static String encodeRoute(int id, String route, String route2) {

        // The length must fit in the single length byte.
        if (route.length() > 255)
            throw new RuntimeException("route max length is overflow.");

        // header
        byte[] bytes = new byte[HEADER_LENGTH + route.length()];
        bytes[0] = (byte) ((id >> 24) & 0xff);
        bytes[1] = (byte) ((id >> 16) & 0xff);
        bytes[2] = (byte) ((id >> 8) & 0xff);
        bytes[3] = (byte) (id & 0xff);
        bytes[4] = (byte) (route.length() & 0xff);

        // body
        for (int i = 0, index = HEADER_LENGTH; i < route.length(); i++) {
            bytes[index++] = (byte) (route.codePointAt(i));
        }

        String routeStr = bytesToString(bytes, bytes.length);
        return routeStr + route2;
    }

    public static String bytesToString(byte[] bytes, int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length && i < size; i++) {
            // Turns a signed byte into 0–255, so -1 becomes 255.
            char[] chars = Character.toChars((bytes[i] + 256) % 256);
            sb.append(String.valueOf(chars));
        }
        return sb.toString();
    }
}
