package app.telemetry;

/**
 * Argument checks of the request classes.
 */
public final class PartnerCodec {

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
