// Stand-in for the push long-connection client (the push server's connection is not rebuilt): it keeps
// whether it may connect and whether it is connected; no message ever arrives through it.
package com.sohu.qianfan.push;

import android.content.Context;

public class PushClient {

    private boolean enabled = true;
    private boolean connected;

    public PushClient(Context context) {
    }

    /** Connects while enabled; a disabled client stays apart. */
    public void connect() {
        connected = enabled;
    }

    /** A disabled client drops its connection and connects no more until enabled again. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            connected = false;
        }
    }
}
