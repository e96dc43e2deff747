/*
 * Thread with a volatile running flag that activate sets to true; its run does nothing.
 */
package brineto;

public class ActivatableThread extends Thread {
    public volatile boolean running;

    public ActivatableThread(String name) {
        super(name);
    }

    public boolean isRunning() {
        return running;
    }

    public void activate() {
        running = true;
    }

    @Override
    public void run() {

    }
}
