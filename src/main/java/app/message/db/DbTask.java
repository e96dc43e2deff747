/*
 * Base for background database work. run() calls doInBackground(), passes its result (or null if
 * it threw) to deliverResult(), then tells DbTaskDispatcher it finished so a waiting task can
 * start. enqueue() hands the task to the dispatcher. executeSync() runs doInBackground() on the
 * caller's thread with no callback and no dispatcher bookkeeping.
 */
package app.message.db;

import android.text.TextUtils;

import util.Md5Util;

/**
 * 封装核心操作的统一封装成DbTask实现
 */

public abstract class DbTask implements Runnable {

    @Override
    public void run() {
        DbResult response = null;
        try {
            response = doInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            deliverResult(response);
            // Sits in finally so that it runs even on failure; otherwise the task would stay in
            // the running queue and keep one of its slots.
            DbTaskDispatcher.getInstance().onTaskFinished(this);
        }
    }

    /**
     * 回调结果
     */
    public abstract void deliverResult(final DbResult response);

    /**
     * 在后台线程执行
     */
    public abstract DbResult doInBackground();

    /**
     * 将自己加入Dispatcher执行
     */
    public void enqueue() {
        DbTaskDispatcher.getInstance().enqueue(this);
    }

    /**
     * 同步执行
     */
    public DbResult executeSync() {
        return doInBackground();
    }

    /**
     * 固定的几张表直接使用原表名，其余表名经过转换
     */
    public static String resolveTableName(String tableName) {
        // The four fixed table names are used as given. Any other name is replaced by
        // Md5Util.md5String of that name.
        if (TextUtils.equals(tableName, "from_customer")
                || TextUtils.equals(tableName, "from_system")
                || TextUtils.equals(tableName, "from_about_me")
                || TextUtils.equals(tableName, "from_friends_apply")) {
            return tableName;
        }

        return Md5Util.md5String(tableName);
    }
}
