/*
 * Receives the result of the Glide bitmap load started in PushHandler.showNotification. It resumes
 * the notification chain by calling PushHandler.notifyWithIcon with the notification state
 * captured at construction.
 */
package com.sohu.qianfan.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

final class PushImageTarget extends SimpleTarget<Bitmap> {
    
    final int notifyId;
    final String notifyTag;
    final Context context;
    final NotificationCompat.Builder builder;
    /**
     * Carries the isAutoCancle argument of notifyWithIcon; with a bitmap and no RemoteViews, it
     * decides whether the bitmap is cropped on a LargeIconTask.
     */
    final boolean showLargeIcon;
    final RemoteViews remoteViews;

    PushImageTarget(int notifyId, String notifyTag, Context context, NotificationCompat.Builder builder, boolean showLargeIcon,
            RemoteViews remoteViews) {
        super();
        this.notifyId = notifyId;
        this.notifyTag = notifyTag;
        this.context = context;
        this.builder = builder;
        this.showLargeIcon = showLargeIcon;
        this.remoteViews = remoteViews;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        PushHandler.notifyWithIcon(notifyId, notifyTag,context, builder, bitmap, showLargeIcon, remoteViews);
    }
    
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // Passing null still posts the notification with the default large logo chosen by
        // applyLargeIcon, so a failed download does not drop it.
        PushHandler.notifyWithIcon(notifyId, notifyTag,context, builder, null, showLargeIcon, remoteViews);
    }
}
