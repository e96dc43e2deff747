/*
 * Immutable event describing a chosen music track: its type constant, display name, cover image
 * path, file path and artist, each held in a public final field and set once by the constructor,
 * which also logs the cover path.
 */
package com.sohu.qianliyanlib.events;

import android.support.annotation.IntDef;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MusicSelectEvent {

    private static final String TAG = MusicSelectEvent.class.getSimpleName();

    /**
     * Source retention, so lint can flag ints other than the three TYPE constants, but nothing
     * checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_FIRST, TYPE_SECOND, TYPE_THIRD})
    public @interface Event {
    }

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    public final int type;
    public final String path;
    public final String name;
    public final String coverPath;
    public final String artist;

    /**
     * Arguments arrive as name, coverPath, path, artist, not in field order, so swapping the two
     * path strings still compiles.
     */
    public MusicSelectEvent(@Event int type, String name,String coverPath,String path,String artist) {
        Log.i(TAG,"MusicSelectEvent: coverPath "+coverPath);
        this.type = type;
        this.path = path;
        this.name=name;
        this.coverPath=coverPath;
        this.artist=artist;
    }
}
