package com.sohu.qianfan.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import imageanimation.ImageAnimation;
import imagetarget.ImageTarget;

final class PushImageTarget extends ImageTarget<Bitmap> {
    
    final int notifyId;
    final String notifyTag;
    final Context context;
    final NotificationCompat.Builder builder;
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
    public void onResourceReady(Bitmap bitmap, ImageAnimation<? super Bitmap> glideAnimation) {
        PushHandler.notifyWithIcon(notifyId, notifyTag,context, builder, bitmap, showLargeIcon, remoteViews);
    }
    
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        PushHandler.notifyWithIcon(notifyId, notifyTag,context, builder, null, showLargeIcon, remoteViews);
    }
}
