/*
 * Keeps a set of forbidden words, loaded on an IO thread each time an instance is built, from a
 * downloaded JSON file if it has content, or else from a bundled raw resource.
 * fetchWordsFromServer overwrites that file, so a newer list only takes effect when a later
 * instance loads it. containsForbiddenWord checks each word as a substring of the input, and adds
 * a neighbour check for words made only of Latin letters. The word set stays null until the
 * background load delivers it, and only ensureInstance assigns the shared instance.
 */
package app.util2;

import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import io.reactivex.functions.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取禁词单例类并缓存。
 */
public class ForbiddenWords {

    public static final String WORD_LIST_URL = "https://mbl.56.com/config/v1/common/word.mobile.old.do";

    /**
     * Stays null until ensureInstance runs; getInstance never creates it.
     */
    public static ForbiddenWords instance;

    public static ForbiddenWords getInstance() {
        return instance;
    }

    /**
     * Assigned only when the background load in the constructor finishes. containsForbiddenWord
     * loops over it for non-empty input, so that load must have completed first.
     */
    public Set<String> forbiddenWords;

    public ForbiddenWords() {
        // loadForbiddenWords runs on Schedulers.io(). With no observeOn, the consumer also assigns
        // the field on that IO thread.
        Observable.create(new ObservableOnSubscribe<Set<String>>() {
            @Override
            public void subscribe(ObservableEmitter<Set<String>> emitter) throws Exception {
                emitter.onNext(loadForbiddenWords());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Set<String>>() {
                    @Override
                    public void accept(@NonNull Set<String> words) throws Exception {
                        forbiddenWords = words;
                    }
                });
    }

    /**
     * Joins every line into one string with the line breaks dropped, parses it as a JSON object
     * and collects the entries of its "message" array. Any Exception or Error is swallowed and the
     * words gathered so far are returned. If the "message" array is missing, the result is an
     * empty set.
     */
    public final Set<String> loadForbiddenWords() {
        Set<String> words = new HashSet<>();
        Resources resources = BaseApplication.getContext().getResources();
        InputStream inputStream = null;

        try {
            File file = getWordsFile();
            // A file that does not exist also has length 0, so before the first successful
            // download the bundled resource is used.
            if (file.length() > 0) {
                inputStream = new FileInputStream(file);
            } else {
                inputStream = resources.openRawResource(R.raw.forbidden);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            JSONObject object = new JSONObject(builder.toString());
            JSONArray messages = object.optJSONArray("message");
            for (int i = 0; i < messages.length(); i++) {
                words.add(messages.optString(i));
            }
        } catch (Exception | Error ignore) {
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
        return words;
    }

    public static File getWordsFile() {
        return new File(BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "forbidden");
    }

    public static void ensureInstance() {
        if (instance == null) {
            instance = new ForbiddenWords();
        }
    }

    public static void fetchWordsFromServer() {
        HttpRequest.get(WORD_LIST_URL).setSilent(true)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String data) throws Exception {
                        super.onSuccess(data);
                        JSONObject object = new JSONObject(data);
                        // The file is written only for status 200. Removing "status" leaves the
                        // remaining fields, including "message", in the shape that
                        // loadForbiddenWords parses.
                        if (object.optInt("status") == 200) {
                            object.remove("status");
                            writeFileSafely(getWordsFile(), object.toString());
                        }
                    }
                });
    }

    /**
     * Any Throwable from writeFile is rethrown unchanged through sneakyThrow, so no checked
     * exception has to be declared. writeFile already catches Exception and Error itself.
     */
    public static void writeFileSafely(File file, String str) {
        try {
            writeFile(file, str);
        } catch (Throwable t) {
            // 原样抛出，不需声明受检异常
            throw ForbiddenWords.<RuntimeException>sneakyThrow(t);
        }
    }

    public static void writeFile(File file, String str) throws IOException {
        FileOutputStream fos = null;
        try {
            // Creates missing parent directories and then the file. The boolean results of mkdirs
            // and createNewFile are not checked.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            // append=false truncates, so each write replaces the whole previous list.
            fos = new FileOutputStream(file, false);
            fos.write(str.getBytes("UTF-8"));
        } catch (Exception | Error ignore) {
        } finally {
            IoUtil.closeQuietly(fos);
        }
    }

    /**
     * Because of erasure the cast to T checks nothing, and the original throwable propagates as
     * is. The RuntimeException return type lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * 检查给定字符串是否包含禁词。
     */
    public boolean containsForbiddenWord(String input) {
        // Empty or null input never counts as a match.
        if (TextUtils.isEmpty(input)) {
            return false;
        } else {
            // The result is true as soon as any matching forbidden word is found in the input.
            int len = input.length();
            for (String w : forbiddenWords) {
                int i = input.indexOf(w);
                if (i > -1) {
                    // 纯英文禁词需检查前后字符
                    if (w.matches("^[a-zA-Z]*")) {
                        int l = w.length();
                        // Both placeholders are outside 0–127. A word at the very start or end of
                        // the input therefore has its missing neighbour treated as non-ASCII.
                        char prev = '\u554a', next = '\u554a';
                        if (i != 0) prev = input.charAt(i - 1);
                        // i == len - l means the word ends the input, so no following char is
                        // read.
                        if (i != len - l) next = input.charAt(i + l);
                        // A char survives the byte round trip only if it lies in 0–127. For
                        // example, for input "abc" and word "bc", the previous char 'a' is ASCII,
                        // so this word is skipped.
                        if (((char) ((byte) prev)) == prev || ((char) ((byte) next)) == next) {
                            // 不是完全英文字符单词
                            continue;
                        }
                    }
                    // Words with any non-letter character count on any substring hit.
                    return true;
                }
            }
            return false;
        }
    }
}
