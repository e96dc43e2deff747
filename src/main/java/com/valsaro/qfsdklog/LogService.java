/*
 * Runs as an unbound Android service that receives log items through start intents and sends each
 * one over HTTP on its own thread. onStartCommand passes every intent to handleIntent, which
 * dispatches on the action: exit stops the service, a received log goes to onLogReceived, and
 * terminate or launch are only logged. Sending first waits for a network, then issues up to three
 * GETs or a single GET or POST, and LogCounter counts the successes. LogCounter can also broadcast
 * its totals.
 */
package com.valsaro.qfsdklog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.DensityUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.valsaro.qfsdklog.item.Logable;
import com.valsaro.qfsdklog.item.UserActionLogItem;
import com.valsaro.qfsdklog.util.LogHttpUtils;
import com.valsaro.qfsdklog.util.LogStatisticsResult;
import com.valsaro.qfsdklog.util.SessionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TreeMap;

public class LogService extends Service {

    /**
     * Actions dispatched by handleIntent; EXTRA_LOG_ITEM carries the Serializable Logable.
     */
    public static final String ACTION_LOG_RECEIVED = "com.valsaro.qfsdk.logsystem.cmd.log_received";
    public static final String ACTION_EXIT = "com.valsaro.qfsdk.logsystem.cmd.exit";
    public static final String ACTION_TERMINATE = "com.valsaro.qfsdk.logsystem.cmd.terminate";
    public static final String ACTION_LAUNCH = "com.valsaro.qfsdk.logsystem.cmd.launch";
    public static final String EXTRA_LOG_ITEM = "com.valsaro.qfsdk.logsystem.param.log_item";
    public static final String BROADCAST_LOG_RECEIVED = "com.valsaro.qfsdk.logsystem.broadcast.log_received";
    public static final String EXTRA_STATISTICS_RESULT = "com.valsaro.qfsdk.logsystem.param.log_statistics_result";
    public static final String BROADCAST_LOG_STATISTICS = "com.valsaro.qfsdk.logsystem.broadcast.log_statistics";
    private static final String TAG = "LogService";
    private static final String PREF_REPORT_STATUS = "tea_report_status";
    private static final int TIMEOUT_MS = 2 * 60 * 1000;
    /**
     * Upper bound on GET attempts in sendRealtime; waitForNetwork checks the network MAX_RETRY + 1
     * times.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Pause after each failed network check in waitForNetwork.
     */
    private static final int RETRY_DELAY_MS = 1 * 1000;

    /**
     * Tallies received, sent and saved items, each count guarded by its own lock.
     */
    private final LogCounter counter = new LogCounter();
    private boolean started = false;
    /**
     * Guards running, so that setRunning and isRunning see one consistent value across threads.
     */
    private final Object lock = new Object();

    private void setRunning(boolean running) {
        synchronized (lock) {
            this.running = running;
        }
    }

    private boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    private boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.debug(TAG, "log service started");

        // Clears the received, saved and dropped counts for this service instance.
        counter.reset();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base return value keeps the default restart mode. Any exception from handling is
        // caught and ignored, so a malformed intent does not end the service.
        final int ret = super.onStartCommand(intent, flags, startId);
        try {
            handleIntent(intent);
        } catch (Exception e) {
        }

