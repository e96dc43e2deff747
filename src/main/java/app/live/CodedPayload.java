/*
 * Mutable pair of an int code and an untyped payload. SystemNoticeHandler posts one with code 1
 * and a null payload.
 */
package app.live;

public class CodedPayload {

    public int code;

    public Object payload;

    public CodedPayload(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public int getCode() {
        return code;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
