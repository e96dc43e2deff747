/*
 * Converts a byte array to an uppercase hexadecimal string of two characters per byte.
 */
package app.telemetry;

public class HexUtils {
    public static final String toHex(byte[] freeblocks) {
        if (freeblocks == null)
            throw new IllegalArgumentException("Argument b ( byte array ) is null! ");

        String hs = "";
        String stmp = "";

        for (int n = 0; n < freeblocks.length; n++) {
            stmp = (java.lang.Integer.toHexString(freeblocks[n] & 0XFF));
            // Single-digit results get a leading zero: 10 gives "a", padded to "0A"; -1 masks to
            // 255 and gives "FF".
            hs = (stmp.length() == 1) ? hs + "0" + stmp : hs + stmp;
        }

        return hs.toUpperCase();
    }

}
