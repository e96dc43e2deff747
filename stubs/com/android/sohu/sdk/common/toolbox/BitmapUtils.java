// Stand-in for the maker's common toolbox SDK (com.android.sohu.sdk), which no registry serves: decodes a drawable resource.
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap readBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
