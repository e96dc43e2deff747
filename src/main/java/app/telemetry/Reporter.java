package app.telemetry;

/**
 * What TrackerCore hands its events to: TelemetryReporter once TrackerCore.init has run, and the
 * silent CertPinner before that.
 */
public interface Reporter {

    InfoBuilder newInfoBuilder();

    void updateInfo(String token, InfoBuilder builder);

    void reportException(String event, String data, Throwable throwable, String serialized, boolean fullType);

    void reportEvent(String event, String token, jdpaysdk.JsonPayload json, String data, String serialized, int status, boolean fullType);
}
