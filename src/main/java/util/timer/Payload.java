/*
 * Pairs a mutable int code with an untyped object payload through plain getters and setters.
 * KIND_DEFAULT is one constant code value.
 */
package util.timer;

public class Payload {

    public static final int KIND_DEFAULT = 1;

    public int code;

    public Object payload;

    public Payload(int code, Object payload) {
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
