// Stand-in for the VAP animation player, which no registry serves: an image or text slot of an animation that the app fills in.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {
    private final String id;
    private final String tag;
    private Bitmap bitmap;

    public Resource(String id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
