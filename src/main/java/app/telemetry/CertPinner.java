package app.telemetry;

/**
 * The reporter TrackerCore answers with before TrackerCore.init: there is no context and no thread
 * to send from yet, so events are dropped.
 */
public final class CertPinner implements Reporter {

    public static final class InstanceHolder {
        public static final CertPinner INSTANCE = new CertPinner();
    }

    @Override
    public InfoBuilder newInfoBuilder() {
        return new InfoBuilder();
    }

    @Override
    public void updateInfo(String token, InfoBuilder builder) {
    }

    @Override
    public void reportException(String event, String data, Throwable throwable, String serialized, boolean fullType) {
    }

    @Override
    public void reportEvent(String event, String token, jdpaysdk.JsonPayload json, String data, String serialized, int status, boolean fullType) {
    }
}
