/*
 * Crops and scales a downloaded bitmap to the platform's large-icon size off the main thread, then
 * applies it to the shared notification builder and posts the notification. doInBackground runs
 * createLargeIcon on a worker thread, and onPostExecute hands the result to onIconReady on the
 * main thread. onIconReady calls PushHandler.applyLargeIcon before PushHandler.postNotification
 * because posting builds the notification from the builder.
 */
package com.sohu.qianfan.push;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.sohu.qianfan.utils.BitmapUtils;

final class LargeIconTask extends AsyncTask {

    final Context context;
    final Bitmap bitmap;
    final NotificationCompat.Builder builder;
    final RemoteViews remoteViews;
    final int notifyId;
    final String notifyTag;

    LargeIconTask(Context context, Bitmap bitmap, NotificationCompat.Builder builder, RemoteViews remoteViews, 
            int notifyId, String notifyTag) {
        super();
        this.context = context;
        this.bitmap = bitmap;
        this.builder = builder;
        this.remoteViews = remoteViews;
        this.notifyId = notifyId;
        this.notifyTag = notifyTag;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // The cast holds because notifyWithIcon executes the task with a String array;
        // createLargeIcon ignores its arguments.
        return createLargeIcon((String[])params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        
        onIconReady((Bitmap) bitmap);
    }
    
    protected Bitmap createLargeIcon(String... params) {
        Resources resources = context.getResources();
        // getDimension returns pixels as a float, and the cast drops any fraction, so 96.5 becomes
        // 96.
        int height = (int) resources.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) resources.getDimension(android.R.dimen.notification_large_icon_width);
        Bitmap croppedBitmap = BitmapUtils.cropScaleBitmap(bitmap, width, height, true, false);
        return croppedBitmap;
    }
    
    protected void onIconReady(Bitmap result) {
        PushHandler.applyLargeIcon(context, builder, remoteViews, result);
        PushHandler.postNotification(notifyId, notifyTag, context, builder);
    }
}
