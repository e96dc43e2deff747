package app.im.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageConstants;
import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter.MessageItem2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.log.qf.Logger;
import app.message.db.DbTask;

/**
 * The message tables of the current user's database (MessageDbHelper.getInstanceFor): one table a
 * conversation key ("from_private_&lt;uid&gt;", "from_group_&lt;id&gt;", "from_customer", ...), named
 * as DbTask.resolveTableName gives. Calls run on the caller's thread and do nothing while no user's
 * database is open.
 */
public final class MessageStore implements MessageConstants {
    private static final String TAG = "MessageStore";

    /**
     * Posted on the EventBus by notifyChanged after messages were stored.
     */
    public static class ChangedEvent {
    }

    private MessageStore() {
    }

    private static String table(String key) {
        return '"' + DbTask.resolveTableName(key) + '"';
    }

    private static SQLiteDatabase open() {
        MessageDbHelper helper = MessageDbHelper.getCurrentInstance();
        return helper == null ? null : helper.openDatabase();
    }

    private static void release() {
        MessageDbHelper helper = MessageDbHelper.getCurrentInstance();
        if (helper != null) helper.releaseDatabase();
    }

    /**
     * The fixed conversations' tables, next to those getInstanceFor creates.
     */
    public static void initialize() {
        createTable(FROM_SYSTEM);
        createTable(FROM_ABOUT_ME);
        createTable(FROM_CUSTOMER);
        createTable(FROM_FRIENDS_APPLY);
    }

    public static void createTable(String key) {
        MessageDbHelper helper = MessageDbHelper.getCurrentInstance();
        if (helper != null && !TextUtils.isEmpty(key)) {
            helper.createTable(DbTask.resolveTableName(key));
        }
    }

    public static void createTables(List<String> keys) {
        if (keys == null) return;
        for (String key : keys) {
            createTable(key);
        }
    }

    public static void deleteTable(String key) {
        execSql("DROP TABLE IF EXISTS " + table(key));
    }

    /**
     * Removes every message of the conversation; its table stays.
     */
    public static void deleteConversation(String key) {
        delete(key, null, null);
    }

    public static void deleteMessage(String key, long id) {
        delete(key, ID + "=?", new String[]{String.valueOf(id)});
    }

    public static void deleteMessage(String key, MessageBean bean) {
        if (bean != null) deleteMessage(key, bean.id);
    }

    public static void deleteByType(String key, int messageType) {
        delete(key, MESSAGE_CONTENT_TYPE + "=?", new String[]{String.valueOf(messageType)});
    }

    /**
     * Stores a new message and sets its id to the new row's.
     */
    public static void insertMessage(String key, MessageBean bean) {
        if (bean == null || TextUtils.isEmpty(key)) return;
        createTable(key);
        SQLiteDatabase db = open();
        if (db == null) return;
        try {
            long rowId = db.insert(table(key), null, bean.generalContentValues());
            if (rowId > 0) bean.id = rowId;
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        } finally {
            release();
        }
    }

    /**
     * Inserts a message not stored yet (id 0), else updates its row.
     */
    public static void saveMessage(String key, MessageBean bean) {
        if (bean == null) return;
        if (bean.id <= 0) {
            insertMessage(key, bean);
        } else {
            updateMessage(key, bean);
        }
    }

    public static void saveMessages(String key, List<MessageBean> beans) {
        if (beans == null) return;
        for (MessageBean bean : beans) {
            saveMessage(key, bean);
        }
    }

    public static void updateMessage(String key, MessageBean bean) {
        if (bean == null) return;
        update(key, bean.generalContentValues(), ID + "=?", new String[]{String.valueOf(bean.id)});
    }

    /**
     * Every message of the conversation with status from gets status to.
     */
    public static void updateStatus(String key, int from, int to) {
        ContentValues cv = new ContentValues();
        cv.put(MESSAGE_STATUS, to);
        update(key, cv, MESSAGE_STATUS + "=?", new String[]{String.valueOf(from)});
    }

    public static void updateStatus(List<String> keys, int from, int to) {
        if (keys == null) return;
        for (String key : keys) {
            updateStatus(key, from, to);
        }
    }

    /**
     * The stored message with this id, or null.
     */
    public static MessageBean queryMessage(String key, long id) {
        List<MessageBean> list = query(key, ID + "=?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Gives the stored message with this id the new status and server message id, and returns it;
     * null when it is not stored.
     */
    public static MessageBean findMessageBean(String key, long id, int status, long messageId) {
        MessageBean bean = queryMessage(key, id);
        if (bean != null) {
            bean.messageStatus = status;
            bean.messageId = messageId;
            updateMessage(key, bean);
        }
        return bean;
    }

    /**
     * A page of the conversation, newest first: limit messages after the first offset.
     */
    public static List<MessageBean> queryMessages(String key, int limit, int offset) {
        return query(key, null, null, offset + "," + limit);
    }

    /**
     * All messages of the conversation, newest first.
     */
    public static List<MessageBean> getMessages(String key) {
        return query(key, null, null, null);
    }

    /**
     * Sets each item's messageBean to the newest message under its key (null for none).
     */
    public static void loadLatestMessages(List<MessageItem2> items) {
        if (items == null) return;
        for (MessageItem2 item : items) {
            List<MessageBean> latest = queryMessages(item.key, 1, 0);
            item.messageBean = latest.isEmpty() ? null : latest.get(0);
        }
    }

    public static void notifyChanged() {
        EventBus.getDefault().post(new ChangedEvent());
    }

    private static List<MessageBean> query(String key, String selection, String[] args, String limit) {
        List<MessageBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(key)) return list;
        SQLiteDatabase db = open();
        if (db == null) return list;
        Cursor cursor = null;
        try {
            cursor = db.query(table(key), null, selection, args, null, null,
                    SENT_TIME + " DESC, " + ID + " DESC", limit);
            while (cursor.moveToNext()) {
                list.add(new MessageBean(cursor));
            }
        } catch (Exception e) {
            // A conversation whose table was never created has no messages.
            Logger.log(TAG, e.toString());
        } finally {
            if (cursor != null) cursor.close();
            release();
        }
        return list;
    }

    private static void update(String key, ContentValues values, String where, String[] args) {
        if (TextUtils.isEmpty(key)) return;
        SQLiteDatabase db = open();
        if (db == null) return;
        try {
            db.update(table(key), values, where, args);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        } finally {
            release();
        }
    }

    private static void delete(String key, String where, String[] args) {
        if (TextUtils.isEmpty(key)) return;
        SQLiteDatabase db = open();
        if (db == null) return;
        try {
            db.delete(table(key), where, args);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        } finally {
            release();
        }
    }

    private static void execSql(String sql) {
        SQLiteDatabase db = open();
        if (db == null) return;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        } finally {
            release();
        }
    }
}
