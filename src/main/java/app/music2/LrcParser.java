/*
 * Reads an LRC lyrics file as UTF-8 into two lists, start times in milliseconds and lyric text,
 * and hands them out through iterators. Parsing runs entirely in the constructor; callers then
 * read with hasNextTime/nextTime and hasNextLine/nextLine. Each line with a matching timestamp
 * adds one time and one text entry, so the two lists stay aligned; other lines are skipped.
 */
package app.music2;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcParser {

    private List<Integer> times = new ArrayList<>();
    private List<String> lines = new ArrayList<>();
    private Iterator<Integer> timeIterator;
    private Iterator<String> lineIterator;

    public LrcParser(File file) {
        loadFile(file);
    }

    public LrcParser(String filePath){
        this(new File(filePath));
    }

    public boolean hasNextTime() {
        return timeIterator.hasNext();
    }

    public boolean hasNextLine() {
        return lineIterator.hasNext();
    }

    public int nextTime() {
        return timeIterator.next();
    }

    public String nextLine() {
        return lineIterator.next();
    }

    private void loadFile(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            parseStream(new InputStreamReader(fis, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseStream(InputStreamReader isr) {
        BufferedReader br = new BufferedReader(isr);
        String temp;
        int startIdx;
        int endIdx;

        try {
            while ((temp = br.readLine()) != null) {
                // parseLine runs first and records the time as a side effect; a match always
                // contains '[' and ']', so a text entry follows, even if it ends up empty.
                if (parseLine(temp) && !TextUtils.isEmpty(temp)) {
                    startIdx = temp.indexOf("[");
                    endIdx = temp.indexOf("]");
                    if (startIdx >= 0 && endIdx >= 0) {
                        // Only the first tag's time is kept, and every occurrence of that first
                        // bracketed text is removed, so '[00:12.50]Hello' yields 'Hello'.
                        temp = temp.replace(temp.substring(startIdx, endIdx + 1), "");
                        lines.add(temp);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Built in finally so the iterators exist even if reading stopped on an IOException;
            // they cover whatever was parsed before that.
            timeIterator = times.iterator();
            lineIterator = lines.iterator();
            try {
                br.close();
                isr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //[01:05]，[01:05.11] 或 [00:03:88]
    private boolean parseLine(String str) {
        boolean flag = false;
        // Matches mm:ss with an optional 2–3 digit fraction after '.' or ':'; only the first match
        // on a line is used.
        Pattern pattern = Pattern.compile("\\[\\d{2}:\\d{2}([\\.:]\\d{2,3})?\\]");
        Matcher m = pattern.matcher(str);

        if (m.find()) {
            String cur = m.group();
            times.add(parseTimestamp(cur.substring(1, cur.length() - 1)));
            flag = true;
        }

        return flag;
    }

    private int parseTimestamp(String timestamp) {
        // For '01:05.11' the parts are 01, 05 and 11; two fraction digits count as hundredths, so
        // 11 * 10 = 110 and the result is 60000 + 5000 + 110 = 65110. '01:05' gives 65000.
        String[] _sep = timestamp.replace(".", ":").split(":");
        int min = Integer.parseInt(_sep[0]);
        int sec = Integer.parseInt(_sep[1]);
        // 时间标签的毫秒部分可以省略
        int mm = 0;
        if (_sep.length > 2) {
            mm = Integer.parseInt(_sep[2]);

            if (_sep[2].length() == 1) {
                mm *= 100;
            }
            if (_sep[2].length() == 2) {
                mm *= 10;
            }
        }

        int sss = min * 60 * 1000 + sec * 1000 + mm;
        return sss;
    }
}
