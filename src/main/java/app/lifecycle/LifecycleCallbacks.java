/*
 * The four lifecycle events a listener receives: start, stop, pause and destroy.
 */
package app.lifecycle;

public interface LifecycleCallbacks {

  void onStart();

  void onStop();

  void onPause();

  void onDestroy();
}
