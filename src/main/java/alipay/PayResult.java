/*
 * Splits the raw string on ';' and gives each part to valueOf, which keeps the text between the
 * key's "={" and the part's last '}'.
 */
package alipay;

import android.text.TextUtils;

/**
 * The string an Alipay pay call returns, "resultStatus={9000};memo={...};result={...}", split into
 * its three parts (each empty when absent).
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        // A part without the braces yields an empty string. For "memo={ok}" the prefix is 6 long
        // and end is 8, giving "ok"; with no '}', end is -1.
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
