/*
 * A mutable pair of an int type tag and an untyped value. TYPE_1 to TYPE_4 are the named tags, but
 * the constructor and setType accept any int.
 */
package app.model2;

public class TypedValue2 {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    public Object value;
    public int type;

    public TypedValue2(int type, Object value){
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
