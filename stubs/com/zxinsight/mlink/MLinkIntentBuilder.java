// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): opens a link in the app that handles it, or throws when none does.
package com.zxinsight.mlink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MLinkIntentBuilder {
    public static void buildIntent(Context context, Uri uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new Exception("no app opens " + uri);
        }
        context.startActivity(intent);
    }
}
