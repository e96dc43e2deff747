/*
 * Detects blocked words in user input. init builds the single instance, whose constructor starts
 * WordLoadTask to fill forbiddenWords from loadWords on a background thread. requestWords fetches
 * a newer list, which ForbiddenWordResponseHandler writes to the forbidden-words path with
 * writeFile. loadWords prefers that file over the bundled raw resource. The set is loaded only
 * when the instance is built, so a downloaded list takes effect at the next load.
 */
package com.sohu.qianfan.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.android.volley.Request;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.net.ApiRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class ForbiddenWordFilter {

    private static ForbiddenWordFilter instance;

    /**
     * Assigned by WordLoadTask once loading finishes, and null before that.
     */
    Set<String> forbiddenWords;

    private final static String WORD_URL = "http://api.example/config/v1/common/word.mobile.old.do";

    private ForbiddenWordFilter() {
        new WordLoadTask(this).execute();
    }

    public static void init() {
        if (instance == null) {
            instance = new ForbiddenWordFilter();
        }
    }

    public static ForbiddenWordFilter getInstance() {
        return instance;
    }

    /**
     * 检测输入是否包含屏蔽词
     */
    public boolean containsForbiddenWord(String input) {

        // Only the first occurrence of each word is examined. If indexOf finds a letter-only word
        // that the ASCII-neighbour rule then rejects, that word is not searched for again later in
        // the input.
        if (!TextUtils.isEmpty(input)) {

            char[] newWordCharArray = input.toCharArray();
            int length = newWordCharArray.length;

            // The result is true as soon as any matching forbidden word is found in the input.
            for (String word : forbiddenWords) {

                int index = input.indexOf(word);
                if (index > -1) {

                    // 纯字母屏蔽词：前后任一字符为 ASCII 时不算命中，'啊' 表示到达字符串边界
                    if (word.matches("^[a-zA-Z]*")) {
                        int len = word.length();
                        char frontChar = index == 0 ? '啊' : newWordCharArray[index - 1];
                        char laterChar = index == length - len ? '啊' : newWordCharArray[index + len];
                        // (char)(byte)c == c holds only for c from 0 to 127, i.e. ASCII. Example
                        // with word "b": in "abc" the front 'a' is ASCII, so this word is skipped;
                        // in "你b好" both neighbours are non-ASCII, so it returns true.
                        if ((char) (byte) (frontChar) == frontChar || (char) (byte) (laterChar) == laterChar) {
                            continue;
                        }
                    }

                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Reads a JSON object whose "message" array holds the words, with the lines joined without
     * separators before parsing. Any failure, including a missing "message" array, is caught, and
     * the words collected so far are returned, usually an empty set.
     */
    final Set<String> loadWords() {

        Set<String> words = new HashSet<>();

        Resources resources = QianFanContext.getInstance().getResources();
        try {

            File file = new File(StoragePaths.getForbiddenPath());

            InputStream inputStream;

            // A missing file also reports length 0, so both a missing and an empty file fall back
            // to R.raw.forbidden.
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
            reader.close();
            org.json.JSONObject jsonObject = new org.json.JSONObject(builder.toString());

            org.json.JSONArray messageArray = jsonObject.optJSONArray("message");
            for (int i=0;i<messageArray.length();i++) {
                words.add(messageArray.optString(i));
            }
        } catch (Exception e) {

        }

        return words;
    }

    /**
     * 向服务器请求最新的屏蔽词列表
     */
    public static void requestWords() {
        ApiRequest.getString(WORD_URL, new ForbiddenWordResponseHandler()).setPriority(Request.Priority.LOW).execute();
    }

    /**
     * 将jsonString保存到文件中
     */
    static void writeFile(String path, String jsonString) throws IOException {
        // Creates any missing parent directories and the file, then replaces the previous contents
        // with the UTF-8 bytes of jsonString, since the FileOutputStream is not opened in append
        // mode.
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if(!parent.exists()){
                parent.mkdirs();
            }
            file.createNewFile();
        }
        FileOutputStream os = new FileOutputStream(file);
        try {
            os.write(jsonString.getBytes("UTF-8"));
        }finally {
            if(os!=null){
                try {
                    os.close();
                }catch (Exception e){

                }
            }
        }
    }
}
