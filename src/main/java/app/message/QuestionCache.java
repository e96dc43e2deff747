/*
 * Keeps hot-question content fetched from the server in a file and turns it into a
 * customer-service message of type 200 in MessageStore. refreshHotQuestions re-downloads the file
 * when it is missing or was last written on another calendar day. sendHelpFeedback reads that file
 * and either inserts a new message or rewrites the last one. The id and time of the last message
 * sent live as JSON in default shared preferences under questionCacheKey. saveLastMessage writes
 * them, and sendHelpFeedback reads them back to decide whether anything is due.
 */
package app.message;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.preference.QFPreference;

import app.util2.StoragePaths;
import app.util2.IoUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.List;

import app.log.qf.Logger;

import org.json.JSONObject;

import app.runtime.ResultDeserializer;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import app.im.data.MessageStore;

public class QuestionCache {
    public static final String typesUrl =
            "" + "https://api.service.example/kefu/types.h5";
    public static final String questionCacheKey = "KEY_QUESTION_CACHE";
    public static final String questionType = "question";
    public static final String hotQuestionType = "hot_question";


    public static void refreshHotQuestions() {
        String path = getCachePath();
        File file = new File(path);
        // The file's modification time stands in for the fetch time, since writeCacheFile rewrites
        // the whole file on each success.
        if (!file.exists() || isDifferentPeriod(file.lastModified())) {
            HttpRequest.get(typesUrl).setInterceptor(ResultDeserializer.create())
                    .enqueue(new ResponseCallback<String>() {
                        @Override public void onSuccess(@NonNull String newString) throws Exception {
                            saveCache(newString);
                        }

                        // Failures leave the old file in place; nothing retries until the next
                        // call.
                        @Override public void onErrorOrFail() {
                            super.onErrorOrFail();
                        }
                    });
        }
    }

    /**
     * Same year, month, week of month and day of week together fix one date. This returns true
     * exactly when the two instants fall on different calendar days in the default time zone. For
     * example, Monday and Tuesday of one week differ in day of week and give true, while two times
     * on the same day give false.
     */
    public static boolean isDifferentPeriod(long time) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(time);
        c2.setTimeInMillis(System.currentTimeMillis());
        if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
            return true;
        }
        if (c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)) {
            return true;
        }
        if (c1.get(Calendar.WEEK_OF_MONTH) != c2.get(Calendar.WEEK_OF_MONTH)) {
            return true;
        }
        return c1.get(Calendar.DAY_OF_WEEK) != c2.get(Calendar.DAY_OF_WEEK);
    }

    public static String readCacheFile() {
        try {
            String path = getCachePath();
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            BufferedReader br = null;
            StringBuffer sb = new StringBuffer();
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                // readLine drops line breaks, so multi-line content comes back joined into one
                // line.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
            return sb.toString();
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void writeCacheFile(String string) {
        try {
            String path = getCachePath();
            File file = new File(path);
            // Parent directories are created on first write; FileWriter then replaces any previous
            // content.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            StringBuilder sb = new StringBuilder(string);
            BufferedWriter out = null;
            try {
                out = new BufferedWriter(new FileWriter(file));
                out.write(sb.toString());
                out.flush();
            } finally {
                IoUtil.closeQuietly(out);
            }
        } catch (Exception ignored) {
        }
    }

    public static void saveLastMessage(long id) {
        // Negative ids are ignored, so a record written here always carries the current time.
        if (id < 0) return;
        JSONObject j = new JSONObject();
        try {
            j.put("messageBeanId", id);
            if (id == -1) {
                j.put("time", 0);
            } else {
                j.put("time", System.currentTimeMillis());
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // apply writes the preference asynchronously.
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext()).edit()
                .putString(questionCacheKey, j.toString()).apply();
    }

    public static void saveCache(String string) {
        writeCacheFile(string);
    }

    @Nullable public static String loadCache() {
        return readCacheFile();
    }

    public static String getCachePath() {
        return StoragePaths.getRootDir() + "question/" + hotQuestionType;
    }

    public static void sendHelpFeedback() {
        // With the switch off, stored type-200 messages under from_customer are deleted and
        // nothing is sent.
        if (!QFPreference.get(OtherSwitch.class).isHelpFeedback()) {
            MessageStore.deleteByType("from_customer", 200);
            // 不允许发送
            return;
        }
        String s =
                PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext())
                        .getString(questionCacheKey, "");
        // Both default to -1. An empty or malformed preference makes the JSONObject constructor
        // throw and leaves them at -1, which the next check reads as never sent.
        long time = -1;
        long id = -1;
        try {
            JSONObject j = new JSONObject(s);
            time = j.optLong("time", -1);
            id = j.optLong("messageBeanId", -1);
        } catch (Exception e) {
            Logger.logException(e);
        }
        boolean update = true;
        boolean createNew;
        // Three cases decide what happens. A record from an earlier day triggers an update, no
        // record at all triggers a new message, and any other record, such as one written today,
        // does nothing.
        if (time > 0 && isDifferentPeriod(time)) {
            List<MessageBean> list = MessageStore.queryMessages("from_customer", 1, 0);
            // a last message with status 4 is updated in place, otherwise a new one is added
            createNew = !(list != null && list.size() > 0 && list.get(0).messageStatus == 4);
        } else if (time == -1 && id == -1) {
            createNew = true;
        } else {
            update = false;
            createNew = false;
        }
        if (!update && !createNew) {
            return;
        }
        String content = loadCache();
        // Without cached content nothing is sent and the stored record is left unchanged, so the
        // next call tries again.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (update && createNew) {
            // The previous message is removed before its replacement is inserted, so this path
            // leaves only one such message.
            if (id >= 0) {
                MessageStore.deleteMessage("from_customer", id);
            }
            MessageBean bean = new MessageBean();
            bean.messageType = 200;
            bean.buildContent(content);
            MessageStore.insertMessage("from_customer", bean);
            saveLastMessage(bean.id);
        } else if (update && !createNew) {
            MessageBean bean = MessageStore.queryMessage("from_customer", id);
            if (bean != null) {
                bean.messageType = 200;
                bean.buildContent(content);
                MessageStore.updateMessage("from_customer", bean);
            }
            // Saving the same id refreshes the stored time, so the next update waits for another
            // day.
            saveLastMessage(id);
        }
    }
}