        return ret;
    }

    @Override
    public void onDestroy() {
        setStopped();

        super.onDestroy();
    }

    private void setStopped() {
        setRunning(false);
    }

    private void handleIntent(Intent intent) {

        // A null intent, which a restarted sticky service can receive, and an empty action are
        // both ignored.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        final String action = intent.getAction();

        LogUtils.debug(TAG, "handleIntent, action:" + action);

        if (ACTION_EXIT.equals(action)) {
            // stopSelf leads to onDestroy, which marks the service as not running.
            stopSelf();
        } else if (ACTION_LOG_RECEIVED.equals(action)) {
            // The extra must hold a Logable; any other type makes the cast throw, and
            // onStartCommand catches it.
            final Logable log = (Logable) intent
                    .getSerializableExtra(LogService.EXTRA_LOG_ITEM);
            if (log != null) {
                onLogReceived(log);
            }
        } else if (ACTION_TERMINATE.equals(action)) {
            LogUtils.debug(TAG, "onAppTerminate");
        } else if (ACTION_LAUNCH.equals(action)) {
            LogUtils.debug(TAG, "onAppLaunch");
        }
    }

    /**
     * Counts the item on the calling thread, then sends it on a new thread per item, because
     * sending may sleep and block on the network.
     */
    private void onLogReceived(final Logable logable) {
        LogUtils.debug(TAG, "onReceived, item :" + logable);
        counter.countReceived();
        final Thread thread = new Thread() {
            @Override
            public void run() {
                boolean sent = sendRealtime(logable);
                LogUtils.debug(TAG, logable + "send real time log " + (sent ? "success" : "fail"));
                logActionUrl("received_thread", logable);
                if (sent) {
                    counter.countRealtimeSent();
                }
            }
        };
        thread.setName("received_thread");
        thread.start();
    }

    private void logActionUrl(String cause, Logable logable) {

        // Only user-action items whose action id is 1002 are logged here; all others pass through
        // without output.
        if (logable instanceof UserActionLogItem) {
            final UserActionLogItem log = (UserActionLogItem) logable;

            if (log.getActionId().equals(String.valueOf(1002))) {

                LogUtils.debug(TAG, cause + ",url:" + log.getActionId()
                        + ", memo:" + log.getExtraInfo()
                );
            }

        }
    }

    /**
     * The do-while(false) lets each precondition break out to the single return; sent stays false
     * unless a request succeeds.
     */
    private boolean sendRealtime(Logable logable) {
        boolean sent = false;
        do {

            // Items not marked for realtime sending are skipped and reported as not sent.
            if (!logable.needSendRealtime()) {
                break;
            }

            // 检查网络
            if (!waitForNetwork()) {
                break;
            }

            // 发送
            final String recordInfo = logable.toUrl();

            // Repeatable items get up to MAX_RETRY GETs back to back with no pause between them;
            // send-once items get exactly one request, GET or POST as the item chooses.
            if (!logable.isOnlySendOnce()) {
                // 发送，最多重试三次
                for (int i = 0; i < MAX_RETRY; i++) {
                    if (sendGet(recordInfo)) {
                        sent = true;
                        break;
                    }
                }
            } else {
                // 发送一次
                if (logable.isGetMethod()) {
                    if (sendGet(recordInfo)) {
                        sent = true;
                    }
                } else {
                    // post
                    if (sendPost(logable)) {
                        sent = true;
                    }
                }
            }
        } while (false);
        return sent;
    }

    private boolean waitForNetwork() {
        boolean ready = false;
        // Checks MAX_RETRY + 1 = 4 times and sleeps RETRY_DELAY_MS after each miss, so a lasting
        // outage costs about 4 s before it gives up.
        for (int i = 0; i <= MAX_RETRY; i++) {
            if (DensityUtils.isNetworkAvailable(getApplicationContext())) {
                ready = true;
                break;
            } else {
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (Exception e) {
                    LogUtils.error(TAG, e.toString());
                }

            }
        }

        return ready;
    }

    private boolean sendGet(String recordInfo) {
        final long start = System.currentTimeMillis();
        final int ret = LogHttpUtils.doGet(recordInfo);
        LogUtils.debug(TAG, "onSend, ret:" + ret + ",url:" + recordInfo + ", elapsed:"
                + (System.currentTimeMillis() - start)
        );
        // Any 2xx or 3xx status counts as success; 200 already falls inside that range.
        return (ret == 200) || isSuccessCode(ret);
    }

    private boolean sendPost(Logable logable) {
        // The item supplies both the URL and the parameter pairs handed to doPost.
        TreeMap<String, String> pairs = logable.getParamsPairs();
        String url = logable.toUrl();
        final long start = System.currentTimeMillis();
        final int ret = LogHttpUtils.doPost(url, pairs);
        LogUtils.debug(TAG, "onSendPost, ret:" + ret + ",url:" + url + ", elapsed:"
                + (System.currentTimeMillis() - start)
                + " ,pairs : " + pairs.toString()
        );

        return (ret == 200) || isSuccessCode(ret);
    }

    private boolean isSuccessCode(int ret) {
        return ret >= 200 && ret < 400;
    }

    /**
     * Sets one bit in the first two bytes of an existing file: flags 1-8 go to byte 0 at bit
     * flag-1, and flags 9-16 go to byte 1 at bit flag-9. Larger flags and missing files change
     * nothing. For example, flag 10 ORs 0b00000010 into byte 1.
     */
    private void markFileBit(int bit_flag, final String filePaht) {

        if (StringUtils2.isEmpty(filePaht)) {
            return;
        }

        if (bit_flag <= 0) {
            return;
        }

        LogUtils.debug(TAG, "bit_flag=" + bit_flag + ", filePaht=" + filePaht);
        byte[] buffer = new byte[2];
        try {

            File file = new File(filePaht);
            if (file.exists()) { //如果文件存在
                InputStream is = new FileInputStream(file);
                is.read(buffer, 0, buffer.length);
                LogUtils.debug(TAG, "buffer[0]=" + buffer[0] + ", buffer[1]=" + buffer[1]);

                if (bit_flag <= 8) {
                    buffer[0] = (byte) (buffer[0] | (1 << (bit_flag - 1)));
                } else if (bit_flag > 8 && bit_flag <= 16) {
                    buffer[1] = (byte) (buffer[1] | (1 << (bit_flag - 9)));
                }
                LogUtils.debug(TAG, "bit0=" + toBinaryString(buffer[0]) + ", bit1=" + toBinaryString(buffer[1]));

                // Opening the stream truncates the file, so afterwards it holds only these two
                // bytes.
                OutputStream os = new FileOutputStream(file);
                os.write(buffer);
                is.close();
                os.close();
            }

        } catch (IOException ioe) {
            LogUtils.printStackTrace(ioe);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Renders the low eight bits, most significant first: 5 gives 00000101, and -1 gives 11111111
     * because each shifted bit is masked to 0 or 1.
     */
    private String toBinaryString(byte value) {
        byte bit7 = (byte) ((value >> 7) & 0x0001);
        byte bit6 = (byte) ((value >> 6) & 0x0001);
        byte bit5 = (byte) ((value >> 5) & 0x0001);
        byte bit4 = (byte) ((value >> 4) & 0x0001);
        byte bit3 = (byte) ((value >> 3) & 0x0001);
        byte bit2 = (byte) ((value >> 2) & 0x0001);
        byte bit1 = (byte) ((value >> 1) & 0x0001);
        byte bit0 = (byte) (value & 0x0001);

        return ("" + bit7 + bit6 + bit5 + bit4 + bit3 + bit2 + bit1 + bit0);
    }

    /**
     * Each counter has its own lock, so increments from concurrent send threads do not lose
     * updates.
     */
    private class LogCounter {

        private final Object receivedLock = new Object();
        private int receivedCount = 0;
        private final Object savedLock = new Object();
        private int savedCount = 0;
        private final Object droppedLock = new Object();
        private int droppedCount = 0;
        private final Object saveFailLock = new Object();
        private int saveFailCount = 0;
        private final Object realtimeLock = new Object();
        private int realtimeCount = 0;

        /**
         * reset the counter
         */
        private void reset() {
            receivedCount = 0;
            savedCount = 0;
            droppedCount = 0;
        }

        private void countReceived() {
            synchronized (receivedLock) {
                receivedCount++;
            }
        }

        private void countSaved() {
            synchronized (savedLock) {
                savedCount++;
            }
        }

        private void countDropped() {
            synchronized (droppedLock) {
                droppedCount++;
            }
        }

        private void countSaveFailed() {
            synchronized (saveFailLock) {
                saveFailCount++;
            }
        }

        /**
         * Counts entries in the logger directory; when the directory is missing, list() returns
         * null and the count is 0.
         */
        private int countLogFiles() {
            String logPath = SessionInfo.getDirPath("logger");
            String[] items = new File(logPath).list();
            return (items == null ? 0 : items.length);
        }


        private void countRealtimeSent() {
            synchronized (realtimeLock) {
                realtimeCount++;
            }
        }

        /**
         * Logs the totals, then broadcasts them as a LogStatisticsResult under
         * BROADCAST_LOG_STATISTICS; the directory is listed a second time for the broadcast.
         */
        private void reportStatistics(String cause) {
            LogUtils.info(TAG, "cause:" + cause + ", received:" + receivedCount
                    + ", realtime send:" + realtimeCount
                    + ", saved:" + savedCount
                    + ", savedFailLogNum:" + saveFailCount
                    + ", logFileNum:" + countLogFiles()
            );

            final Intent intent = new Intent();
            intent.setAction(BROADCAST_LOG_STATISTICS);
            intent.putExtra(EXTRA_STATISTICS_RESULT,
                    new LogStatisticsResult(cause,
                            receivedCount,
                            realtimeCount,
                            savedCount,
                            droppedCount,
                            saveFailCount,
                            countLogFiles()
                    )
            );

            sendBroadcast(intent);

        }

    }
}
