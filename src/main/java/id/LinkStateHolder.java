package id;

/**
 * Whether the anchor may start a new link from the link panel. While an IP camera is opened for a
 * preview the link is held for it; confirming or cancelling that preview frees it again.
 */
public class LinkStateHolder {

    private static final LinkStateHolder INSTANCE = new LinkStateHolder();

    private boolean enabled = true;

    public static LinkStateHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }
}
