/*
 * Static data access for the downloaded-music table. Each public method opens the shared
 * reference-counted database, does its work and releases its reference, so nested calls share one
 * connection. On insert, rows are looked up by music_id; status and progress updates match on
 * mp3_path; deletes use the autoincrement id. MusicBean fields map to columns through
 * toContentValues and readMusicList.
 */
package app.music.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.qianfan.music.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

public class MusicDao implements MusicDbConstants
{

  public static void insert(MusicBean music)
  {
    SQLiteDatabase db = MusicDbHelper.getInstance().openDatabase();
    // Insert works as replace-by-music-id: an existing row with the same music_id is deleted
    // first, so the track gets a new autoincrement id; a null musicId skips the lookup and just
    // inserts.
    int rowId = findIdByMusicId(db, music.musicId);
    if (rowId > 0) deleteRow(db, rowId);
    db.insert(tableName, null, toContentValues(music));
    MusicDbHelper.getInstance().closeDatabase();
  }

  public static void updateStatus(String url, int status)
  {
    SQLiteDatabase db = MusicDbHelper.getInstance().openDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put(MusicDbConstants.statusColumn, status);
    // Every row whose mp3_path equals url is updated; if none match, nothing changes.
    db.update(tableName, contentValues, "mp3_path=?", new String[]{ url });
    MusicDbHelper.getInstance().closeDatabase();
  }

  /**
   * Synchronized on the class, so concurrent progress writes run one at a time.
   */
  public synchronized static void updateProgress(String mp3Path, int progress)
  {
    SQLiteDatabase db = MusicDbHelper.getInstance().openDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put(MusicDbConstants.progressColumn, progress);
    db.update(tableName, contentValues, "mp3_path=?", new String[]{ mp3Path });
    MusicDbHelper.getInstance().closeDatabase();
  }

  public static List<MusicBean> queryAll()
  {
    SQLiteDatabase db = MusicDbHelper.getInstance().openDatabase();
    // No WHERE or ORDER BY is used, so every row comes back in whatever order SQLite returns; an
    // empty table gives an empty list.
    Cursor cursor = db.rawQuery("select * from " + tableName, null);
    List<MusicBean> music = readMusicList(cursor);
    MusicDbHelper.getInstance().closeDatabase();
    return music;
  }

  private static int findIdByMusicId(SQLiteDatabase db, String musicId)
  {
    // 0 means "not found", which works because autoincrement ids start at 1; insert tests for
    // rowId > 0.
    if (musicId == null) return 0;
    Cursor cursor = db.rawQuery("select * from " + tableName + " where " + musicIdColumn + "=?", new String[]{ musicId });
    int rowId = 0;
    // If several rows share a music_id, only the first one returned is used.
    if (cursor.moveToNext())
    {
      rowId = cursor.getInt(cursor.getColumnIndex(idColumn));
    }
    cursor.close();
    return rowId;
  }

  public static void deleteById(int rowId)
  {
    SQLiteDatabase db = MusicDbHelper.getInstance().openDatabase();
    deleteRow(db, rowId);
    MusicDbHelper.getInstance().closeDatabase();
  }

  private static void deleteRow(SQLiteDatabase db, int rowId)
  {
    // Deleting an id that does not exist removes no rows.
    db.delete(tableName, "id=?", new String[]{ String.valueOf(rowId) });
  }

  /**
   * Reads each remaining row into a new bean, looking up column indexes by name per row, then
   * closes the cursor.
   */
  private static List<MusicBean> readMusicList(Cursor cursor)
  {
    List<MusicBean> musics = new ArrayList<MusicBean>();
    while (cursor.moveToNext())
    {
      MusicBean music = new MusicBean();
      music._id = cursor.getInt(cursor.getColumnIndex(idColumn));
      music.musicId = cursor.getString(cursor.getColumnIndex(musicIdColumn));
      music.name = cursor.getString(cursor.getColumnIndex(nameColumn));
      music.artistName = cursor.getString(cursor.getColumnIndex(artistNameColumn));
      music.edition = cursor.getInt(cursor.getColumnIndex(artistEditionColumn));
      music.lyricPath = cursor.getString(cursor.getColumnIndex(lyricPathColumn));
      music.mp3Path = cursor.getString(cursor.getColumnIndex(mp3PathColumn));
      music.duration = cursor.getInt(cursor.getColumnIndex(durationColumn));
      music.status = cursor.getInt(cursor.getColumnIndex(statusColumn));
      music.mp3FilePath = cursor.getString(cursor.getColumnIndex(musicFilePathColumn));
      music.lrcFilePath = cursor.getString(cursor.getColumnIndex(lrcFilePathColumn));
      music.progress = cursor.getInt(cursor.getColumnIndex(progressColumn));
      musics.add(music);
    }
    cursor.close();
    return musics;
  }

  /**
   * Used both by insert and by the upgrade copy; the id column is left out, so SQLite assigns a
   * fresh one.
   */
  static ContentValues toContentValues(MusicBean music)
  {
    ContentValues v = new ContentValues();
    v.put(musicIdColumn, music.musicId);
    v.put(nameColumn, music.name);
    v.put(artistNameColumn, music.artistName);
    v.put(artistEditionColumn, music.edition);
    v.put(lyricPathColumn, music.lyricPath);
    v.put(mp3PathColumn, music.mp3Path);
    v.put(durationColumn, music.duration);
    v.put(statusColumn, music.status);
    v.put(progressColumn, music.progress);
    v.put(musicFilePathColumn, music.mp3FilePath);
    v.put(lrcFilePathColumn, music.lrcFilePath);
    return v;
  }
}
