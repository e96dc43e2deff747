package com.sohu.push.framework;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Controller for non-main processes. Every operation only logs, so push work is started and
 * stopped from the main process alone.
 */
public class IdlePushController implements PushController {

    IdlePushController(Context context) {

    }

    @Override
    public void stopWork() {
        Log.d("SOHUPUSH", "stopWork do noting");

    }

    @Override
    public void startWork(Bundle value) {
        Log.d("SOHUPUSH", "startWork do noting");

    }

    @Override
    public void stopWork(Bundle value) {
        Log.d("SOHUPUSH", "stopWork do noting");

    }

    @Override
    public void config(Bundle value) {
        Log.d("SOHUPUSH", "config do noting");

    }

}
