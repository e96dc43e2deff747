/*
 * Formats log lines on the caller's thread and hands them to a background writer through a shared
 * list. The constructor starts a WriteThread over logQueue and the config. write builds each line
 * in a reused StringBuilder, appends it to logQueue and wakes waiters on that list. flushAndUpload
 * stops the writer and, if anything was logged, starts an UploadThread. uploadSafely uploads and
 * then restarts a writer once the upload finishes or fails.
 */
package app.log.qf;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.net.ResponseCallback;
import net.zallario.UploadCallback;

public class QfLogger {
    public String tag;
    public QfLogConfig config;

    public long startTime;
    public DateFormat dateFormat;
    /**
     * Shared with the writer thread and guarded by synchronizing on the list itself.
     */
    public List<String> logQueue = new ArrayList<>();
    public Thread writeThread;
    public Thread uploadThread;
    //这里临时使用StringBuilder来组装成一条log，可以起到很少去创建和销毁对象，提高log写入效率
    public StringBuilder buffer = new StringBuilder();
    /**
     * Set false by the first write, the only method here that changes it, so it records whether
     * anything was ever logged.
     */
    public boolean isIdle = true; //写入队列空闲标识

    public QfLogger(QfLogConfig config) {
        this.tag = QfLogger.class.getSimpleName();
        // A null config leaves no writer thread, and log and write then return early.
        if (config == null) return;
        this.config = config;
        if (config.isTimeDiff)//如果打印时间为与创建对象的时间差
            startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(this.config.formatTimeStr)) {
            dateFormat = new SimpleDateFormat(this.config.formatTimeStr, Locale.getDefault());
        }
        writeThread = new WriteThread(logQueue, config);
        writeThread.start();
    }

    /**
     * 打印log
     *
     * @param objects
     */
    public void log(Object... objects) {
        if (buffer == null) return;
        if (config == null) return;
        String format = null;
        if (!TextUtils.isEmpty(config.formatStr)) {
            // An empty formatStr leaves format null, so write only concatenates String arguments.
            format = new String(config.formatStr);
        }
        write(format, objects);
    }

    /**
     * 直接写入到log文件
     *
     * @param objects 未定义格式时，只拼接其中的字符串
     */
    public synchronized void write(String format, Object... objects) {
        if (buffer == null) return;
        if (config == null) return;
        if (!TextUtils.isEmpty(format)) {//如果定义了格式
            // Example: format "#time %s" with isTimeDiff, startTime 1000 and now 1500 becomes "500
            // %s" before String.format. When neither a time difference nor a date format applies,
            // #time becomes an empty string.
            if (format.contains(QfLogConfig.TIME_TOKEN)) { //需要替换#time为具体时间
                String time = "";
                if (config.isTimeDiff && startTime > 0L) {//如果isTimeDiff为true
                    time += (System.currentTimeMillis() - startTime);
                } else if (dateFormat != null) {//如果isTimeDiff非true，根据DateFormat来获取时间
                    time = dateFormat.format(new Date());
                }
                //替换#time
                format = format.replace(QfLogConfig.TIME_TOKEN, time);
            }
            buffer.append(String.format(Locale.getDefault(), format, objects));
        } else {
            // Without a format, non-String arguments are dropped: ("a", 1, "b") gives "ab".
            for (Object object : objects) {
                if (object instanceof String)
                    buffer.append((String) object);
            }
        }
        // The buffer is cleared only after its text is copied into the queue; the method being
        // synchronized keeps concurrent callers from mixing text in the shared buffer.
        synchronized (logQueue) {
            isIdle = false;
            logQueue.add(buffer.toString());
            logQueue.notifyAll();//通知写入队列写入日志
        }
        //清除buffer里面的缓存数据
        buffer.delete(0, buffer.length());
    }

    //停止写日志线程，如果写入过日志，则开启上传线程
    public synchronized void flushAndUpload(UploadCallback<String> uploadCallback, ResponseCallback callback) {
        if (writeThread != null) {
            //通知写日志线程停止
            writeThread.interrupt();
            // Nulling the reference makes later flushAndUpload and uploadSafely calls do nothing.
            writeThread = null;
            if (!isIdle) {//如果写入过日志，则开启上传线程
                uploadThread = new UploadThread(config, uploadCallback, callback);
                uploadThread.start();
            }
        }
    }

    /**
     * Runs only while a writer exists and something was logged. It forces zip on and cache off for
     * the upload. Whether the upload finishes or errors, the callbacks turn cache and debug on and
     * start a fresh writer over the same queue. The interrupted writer's reference is replaced
     * only in those callbacks.
     */
    public synchronized void uploadSafely() {
        if (writeThread != null && !isIdle) {
            writeThread.interrupt();
            config.isZip = true;
            config.isCacheEnabled = false;
            uploadThread = new UploadThread(config, new UploadCallback<String>() {
                @Override
                public void onFinish() {
                    try {
                        config.isCacheEnabled = true;
                        config.isDebugEnabled = true;
                        synchronized (QfLogger.this) {
                            writeThread = new WriteThread(logQueue, config);
                            writeThread.start();
                        }
                    } catch (Exception e) {
                    }
                }
            }, new ResponseCallback() {
                @Override
                public void onError(int code, String msg) throws Exception {
                    try {
                        config.isCacheEnabled = true;
                        config.isDebugEnabled = true;
                        synchronized (QfLogger.this) {
                            writeThread = new WriteThread(logQueue, config);
                            writeThread.start();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            uploadThread.start();
        }
    }

    /**
     * 设置账号变更
     *
     * @param uid
     */
    public void setUid(String uid) {
        if (config != null) {
            // Updates the upload flag and the uid entry together; an empty or null uid disables
            // upload but is still stored under "uid".
            config.isUploadToServer = !TextUtils.isEmpty(uid);
            config.extraParams.put("uid", uid);
        }
    }

    public void flush() {
        // Stops the writer and, if anything was logged, uploads without callbacks.
        flushAndUpload(null, null);
    }

    public QfLogConfig getConfig() {
        return config;
    }
}
