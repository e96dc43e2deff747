/*
 * Holds a mutable pair of an integer type code and an arbitrary value, open to change through
 * public fields or setters; the STATE constants are integer codes declared next to them.
 */
package app.model;

public class TypedValue2 {

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FIVE = 5;

    public int type;
    public Object value;

    public TypedValue2(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(int type) {
        this.type = type;
    }
}
