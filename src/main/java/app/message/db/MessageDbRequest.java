/*
 * Turns a DbRequestParams into one SQLite operation. A static factory fills the fields for an
 * insert, delete, query, update, upsert or raw SQL request. submit() attaches a listener and
 * queues the task, and doInBackground() runs the chosen operation inside one transaction on the
 * database from MessageDbHelper. deliverResult() then posts to the main thread and calls the
 * listener method that matches the operation. Writes go to the table name produced by
 * resolveTableName, while queries and raw SQL run params.sql exactly as given.
 */
package app.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.im.data.MessageDbHelper;
import app.log.qf.Logger;

import com.sohu.qianfan.im2.module.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import util.MainThread;

/**
 * db 封装类.
 */
public class MessageDbRequest extends DbTask {
    public static final boolean DEBUG = false;
    public static final String TAG = "InstanceMessageDbRequest";

    public DbRequestParams params;

    /**
     * Every factory goes through this constructor, so the operation code is fixed at creation and
     * selects both the database branch and the callback.
     */
    public MessageDbRequest(int operation) {
        this.params = new DbRequestParams();
        this.params.operation = operation;
    }

    /**
     * These codes are stored in params.operation. doInBackground handles all six, but
     * deliverResult has no case for UPSERT, so an upsert listener gets no callback.
     */
    public interface OperationType {
        int INSERT = 1;
        int DELETE = 2;
        int QUERY = 3;
        int UPDATE = 4;
        int UPSERT = 5;
        int EXEC_SQL = 6;
    }


    /**
     * Each ContentValues in values becomes one inserted row. A null list makes insertRows throw,
     * and that ends with no callback.
     */
    public static MessageDbRequest newInsertRequest(String tableName, List<ContentValues> values) {
        final MessageDbRequest request = new MessageDbRequest(OperationType.INSERT);
        request.params.values = new ArrayList<>();
        request.params.values = values;
        request.params.table = tableName;
        return request;
    }

    public static MessageDbRequest newExecSqlRequest(String tableName, String sql) {
        MessageDbRequest request = new MessageDbRequest(OperationType.EXEC_SQL);
        request.params.table = tableName;
        request.params.sql = sql;
        return request;
    }

    /**
     * The table name only has to be non-empty to pass the checks. The rows come from running sql
     * verbatim, and each row is turned into a MessageBean through its Cursor constructor.
     */
    public static MessageDbRequest newQueryRequest(String tableName, String sql) {
        MessageDbRequest request = new MessageDbRequest(OperationType.QUERY);
        request.params.table = tableName;
        request.params.sql = sql;
        return request;
    }

    public static MessageDbRequest newUpdateRequest(String tableName,
                                                    String whereClause, String[] whereArgs,
                                                    List<ContentValues> values) {
        MessageDbRequest request = new MessageDbRequest(OperationType.UPDATE);
        request.params.values = values;
        request.params.table = tableName;
        request.params.whereClause = whereClause;
        request.params.whereArgs = whereArgs;

        return request;
    }

    public static MessageDbRequest newDeleteRequest(String tableName, String whereClause, String[] whereArgs) {
        MessageDbRequest request = new MessageDbRequest(OperationType.DELETE);
        request.params.table = tableName;
        request.params.whereClause = whereClause;
        request.params.whereArgs = whereArgs;

        return request;
    }

    /**
     * @param whereClause 表查询命中条件语句，当无法更新时，走插入逻辑
     */
    public static MessageDbRequest newUpsertRequest(String tableName, String whereClause, String whereArgs[], List<ContentValues> values) {
        MessageDbRequest request = new MessageDbRequest(OperationType.UPSERT);
        request.params.values = values;
        request.params.table = tableName;
        request.params.whereClause = whereClause;
        request.params.whereArgs = whereArgs;
        return request;
    }

