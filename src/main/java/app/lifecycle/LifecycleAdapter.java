/*
 * Empty implementations of all four lifecycle callbacks; subclasses override only what they need.
 */
package app.lifecycle;

public abstract class LifecycleAdapter implements LifecycleCallbacks {

  @Override
  public void onStart() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onDestroy() {

  }
}
