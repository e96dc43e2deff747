/*
 * Pairs an int kind tag with an untyped payload in a mutable holder; the no-argument constructor
 * leaves kind at 0, which matches neither KIND_FIRST nor KIND_SECOND, and payload null.
 */
package app.bean;

public class TypedPayload {

    public static final int KIND_FIRST = 0x01;
    public static final int KIND_SECOND = 0x02;

    public int kind;
    public Object payload;

    public TypedPayload() {
    }

    public TypedPayload(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public int getKind() {
        return kind;
    }

    public Object getPayload() {
        return payload;
    }


    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