    /**
     * 供外部感兴趣的client在回调方法中监听结果
     * @param result the result
     */
    @Override
    public void deliverResult(final DbResult result) {

        // The listener is read on the worker thread and again on the main thread. A null result,
        // which comes from a failed transaction, produces no callback at all.
        if (params.listener != null) {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (params.listener != null && result != null) {
                        switch (params.operation) {
                            case MessageDbRequest.OperationType.INSERT:
                                params.listener.onInserted(result.getIds());
                                break;
                            case MessageDbRequest.OperationType.DELETE:
                                params.listener.onDeleted(result.getIds());
                                break;
                            case MessageDbRequest.OperationType.QUERY:
                                params.listener.onQueried(result.getMessages());
                                break;
                            case MessageDbRequest.OperationType.UPDATE:
                                params.listener.onUpdated(result.getIds());
                                break;
                            case MessageDbRequest.OperationType.EXEC_SQL:
                                params.listener.onExecuted();
                                break;
                            default:
                                break;
                        }

                    }
                }
            });
        }
    }

    @Override
    public DbResult doInBackground() {
        DbResult response = new DbResult(params.operation);
        // Without a table the request does nothing and returns a result whose ids and messages
        // stay null.
        if (TextUtils.isEmpty(params.table)) {
            return response;
        }

        // With no helper or no open database, that same empty result is returned and the listener
        // receives it as a normal outcome.
        final MessageDbHelper helper = MessageDbHelper.getCurrentInstance();
        if (helper != null) {
            final SQLiteDatabase db = helper.openDatabase();
            if (db != null) {
                try {
                    // All the work of one request shares one transaction, so a batch of inserts or
                    // updates either commits together or is rolled back together.
                    db.beginTransaction();
                    switch (params.operation) {
                        case MessageDbRequest.OperationType.INSERT:
                            insertRows(response, db);
                            break;
                        case MessageDbRequest.OperationType.DELETE:
                            deleteRows(response, db);
                            break;
                        case MessageDbRequest.OperationType.QUERY:
                            queryRows(response, db);
                            break;
                        case MessageDbRequest.OperationType.UPDATE:
                            updateRows(false, response, db);
                            break;
                        case MessageDbRequest.OperationType.UPSERT:
                            updateRows(true, response, db);
                            break;
                        case MessageDbRequest.OperationType.EXEC_SQL:
                            execSql(response, db);
                            break;
                        default:
                            break;
                    }

                    db.setTransactionSuccessful();

                } catch (Exception e) {
                   // A failure skips setTransactionSuccessful, so endTransaction below rolls
                   // everything back, and the null result suppresses the listener callback.
                   Logger.log("MessageDB",e.toString());
                   response = null;
                }
                db.endTransaction();
                // Paired with openDatabase above, and reached after endTransaction on both the
                // success path and the failure path.
                helper.releaseDatabase();
            }
        }

        return response;
    }

    public final void deleteRows(DbResult response, SQLiteDatabase db) {
        String tableName = DbTask.resolveTableName(params.table);
        // SQLiteDatabase.delete returns the number of deleted rows, so the single stored entry is
        // that count, not a row id. A null whereClause deletes every row.
        long rowId = db.delete('"' + tableName + '"', params.whereClause,
                params.whereArgs);

        List<Long> ids = new ArrayList<>();
        ids.add(rowId);
        response.setIds(ids);
    }

    public final void execSql(DbResult response, SQLiteDatabase db) {
        String tableName = DbTask.resolveTableName(params.table);
        // Runs params.sql as given and leaves the result empty, so onExecuted is the only
        // callback.
        db.execSQL(params.sql);
    }

    public final void updateRows(boolean isUpsert, DbResult response, SQLiteDatabase db) {
        String tableName = DbTask.resolveTableName(params.table);
        long rowId = 0;
        List<Long> ids = new ArrayList<>();
        // Every ContentValues is applied with the same whereClause and whereArgs. With two
        // entries, the second update rewrites the rows the first one just changed.
        for (ContentValues cv : params.values) {
            rowId = db.update('"' + tableName + '"', cv, params.whereClause,
                    params.whereArgs);
            // An upsert inserts only when the update touched no rows. The recorded value stays the
            // update count, so an inserted row shows up as 0.
            if (rowId == 0 && isUpsert) {
                db.insert('"' + tableName + '"', null, cv);
            }
            ids.add(rowId);
        }
        response.setIds(ids);
    }

    public void submit(@NonNull MessageDbListener listener) {
        // An empty table name returns silently: the listener is not stored, the task is never
        // queued and no callback follows.
        if (TextUtils.isEmpty(params.table)) {
            return;
        }

        params.listener = listener;
        super.enqueue();
    }

    /**
     * Builds one MessageBean per row in cursor order and closes the cursor in finally, even when a
     * constructor throws.
     */
    public static List<MessageBean> cursorToMessages(final Cursor c) {
        List<MessageBean> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                MessageBean m = new MessageBean(c);
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }
    public final void insertRows(DbResult response, SQLiteDatabase db) {
        final String tableName = DbTask.resolveTableName(params.table);
        List<Long> ids = new ArrayList<>();
        for (ContentValues cv : params.values) {
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails without
            // throwing, so ids keeps one entry per ContentValues in input order.
            long rowId = db.insert('"' + tableName + '"', null, cv);
            ids.add(rowId);
        }
        response.setIds(ids);
    }

    public final void queryRows(DbResult response, SQLiteDatabase db) {
        // Runs params.sql with no bind arguments. params.table is only checked for emptiness and
        // is not resolved here.
        Cursor cursor = db.rawQuery(params.sql, null);
        response.setMessages(cursorToMessages(cursor));
    }
}
