/*
 * Shared SQLite helper for the whole app, built on the application-wide context, that owns a gift
 * list table and a network table. Callers share one open database through a reference count. The
 * first acquireDatabase opens the writable database and the matching last releaseDatabase closes
 * it, so every acquire needs exactly one release. Any version change drops the tables and
 * recreates them, so their stored rows are lost.
 */
package app.gift.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.utils.AppLogger;

import java.util.concurrent.atomic.AtomicInteger;

import network.db.NetworkSchema;

public class GiftDbHelper extends SQLiteOpenHelper implements NetworkSchema {

    private static final int DB_VERSION = 8;
    private static final String DB_NAME = "SyncHelper.db";

    static final String GIF_LIST_TABLE = "gif_list";

    private static GiftDbHelper instance = null;

    private GiftDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized GiftDbHelper getInstance() {
        if (instance == null) {
            instance = new GiftDbHelper(QianFanContext.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors are logged and swallowed; if creating the gift table fails, network_table is not
        // created either.
        try {
            createGifTable(db);
            db.execSQL("CREATE TABLE IF NOT EXISTS network_table (bssid TEXT PRIMARY KEY,ssid TEXT,receive_spped TEXT,transmit_spped TEXT,collect_time TEXT);");
        } catch (Exception e) {
            AppLogger.e(DB_NAME, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // phone_gift is dropped here but onCreate does not recreate it.
        db.execSQL("DROP TABLE IF EXISTS phone_gift;");
        db.execSQL("DROP TABLE IF EXISTS " + GIF_LIST_TABLE + ";");
        db.execSQL("DROP TABLE IF EXISTS network_table;");
        onCreate(db);
    }

    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;

    /**
     * The count decides when to open and close. Two acquires raise it to 2 and open the database
     * once; the first release leaves it at 1 and still open, and the second brings it to 0 and
     * closes it.
     */
    public synchronized SQLiteDatabase acquireDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    public synchronized void releaseDatabase() {
        if (openCount.decrementAndGet() == 0 && database != null) {
            database.close();
        }
    }

    private void createGifTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GIF_LIST_TABLE + "(" +
                "_id INTEGER PRIMARY KEY," +
                "gid INTEGER," +
                "type INTEGER," +
                "sub_type INTEGER," +
                "subject TEXT," +
                "time INTEGER DEFAULT 0," +
                "coin INTEGER," +
                "original_coin INTEGER," +
                "repeat INTEGER DEFAULT 0," +
                "large INTEGER DEFAULT 0," +
                "img_url TEXT," +
                "flash_url TEXT," +
                "webp_url TEXT," +
                "phone_conf TEXT," +
                "show_type INTEGER DEFAULT 0);");
    }

}
