package swipe.mode;

import dns.DnsManager;

public class SwipeModeSetter implements SwipeModeTarget {

    @Override
    public void setMode(int mode) {
        DnsManager dnsManager = DnsManager.getInstance();
        // Resets only when the mode actually changes, so repeating the current mode keeps existing
        // state.
        if (dnsManager.getMode() != mode) {
            dnsManager.reset();
            dnsManager.setMode(mode);
        }
    }
}
