/*
 * Opens one SQLite database per user, named from Md5Util.md5String of the user string plus
 * "MessageDB" with ".db" appended, and creates message tables in it. Every message table has the
 * same column set, and its name is quoted as an identifier. A reference count shared by
 * openDatabase and releaseDatabase lets callers share one writable handle: the first open obtains
 * it and the last release closes it. Upgrading to DB_VERSION drops every user table and recreates
 * it empty with the current columns.
 */
package app.im.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import util.Md5Util;
import app.log.qf.Logger;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.im2.module.bean.MessageConstants;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 可支持多个线程同时进行插入更新操作，数据库的打开关闭进行了同步控制，防止其他线程读写已关闭的数据库而抛出异常
 */
public class MessageDbHelper extends SQLiteOpenHelper implements MessageConstants {
    public static MessageDbHelper instance;

    public static final int DB_VERSION = 3;
    public static final String TAG_HELPER = "MessageDBHelper";
    public SQLiteDatabase writableDb;
    /**
     * Counts openDatabase calls that have not yet been matched by releaseDatabase; every open
     * needs exactly one release.
     */
    public AtomicInteger openCount = new AtomicInteger();

    /**
     * This is static because getInstanceFor changes it before constructing a helper, and the
     * constructor passes it to the superclass as the file name.
     */
    public static String dbName = "MessageDB.db";


    public MessageDbHelper(Context context) {
        super(context, dbName, null, DB_VERSION);
    }

    public static synchronized MessageDbHelper getInstanceFor(String who) {
        String wantedName = Md5Util.md5String(who + "MessageDB") + ".db";
        // Asking again for the same user returns the existing helper unchanged; only a different
        // name builds a new one.
        if (!TextUtils.equals(dbName, wantedName)) {
            dbName = wantedName;
            if (instance != null) {
                synchronized (instance) {
                    // A helper still in use is closed by its last releaseDatabase.
                    if (instance.openCount.get() == 0) {
                        instance.close();
                    }
                }
            }
            //Open the database of this user.
            instance = new MessageDbHelper(BaseApplication.getAppContext());
            //create guaranteed tables.
            instance.createTable("from_customer");
            instance.createTable("from_friends_apply");
        }
        return instance;
    }

    public synchronized void releaseDatabase() {
        // Worked example: two openDatabase calls raise the count to 2. The first release drops it
        // to 1 and keeps the handle open; the second drops it to 0 and closes it.
        if (openCount.decrementAndGet() == 0) {
            if (writableDb != null)
                writableDb.close();
        }
    }

    public final synchronized void createMessageTable(SQLiteDatabase db, String who) {
        String createTable = "CREATE TABLE IF NOT EXISTS \"%s\" (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "send_id TEXT," +
                "target_id TEXT," +
                "sent_time INTEGER," +
                "received_time INTEGER," +
                "message_id TEXT," +
                "message_status INTEGER," +
                "message_content TEXT," +
                "message_content_type INTEGER," +
                "seq TEXT," +
                "send_avatar TEXT," +
                "send_nickname TEXT);";
        // Doubling each double quote escapes the name as a quoted SQLite identifier; for example,
        // a"b becomes "a""b".
        createTable = String.format(createTable, who == null ? null : who.replace("\"", "\"\""));
        db.execSQL(createTable);
    }

    public final synchronized void createTable(String who) {
        String createTable = "CREATE TABLE IF NOT EXISTS \"%s\" (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "send_id TEXT," +
                "target_id TEXT," +
                "sent_time INTEGER," +
                "received_time INTEGER," +
                "message_id TEXT," +
                "message_status INTEGER," +
                "message_content TEXT," +
                "message_content_type INTEGER," +
                "seq TEXT," +
                "send_avatar TEXT," +
                "send_nickname TEXT);";
        createTable = String.format(createTable, who == null ? null : who.replace("\"", "\"\""));
        SQLiteDatabase db = this.openDatabase();
        // openDatabase resets the count to 0 when it fails and returns null, so skipping release
        // in that case keeps the count balanced. An execSQL failure is only logged, and release
        // still runs.
        if (db != null) {
            try {
                db.execSQL(createTable);
            } catch (Exception e) {
                Logger.error("MessageDB", e.getMessage());
            }
            this.releaseDatabase();
        }
    }

    /**
     * Drops every table except android_metadata and sqlite_sequence and returns the dropped table names.
     */
    public final synchronized ArrayList<String> dropAllTables(SQLiteDatabase db) {
        Cursor c = null;
        ArrayList<String> nameArr = new ArrayList<>();
        try {
            // Table names come from sqlite_master, so any table, including message tables made on
            // demand, is both dropped and returned.
            String queryTableSql = "select name from sqlite_master where type='table' order by name";
            c = db.rawQuery(queryTableSql, null);
            while (c.moveToNext()) {
                String tableName = c.getString(c.getColumnIndex("name"));
                //去掉android_metadata表 和 sequence表
                if (!TextUtils.equals(tableName, "android_metadata")
                        && !TextUtils.equals(tableName, "sqlite_sequence")) {
                    nameArr.add(tableName);
                    String dropTableSql =
                            String.format("DROP TABLE IF EXISTS \"%s\"",
                                    tableName == null ? null : tableName.replace("\"", "\"\""));
                    db.execSQL(dropTableSql);
                }

            }
        } catch (Exception e) {
            Logger.error("MessageDB", e.toString());
        } finally {
            if (c != null)
                c.close();
        }
        return nameArr;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Names are captured before the drop so that each table can be recreated with the current
        // columns, losing its old rows. The two standard tables are created first; if they also
        // appear in the list, IF NOT EXISTS makes the repeat harmless.
        if (newVersion == DB_VERSION) {
            ArrayList<String> nameArr = dropAllTables(db);
            createMessageTable(db, "from_customer");
            createMessageTable(db, "from_friends_apply");
            for (String name : nameArr) {
                createMessageTable(db, name);
            }
        }
    }

    @Nullable
    public synchronized SQLiteDatabase openDatabase() {
        // Only the caller that raises the count from 0 to 1 fetches the writable database; later
        // callers reuse it. When that fetch fails, the count returns to 0 and null is returned.
        if (openCount.incrementAndGet() == 1) {
            try {
                writableDb = getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                openCount.set(0);
                writableDb = null;
            }
            Logger.error(TAG_HELPER, "getWritableDatabase");
        }

        return writableDb;
    }

    public static synchronized MessageDbHelper getCurrentInstance() {
        return instance;
    }
}
