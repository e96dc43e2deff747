/*
 * Owns the single SQLite helper for the music database and hands out one shared connection under a
 * reference count. openDatabase opens the connection for the first outstanding reference, and
 * closeDatabase closes it once the last reference is released. When the schema version changes,
 * the table is rebuilt and its rows are carried over.
 */
package app.music.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MusicDbHelper extends SQLiteOpenHelper implements MusicDbConstants
{
  private static final String databaseName = "Music.db";
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of a database
   * created with a lower version.
   */
  private static final int databaseVersion = 8;
  private SQLiteDatabase database;
  /**
   * Number of openDatabase calls not yet matched by closeDatabase.
   */
  private AtomicInteger openCount = new AtomicInteger();
  private static MusicDbHelper instance = null;

  private MusicDbHelper(Context context)
  {
    super(context, databaseName, null, databaseVersion);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    try
    {
      // Exceptions from creating the table are caught and logged under the database name instead
      // of being propagated.
      db.execSQL(createTableSql);
    }
    catch (Exception e)
    {
      AppLogger.e(databaseName, e.getMessage());
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Rows are read into memory before the drop and reinserted through toContentValues, which
    // omits id, so the carried-over rows get new autoincrement ids.
    List<MusicBean> list = readAllMusic(db);
    db.execSQL("DROP TABLE IF EXISTS " + MusicDbConstants.tableName + ";");
    onCreate(db);
    insertAllMusic(db, list);
  }

  private List<MusicBean> readAllMusic(SQLiteDatabase db)
  {
    List<MusicBean> list = new ArrayList<MusicBean>();
    Cursor cursor = db.rawQuery("select * from " + MusicDbConstants.tableName, null);
    while (cursor.moveToNext())
    {
      MusicBean bean = new MusicBean();
      bean._id = cursor.getInt(cursor.getColumnIndex(MusicDbConstants.idColumn));
      bean.musicId = cursor.getString(cursor.getColumnIndex(MusicDbConstants.musicIdColumn));
      bean.name = cursor.getString(cursor.getColumnIndex(MusicDbConstants.nameColumn));
      bean.artistName = cursor.getString(cursor.getColumnIndex(MusicDbConstants.artistNameColumn));
      bean.edition = cursor.getInt(cursor.getColumnIndex(MusicDbConstants.artistEditionColumn));
      bean.lyricPath = cursor.getString(cursor.getColumnIndex(MusicDbConstants.lyricPathColumn));
      bean.mp3Path = cursor.getString(cursor.getColumnIndex(MusicDbConstants.mp3PathColumn));
      bean.duration = cursor.getInt(cursor.getColumnIndex(MusicDbConstants.durationColumn));
      bean.status = cursor.getInt(cursor.getColumnIndex(MusicDbConstants.statusColumn));
      bean.mp3FilePath = cursor.getString(cursor.getColumnIndex(MusicDbConstants.musicFilePathColumn));
      bean.lrcFilePath = cursor.getString(cursor.getColumnIndex(MusicDbConstants.lrcFilePathColumn));
      list.add(bean);
    }
    cursor.close();
    return list;
  }

  private void insertAllMusic(SQLiteDatabase db, List<MusicBean> list)
  {
    for (MusicBean bean : list)
    {
      db.insert(MusicDbConstants.tableName, null, MusicDao.toContentValues(bean));
    }
  }

  public static synchronized MusicDbHelper getInstance()
  {
    if (instance == null)
    {
      // Built lazily on the first call, under the class lock, from a global application context.
      instance = new MusicDbHelper(QianFanContext.getInstance());
    }
    return instance;
  }

  // Reference-counted: every openDatabase() is paired with a closeDatabase()
  synchronized SQLiteDatabase openDatabase()
  {
    // Only the step from 0 to 1 opens the database; later opens reuse it. For example, open, open,
    // close, close opens once and closes on the second close.
    if (openCount.incrementAndGet() == 1)
    {
      database = instance.getWritableDatabase();
    }
    return database;
  }

  synchronized void closeDatabase()
  {
    // The database is closed only when the count drops back to 0; the field keeps the closed
    // object until the next first open replaces it.
    if (openCount.decrementAndGet() == 0)
    {
      if (database != null)
      {
        database.close();
      }
    }
  }
}
