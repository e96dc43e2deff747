/*
 * Lists audio files from the external MediaStore collection as MusicBean objects, reading path,
 * display name, duration and artist for every row, with no filter or sort order. The query runs
 * synchronously in the constructor, on the caller's thread. getMusicList then returns that same
 * list instance each time. A null cursor leaves the list empty.
 */
package app.music2;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sohu.qianfan.music.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

public class MusicScanner {

    private static final String[] PROJECTION = new String[] {
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST
    };

    private List<MusicBean> musicList = new ArrayList<>();

    public MusicScanner(Context activity) {
        Cursor mCursor = activity.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null);
        if (mCursor != null) {
            // Column indexes are looked up once, outside the loop; all four columns are in
            // PROJECTION, so each one is found.
            int indexData = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int indexDisplayName = mCursor
                    .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int indexDuraction = mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int indexArtist = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(indexData);
                String name = mCursor.getString(indexDisplayName);
                // Read as an int, in the milliseconds MediaStore uses for duration.
                int duration = mCursor.getInt(indexDuraction);
                String artist = mCursor.getString(indexArtist);
                MusicBean info = new MusicBean();
                info.mp3FilePath = path;     //音乐存储的路径
                info.name = name;          //音乐名称
                info.duration = duration;   //音乐的时间
                info.artistName = artist;  //音乐的歌手
                musicList.add(info);
            }
            mCursor.close();
        }
    }

    public List<MusicBean> getMusicList() {
        return musicList;
    }
}
