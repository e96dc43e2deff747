/*
 * Declares a single callback that receives an Intent to handle.
 */
package app.home;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
