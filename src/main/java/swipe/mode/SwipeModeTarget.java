/*
 * Receives an int mode; SwipeModeSetter applies it to HttpDnsManager.
 */
package swipe.mode;

public interface SwipeModeTarget {
    void setMode(int dnsMode);
}
