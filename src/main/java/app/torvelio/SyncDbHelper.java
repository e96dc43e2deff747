/*
 * Provides one shared SQLite helper for a gift list table, with reference counting so several
 * users can share one writable connection. openDatabase and release calls must be paired: the
 * first open obtains the database and the release that brings the count to zero closes it.
 * Upgrades drop an old table, migrate gif_list from version 10 by copying rows into the recreated
 * table, and otherwise drop it so onCreate rebuilds it empty.
 */
package app.torvelio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.qianfan.base.BaseApplication;

import java.util.concurrent.atomic.AtomicInteger;

import app.log.qf.Logger;

public class SyncDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "SyncHelper.db";
    public static final int DB_VERSION = 11;

    public static final String TABLE_GIF_LIST = "gif_list";

    public static SyncDbHelper instance;

    public SQLiteDatabase database;
    public AtomicInteger refCount = new AtomicInteger();

    public SyncDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public synchronized static SyncDbHelper getInstance() {
        // Created lazily with the application context, so the helper does not hold a caller's
        // Activity.
        if (instance == null) {
            instance = new SyncDbHelper(BaseApplication.getAppContext());
        }
        return instance;
    }

    // 引用计数归零时关闭数据库
    public synchronized void release() {
        if (refCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    // 第一次引用时打开数据库
    public synchronized SQLiteDatabase openDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = instance.getWritableDatabase();
        }
        return database;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors are logged rather than thrown.
        try {
            createTables(db);
        } catch (Exception e) {
            Logger.log(DB_NAME, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS phone_gift;");

        migrateGifTable(db, oldVersion);

        // Runs last so missing tables are recreated empty; CREATE TABLE IF NOT EXISTS leaves a
        // migrated table untouched.
        onCreate(db);
    }

    public final void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GIF_LIST + "("
                + "_id INTEGER PRIMARY KEY,"
                + "gid INTEGER,"
                + "type INTEGER,"
                + "sub_type INTEGER,"
                + "subject TEXT,"
                + "time INTEGER DEFAULT 0,"
                + "coin INTEGER,"
                + "original_coin INTEGER,"
                + "repeat INTEGER DEFAULT 0,"
                + "large INTEGER DEFAULT 0,"
                + "img_url TEXT,"
                + "flash_url TEXT,"
                + "webp_url TEXT,"
                + "svga_url TEXT,"
                + "mp4_url TEXT,"
                + "pre_webp_url TEXT,"
                + "phone_conf TEXT,"
                + "show_type INTEGER DEFAULT 0"
                + ");");
    }

    public final void migrateGifTable(SQLiteDatabase db, int oldVersion) {
        try {
            if (oldVersion == 10) {
                // 表中只增加一列时候，迁移数据
                db.execSQL("ALTER TABLE gif_list RENAME TO _temp_gif_list;");
                createTables(db);
                // The copy is positional: the select lists all 18 columns in table order with an
                // empty string in the mp4_url slot, so any column added to createTables must be
                // added here at the same position.
                db.execSQL("INSERT INTO " + TABLE_GIF_LIST + " SELECT "
                        + "_id,"
                        + "gid,"
                        + "type,"
                        + "sub_type,"
                        + "subject,"
                        + "time,"
                        + "coin,"
                        + "original_coin,"
                        + "repeat,"
                        + "large,"
                        + "img_url,"
                        + "flash_url,"
                        + "webp_url,"
                        + "svga_url,"
                        + "'',"
                        + "pre_webp_url,"
                        + "phone_conf,"
                        + "show_type FROM _temp_gif_list;");
                db.execSQL("DROP TABLE IF EXISTS _temp_gif_list;");
            } else {
                db.execSQL("DROP TABLE IF EXISTS gif_list;");
            }
        } catch (Exception e) {
            // Any failure drops gif_list so the onCreate call that follows in onUpgrade rebuilds
            // it empty.
            db.execSQL("DROP TABLE IF EXISTS gif_list;");
            Logger.log(DB_NAME, e.getMessage());
        }
    }
}
