/*
 * Listener contract for scroll deltas in x and y and for scroll-state changes.
 */
package app.motion;

public interface ScrollCallback {
    void onScrolled(int dx, int dy);

    void onScrollStateChanged(int newState);
}
