// Stand-in for the push SDK's receiver for phone makers' push channels (no registry serves the SDK): it exists so the app can switch it on or off, and no message ever arrives.
package com.sohu.news.mp.sp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ThirdPartyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
