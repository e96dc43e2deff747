/*
 * Contract for objects that react to resume and pause lifecycle calls.
 */
package app.liveroom;

public interface Resumable {

    void onResume();

    void onPause();
}
