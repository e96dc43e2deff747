/*
 * Models a server reply with a code, description, success flag and a data part that says whether
 * logging is needed and at which level; only success and data have getters.
 */
package app.telemetry;

import com.jdpay.bury.proguard.SerializerFieldsKeep;

@SerializerFieldsKeep
public class ApiResponse {
    private String code;
    private String desc;
    private boolean success;
    private ResponseData data;

    public ResponseData getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    @SerializerFieldsKeep
    public static final class ResponseData {

        private boolean needLog;

        private int logLevel;

        public int getLogLevel() {
            return logLevel;
        }

        public boolean isNeedLog() {
            return needLog;
        }
    }
}
