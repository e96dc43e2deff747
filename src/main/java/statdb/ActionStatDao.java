/*
 * Stores action-hook events in a local SQLite table and reads them back for upload. count tells
 * how many are waiting, query returns the oldest batch, and deleteUntil removes everything up to a
 * time. A caller can therefore upload a batch and then delete through the last uploaded time.
 * Every method reaches the database through one lazily made, shared helper.
 */
package statdb;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.qianfan.actionhook.bean.StatisticsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored action-hook events waiting for upload, oldest first: each row's event record and
 * the time it happened.
 */
public class ActionStatDao {

    private static final String DB_NAME = "qf_action_stat.db";
    private static final String TABLE = "action_stat";

    /**
     * Made on first use and kept for the process; db is synchronized so two threads can't each
     * create one.
     */
    private static Helper helper;

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            // The application context is used because the helper outlives any caller's context.
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static int count(Context context) {
        // The count comes back as a long and is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(db(context), TABLE);
    }

    /**
     * The oldest rows, at most limit of them.
     */
    public static List<StatisticsBean> query(Context context, int limit) {
        List<StatisticsBean> list = new ArrayList<>();
        Cursor cursor = db(context).query(TABLE, new String[]{"_id", "event", "action_time"},
                null, null, null, null, "action_time ASC, _id ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                StatisticsBean bean = new StatisticsBean();
                bean._id = cursor.getInt(0);
                bean.event = cursor.getString(1);
                bean.actionTime = cursor.getLong(2);
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes every row whose time is at or before timeStamp.
     */
    public static int deleteUntil(Context context, long timeStamp) {
        // Inclusive: with rows at 100, 200 and 300, timeStamp 200 deletes two and returns 2.
        return db(context).delete(TABLE, "action_time <= ?", new String[]{String.valueOf(timeStamp)});
    }

    private static final class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, action_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
