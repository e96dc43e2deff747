/*
 * Timer task that starts the next refresh cycle on the timer's thread.
 */
package httpdns.resolver;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final ScheduleCallback callback;

    RefreshTimerTask(ScheduleCallback callback) {
        super();
        this.callback = callback;
    }

    public void run() {
        callback.refresher.refresh();
    }
}
