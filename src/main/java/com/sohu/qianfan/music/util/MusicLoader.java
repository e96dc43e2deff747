/*
 * Reads every audio entry from the shared external MediaStore collection once, in the constructor,
 * and turns each row into a MusicBean with path, display name, duration and artist. The query runs
 * on the calling thread. getMusic returns that same list object.
 */
package com.sohu.qianfan.music.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sohu.qianfan.music.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

public class MusicLoader {
    private static final String[] projection = new String[]{
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.AudioColumns.ARTIST
    };

    private List<MusicBean> music = new ArrayList<>();

    public MusicLoader(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        // No selection, arguments or sort order are given, so every external audio row is returned
        // in the provider's default order.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        // A null cursor leaves the list empty rather than failing.
        if (cursor != null) {
            // Column indexes are looked up by name, so they do not depend on the order of the
            // projection array.
            int _dataId = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int _displayNameId = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int durationId = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int artistId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);

            while (cursor.moveToNext()) {
                String _data = cursor.getString(_dataId);
                String _displayName = cursor.getString(_displayNameId);
                // MediaStore reports duration in milliseconds.
                int duration = cursor.getInt(durationId);
                String artist = cursor.getString(artistId);

                MusicBean bean = new MusicBean();
                bean.mp3FilePath = _data;
                bean.name = _displayName;
                bean.duration = duration;
                bean.artistName = artist;
                music.add(bean);
            }
            cursor.close();
        }
    }

    /**
     * Returns the internal list itself, so changes made by callers are seen by every other holder
     * of it.
     */
    public List<MusicBean> getMusic() {
        return music;
    }
}
