package push;

import android.content.Context;
import android.text.TextUtils;

import app.runtime.StatsParams;
import app.stat.StatReporter;

public class PushHelper {

    /**
     * Reports the click of the push that opened the app.
     */
    public static void onPushOpened(Context context, String payload) {
        if (!TextUtils.isEmpty(payload)) {
            StatReporter.reportAttach("push|click", payload, StatsParams.getInstance());
        }
    }
}
