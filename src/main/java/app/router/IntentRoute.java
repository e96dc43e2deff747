/*
 * Pairs a possibly null Intent with the uri it was built from.
 */
package app.router;

import android.content.Intent;

public class IntentRoute {

    public Intent intent;
    public String uri;

    public IntentRoute(Intent intent, String uri) {
        this.intent = intent;
        this.uri = uri;
    }
}
