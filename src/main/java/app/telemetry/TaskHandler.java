/*
 * Task runner that reports whether it is idle and accepts posted Runnables, answering with a
 * boolean.
 */
package app.telemetry;

public interface TaskHandler {

    boolean isIdle();

    boolean post(Runnable runnable);
}
