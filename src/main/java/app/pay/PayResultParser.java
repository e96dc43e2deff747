package app.pay;

import java.util.Map;

/**
 * The answer the Alipay SDK's payV2 gives as a map: resultStatus ("9000" paid, "6001" cancelled,
 * ...), result (the signed order reply) and memo (a message for the user).
 */
public class PayResultParser {
    public final String resultStatus;
    public final String result;
    public final String memo;

    public PayResultParser(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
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
