// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): opens a page of the SDK; its own web page isn't here, so the address opens in the device's viewer.
package com.zxinsight.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class NativeRouter {
    private final Context context;
    private final String page;

    public NativeRouter(Context context, String page) {
        this.context = context;
        this.page = page;
    }

    public void open(Bundle extras, String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no viewer for the address
        }
    }
}
