/*
 * Switches HttpDnsManager to the given index, refreshing it first; an index equal to the current
 * one changes nothing.
 */
package swipe.mode;

import httpdns.model.HttpDnsManager;

public class SwipeModeSetter implements SwipeModeTarget {

    @Override
    public void setMode(int mode) {
        HttpDnsManager dnsManager = HttpDnsManager.getInstance();
        if (dnsManager.getCurrentIndex() != mode) {
            dnsManager.refresh();
            dnsManager.setCurrentIndex(mode);
        }
    }
}
