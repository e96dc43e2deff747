/*
 * Receives bandwidth level changes; Direction picks which traffic a listener follows.
 */
package network.probe;

public interface BandwidthListener {
    enum Direction {RECEIVE, TRANSMIT}
    enum BandwidthLevel {POOR_BANDWIDTH, MODERATE_BANDWIDTH, GOOD_BANDWIDTH}
    void onBandwidthChanged(BandwidthLevel level);
}
